/*
 * Callback reporting the clicked view, its position and whether the click was long.
 */
package myproject.muslimnepal;

import android.view.View;

public interface ItemClickListener {

    void onClick(View view, int position, boolean isLongClick);
}
