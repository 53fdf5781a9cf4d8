/*
 * Font settings panel that forwards choices to the host activity through ToolbarListener. init,
 * run from each onStart, finds the views via the cached activity, gives six labels their own
 * EasyFonts typeface so they preview themselves, sets the seek bar to a range of 0 to 100 starting
 * at 30, and attaches click handlers that send fixed font names. The fragment keeps no chosen font
 * or size; the host receives every change and applies it.
 */
package myproject.muslimnepal;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vstechlab.easyfonts.EasyFonts;

public class FragmentCardFont extends Fragment implements SeekBar.OnSeekBarChangeListener {
    private TextView fontMonospace;
    private TextView fontSerif;
    private TextView fontSanSerif;
    private TextView androidNation;
    private TextView droidRobotJp2;
    private TextView funRaiser;
    private TextView greenAvocado;
    private TextView recognition;
    private TextView robotoItalic;
    private EditText userText;

    private SeekBar seekBar;

    private Activity activity;
    /**
     * Set in onAttach, before onStart runs init, so the click handlers and the seek bar listener
     * can call it.
     */
    ToolbarListener activityCallback;
    public interface ToolbarListener {
        /**
         * Gets the raw seek bar progress, 0 to 100.
         */
        public void onFontSizeChange(int fontNumber);
        /**
         * Gets one of nine fixed names from init, e.g. "MONOSPACE" or "funRaiser"; the host must
         * recognize these exact spellings, including "SAN_SERIF".
         */
        public void onFontChange(String fontName);
    }

    public static FragmentCardFont newInstance()
    {
        FragmentCardFont fragment = new FragmentCardFont();
        return fragment;
    }
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        activity=getActivity();
        return inflater.inflate(R.layout.frag_card_font, container, false);


    }
    public void onStart() {
        super.onStart();
        this.init();
    }

    private void init()
    {

        // Looked up through the activity, so the layout must be attached; a missing id leaves null
        // and the calls that follow throw.
        seekBar=(SeekBar)activity.findViewById(R.id.text_size_option);
        fontMonospace=(TextView)activity.findViewById(R.id.font_monospace);
        fontSanSerif=(TextView)activity.findViewById(R.id.font_sans_serf);
        fontSerif=(TextView)activity.findViewById(R.id.font_serif);
        androidNation=(TextView)activity.findViewById(R.id.font_androidnation);
        // Each custom-font label is drawn in the font it selects; the monospace, serif and
        // sans-serif labels get no typeface here.
        androidNation.setTypeface(EasyFonts.androidNation(activity));
        droidRobotJp2=(TextView)activity.findViewById(R.id.font_droid_robot_jp2);
        droidRobotJp2.setTypeface(EasyFonts.droidRobot(activity));
        funRaiser=(TextView)activity.findViewById(R.id.font_fun_raiser);
        funRaiser.setTypeface(EasyFonts.funRaiser(activity));
        greenAvocado=(TextView)activity.findViewById(R.id.font_green_avocado);
        greenAvocado.setTypeface(EasyFonts.greenAvocado(activity));
        recognition=(TextView)activity.findViewById(R.id.font_reconition);
        recognition.setTypeface(EasyFonts.recognition(activity));
        robotoItalic=(TextView)activity.findViewById(R.id.font_roboto_italic);
        robotoItalic.setTypeface(EasyFonts.robotoItalic(activity));
        // Progress runs from 0 to 100, and 30 is the starting position shown.
        seekBar.setMax(100);
        seekBar.setProgress(30);
        // Registered after setProgress(30), so that initial value is not reported to the host;
        // only later moves are.
        seekBar.setOnSeekBarChangeListener(this);
        // Each handler sends a hard-coded name; tapping the serif label sends "SERIF".
        fontMonospace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.onFontChange("MONOSPACE");
            }
        });
        fontSerif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.onFontChange("SERIF");
            }
        });
        fontSanSerif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.onFontChange("SAN_SERIF");
            }
        });
        androidNation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.onFontChange("androidNation");
            }
        });
        droidRobotJp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.onFontChange("droidRobot");
            }
        });
        funRaiser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.onFontChange("funRaiser");
            }
        });
        greenAvocado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.onFontChange("greenAvocado");
            }
        });
        recognition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.onFontChange("recognition");
            }
        });
        robotoItalic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityCallback.onFontChange("robotoItalic");
            }
        });

    }

    /**
     * Called for every progress change, by touch or by code, since the fromUser flag b is not
     * checked; moving the bar to 45 sends 45 to the host.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        seekBar.setProgress(i);
        activityCallback.onFontSizeChange(i);
    }

    /**
     * Start and end of a drag need no action; size changes go out in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Fails at attach time if the host lacks ToolbarListener, instead of at the first tap
            // or slide.
            activityCallback = (ToolbarListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ToolbarListener");
        }
    }
}
