/*
 * Shows the donation text by inflating R.layout.frag_donation; there is no state, and newInstance
 * only constructs the fragment without arguments.
 */
package myproject.muslimnepal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the donation text (R.string.donation_text, set in its layout).
 */
public class FragmentDonation extends Fragment {

    public static FragmentDonation newInstance() {
        FragmentDonation fragment = new FragmentDonation();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager places the view in container.
        return inflater.inflate(R.layout.frag_donation, container, false);
    }
}
