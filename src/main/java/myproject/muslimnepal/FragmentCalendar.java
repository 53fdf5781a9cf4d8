/*
 * Shows the Hijri calendar by inflating R.layout.frag_calendar; the fragment keeps no state, and
 * newInstance only constructs it, with no arguments.
 */
package myproject.muslimnepal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the Hijri calendar (R.id.hijri_calendar_view) of the current month.
 */
public class FragmentCalendar extends Fragment {

    public static FragmentCalendar newInstance() {
        FragmentCalendar fragment = new FragmentCalendar();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.frag_calendar, container, false);
    }
}
