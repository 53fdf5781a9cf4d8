/*
 * Callback contract for passing a back press to an implementer.
 */
package myproject.muslimnepal;

public interface OnBackPressedListener {
    public void onBackPressed();
}
