/*
 * Back-press handler for a FragmentActivity whose screens live in frame_layout. From FragmentToday
 * it closes the activity; from any other fragment it swaps FragmentToday in, so back first returns
 * to that screen and a second press exits.
 */
package myproject.muslimnepal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class BaseBackPressedListener implements OnBackPressedListener {
    private final FragmentActivity activity;
    int backpressd =0;

    public BaseBackPressedListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {

        Fragment currentFragment=activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // Matches on the fragment's toString text; an empty container yields "null", which takes
        // the replace branch.
        if(String.valueOf(currentFragment).contains("FragmentToday")) {


            activity.finish();
        }
        else
        {
            Fragment SelectedFragment;
            SelectedFragment= new FragmentToday();
            FragmentTransaction transaction = (activity.getSupportFragmentManager()).beginTransaction();
            transaction.replace(R.id.frame_layout, SelectedFragment);
            transaction.commit();
        }



    }
}
