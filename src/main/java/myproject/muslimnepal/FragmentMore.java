/*
 * Shows a menu of seven rows, each of which swaps a different feature screen into the activity's
 * frame_layout container. onCreateView stores the activity and registers a BaseBackPressedListener
 * with MainActivity. onStart then calls init, which looks up the seven rows and their icons in the
 * activity's view tree. init sets each icon from
 * FragmentCardImages.decodeSampledBitmapFromResource and gives each row a click listener. Each
 * listener creates a new fragment and commits a replace transaction into frame_layout. Because
 * init runs on every start, the icons are decoded again and the listeners are attached again each
 * time the menu becomes visible.
 */
package myproject.muslimnepal;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class FragmentMore extends Fragment {

    /**
     * Set in onCreateView and used by init for every view lookup.
     */
    Activity activity;
    /**
     * Clickable menu rows, one per destination screen, bound in init.
     */
    RelativeLayout fragmentCalendar, fragmentMosques, fragmentHalaalPlaces, fragmentQibla, fragmentTasbih, fragmentDonation, fragmentAboutus;
    /**
     * Icon views inside those rows, filled with bitmaps in init.
     */
    private ImageView iconCalendar, iconHalal, iconMosque, iconQibla, iconTasbih, iconDonation, iconAboutus;


    public FragmentMore() {
        // Required empty public constructor
    }
    public static FragmentMore newInstance() {
        FragmentMore fragment = new FragmentMore();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        activity=getActivity();

        ((MainActivity)activity).setOnBackPressedListener(new BaseBackPressedListener((FragmentActivity) activity));

        // The back-press listener is registered above before the layout is returned, so it is in
        // place whenever this menu is showing.
        return inflater.inflate(R.layout.frag_more, container, false);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The lookups in init go through the activity, so they need this fragment's layout
        // attached, which is the case by onStart rather than at inflation time.
        init();


    }

    private void init()
    {
        fragmentCalendar=(RelativeLayout)activity.findViewById(R.id.more_calendar);
        fragmentMosques=(RelativeLayout)activity.findViewById(R.id.more_mosques);
        fragmentHalaalPlaces=(RelativeLayout)activity.findViewById(R.id.more_halaal);
        fragmentQibla=(RelativeLayout)activity.findViewById(R.id.more_qibla);
        fragmentTasbih=(RelativeLayout)activity.findViewById(R.id.more_tasbih);
        fragmentDonation=(RelativeLayout)activity.findViewById(R.id.more_donation);
        fragmentAboutus=(RelativeLayout)activity.findViewById(R.id.more_aboutus);


        //Icons initialize
         iconCalendar=(ImageView)activity.findViewById(R.id.calendar_icon);
          iconHalal=(ImageView)activity.findViewById(R.id.icon_halaal);
          iconMosque=(ImageView)activity.findViewById(R.id.icon_mosque);
          iconQibla=(ImageView)activity.findViewById(R.id.icon_qibla);
          iconTasbih=(ImageView)activity.findViewById(R.id.icon_tasbih);
          iconDonation=(ImageView)activity.findViewById(R.id.icon_donation);
          iconAboutus=(ImageView)activity.findViewById(R.id.icon_aboutus);




        // Each icon is decoded with 100 and 100 as the size arguments. This is repeated on every
        // start and replaces whatever bitmap the view held before.
        iconCalendar.setImageBitmap(FragmentCardImages.decodeSampledBitmapFromResource(getResources(),R.drawable.icon_calendar,100,100));
        iconMosque.setImageBitmap(FragmentCardImages.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_mosque, 100, 100));
        iconHalal.setImageBitmap(FragmentCardImages.decodeSampledBitmapFromResource(getResources(), R.drawable.halaal_place, 100, 100));
        iconQibla.setImageBitmap(FragmentCardImages.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_qibla, 100, 100));
        iconTasbih.setImageBitmap(FragmentCardImages.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_tasbih, 100, 100));
        iconDonation.setImageBitmap(FragmentCardImages.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_donation, 100, 100));
        iconAboutus.setImageBitmap(FragmentCardImages.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_aboutus, 100, 100));



        // Calling setOnClickListener again on a later start replaces the previous listener, so a
        // row never gets two listeners.
        fragmentCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment SelectedFragment=new FragmentCalendar();

                // Uses the fragment manager that hosts this fragment, and replaces whatever is in
                // frame_layout.
                FragmentTransaction transaction=getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_layout,SelectedFragment);
                // The transaction is not added to the back stack, so back navigation is left to
                // the listener registered in onCreateView.
                transaction.commit();
            }
        });
        fragmentMosques.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap creates a new instance, so the mosque screen always starts with a
                // fresh fetch.
                Fragment SelectedFragment=new FragmentMosques();

                FragmentTransaction transaction=getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_layout,SelectedFragment);
                transaction.commit();
            }
        });
        fragmentHalaalPlaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the restaurant and cafe list. That screen shows the dialog and requests
                // data again in its own onStart.
                Fragment SelectedFragment=new FragmentHalaalPlaces();

                FragmentTransaction transaction=getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_layout,SelectedFragment);
                transaction.commit();
            }
        });
        fragmentQibla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment SelectedFragment=new FragmentQibla();

                FragmentTransaction transaction=getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_layout,SelectedFragment);
                transaction.commit();
            }
        });
        fragmentTasbih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment SelectedFragment=new FragmentTasbih();

                FragmentTransaction transaction=getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_layout,SelectedFragment);
                transaction.commit();
            }
        });
        fragmentDonation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment SelectedFragment=new FragmentDonation();

                FragmentTransaction transaction=getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_layout,SelectedFragment);
                transaction.commit();
            }
        });
        fragmentAboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the last of the seven rows. Each one differs only in the fragment it
                // creates.
                Fragment SelectedFragment=new FragmentAboutUs();

                FragmentTransaction transaction=getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_layout,SelectedFragment);
                transaction.commit();
            }
        });

    }


}
