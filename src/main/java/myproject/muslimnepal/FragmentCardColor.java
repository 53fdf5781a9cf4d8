/*
 * Color-picker panel: each of fourteen TextViews, when tapped, reports a fixed lowercase color
 * name to the host activity through ToolbarListener. onAttach binds the host as the callback,
 * onCreateView inflates the layout and caches the activity, and onStart calls init, which looks up
 * the views and sets their click listeners; that order lets the listeners rely on the callback
 * being set. The fragment applies no color itself; what the name means is up to the host.
 */
package myproject.muslimnepal;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FragmentCardColor extends Fragment {
    /**
     * One TextView per color swatch; filled by init, not by onCreateView.
     */
    private TextView colorSilver;
    private TextView colorGray;
    private TextView colorRed;
    private TextView colorMaroon;
    private TextView colorYellow;
    private TextView colorLime;
    private TextView colorOlive;
    private TextView colorGreen;
    private TextView colorAqua;
    private TextView colorTeal;
    private TextView colorBlue;
    private TextView colorNavy;
    private TextView colorFuchsia;
    private TextView colorPurple;

    /**
     * The host activity, set in onAttach; every click handler calls it.
     */
    private ToolbarListener activityCallback;
    // Container Activity must implement this interface
    public interface ToolbarListener {
        /**
         * Receives one of the fixed names sent by init's handlers, such as "silver" or "navy".
         */
        public void onColorChange(String colorname);
    }

    private Activity activity;
    /**
     * Takes no arguments, so every instance shows the same swatches.
     */
    public static FragmentCardColor newInstance()
    {
        FragmentCardColor fragment = new FragmentCardColor();
        return fragment;
    }
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        // Cached so init can look up the swatches after the layout is attached.
        activity=getActivity();
        return inflater.inflate(R.layout.frag_card_color, container, false);


    }
    /**
     * init runs on every start, so the views are found again and their listeners replaced each
     * time the fragment returns.
     */
    public void onStart() {
        super.onStart();
        this.init();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The cast fails here if the host does not implement ToolbarListener, instead of on
            // the first click.
            activityCallback = (ToolbarListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the host's name in the message; the fragment cannot work without the
            // callback.
            throw new ClassCastException(activity.toString()
                    + " must implement ToolbarListener");
        }
    }

    /**
     * Uses activity.findViewById, so the ids must exist in the attached layout; a missing id gives
     * null and setOnClickListener then throws.
     */
    private void init()
    {

        colorSilver= (TextView)activity.findViewById(R.id.color_silver);
        colorGray=(TextView)activity.findViewById(R.id.color_gray);
        colorRed=(TextView)activity.findViewById(R.id.color_red);
        colorMaroon=(TextView)activity.findViewById(R.id.color_maroon);
        colorYellow=(TextView)activity.findViewById(R.id.color_yellow);
        colorLime=(TextView)activity.findViewById(R.id.color_lime);

        colorOlive=(TextView)activity.findViewById(R.id.color_olive);
        colorGreen=(TextView)activity.findViewById(R.id.color_green);
        colorAqua=(TextView)activity.findViewById(R.id.color_aqua);
        colorTeal=(TextView)activity.findViewById(R.id.color_teal);
        colorBlue=(TextView)activity.findViewById(R.id.color_blue);
        colorNavy=(TextView)activity.findViewById(R.id.color_navy);
        colorFuchsia=(TextView)activity.findViewById(R.id.color_fuchsia);
        colorPurple=(TextView)activity.findViewById(R.id.color_purple);

        // Each handler sends a hard-coded name that must match the spelling the host expects;
        // tapping the gray swatch sends "gray".
        colorSilver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs at tap time; activityCallback is already set because onAttach precedes
                // onStart.
                activityCallback.onColorChange("silver");
            }
        });
        colorGray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.onColorChange("gray");
            }
        });
        colorRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.onColorChange("red");
            }
        });
        colorMaroon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.onColorChange("maroon");
            }
        });
        colorYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.onColorChange("yellow");
            }
        });
        colorLime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.onColorChange("lime");
            }
        });
        colorOlive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.onColorChange("olive");
            }
        });

        colorGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.onColorChange("green");
            }
        });
        colorAqua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.onColorChange("aqua");
            }
        });
        colorTeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.onColorChange("teal");
            }
        });
        colorBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.onColorChange("blue");
            }
        });
        colorNavy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.onColorChange("navy");
            }
        });
        colorFuchsia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.onColorChange("fuchsia");
            }
        });
        // Last swatch; adding a color needs a field, a lookup above, a listener here, and host
        // handling of the new name.
        colorPurple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.onColorChange("purple");
            }
        });




    }
}
