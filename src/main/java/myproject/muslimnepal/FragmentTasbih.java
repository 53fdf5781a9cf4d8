/*
 * Digital prayer-bead counter: each tap on the bead image adds one to the current count, takes one
 * from the remaining count, plays a tick and runs two animations. The target is 33 or 99, toggled
 * by tapping its label, and a full round restarts on the next tap. A sound toggle mutes the tick,
 * and two bead images restyle the counters through the fragment's own onClick. init rebuilds this
 * state on each start, and onStop releases the player it created.
 */
package myproject.muslimnepal;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class FragmentTasbih extends Fragment implements View.OnClickListener {
Activity activity;
    private ImageView tasbihOne, tasbihTwo, tasbihThree, tasbihFour, tasbihFive, tasbihSix, tasbihSeven, tasbihEight;
    private ImageView tasbihClickMe;
    private TextView tasbihTotalCount, tasbihCurrentCount;
    private ImageView tasbihMovingImg;
    /**
     * Beads left in the round: it counts down from the target while currentCount counts up, so the
     * two always add to totalNumberOfCount.
     */
    private int totalCount;
    private int currentCount;
    /**
     * Round size, either 33 or 99.
     */
    private int totalNumberOfCount;
    private TextView totalTasbihCountOption;
    private TextView soundIcon;
    private boolean playSound= true;
    private MediaPlayer mp;
    public static FragmentTasbih newInstance()
    {
        FragmentTasbih fragment = new FragmentTasbih();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        return inflater.inflate(R.layout.frag_tasbih,container,false);
    }

    @Override
    public void onStart() {
        super.onStart();
        init();
    }

    @Override
    public void onStop() {
        super.onStop();
        // MediaPlayer.create returns null when the sound cannot be prepared.
        if (mp != null) {
            mp.release();
        }
    }

    private void init() {
        tasbihClickMe = (ImageView) activity.findViewById(R.id.tasbih_click_me);
        tasbihTotalCount = (TextView) activity.findViewById(R.id.tasbih_total);
        tasbihCurrentCount = (TextView) activity.findViewById(R.id.tasbih_current);
        tasbihMovingImg = (ImageView) activity.findViewById(R.id.tasbih_moving_img);
        totalTasbihCountOption = (TextView) activity.findViewById(R.id.total_number_choice);
        soundIcon = (TextView) activity.findViewById(R.id.sound_icon);
        // Each start resets to a 33-bead round with nothing counted.
        totalNumberOfCount = 33;
        totalCount = totalNumberOfCount;
        currentCount = 0;
        tasbihTotalCount.setText(String.valueOf(totalCount));
        tasbihCurrentCount.setText(String.valueOf(currentCount));

        // bead style choices
        tasbihOne = (ImageView) activity.findViewById(R.id.tasbih_one);
        tasbihTwo = (ImageView) activity.findViewById(R.id.tasbih_two);
        tasbihOne.setOnClickListener(this);
        tasbihTwo.setOnClickListener(this);
        // Created once per init and released in onStop, so every tap restarts the same tick player.
        mp = MediaPlayer.create(activity,R.raw.tick);
        // each tap counts one bead, plays the tick and animates the beads
        tasbihClickMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The current count is read back from its label, so that label must hold a plain
               // integer.
               int currentValue =  Integer.valueOf(String.valueOf(tasbihCurrentCount.getText()));
                if(playSound)
                    mp.start();
                // A finished round restarts on the next tap, not on the last one. With a target of
                // 33, the 33rd tap shows 33 and 0; the 34th resets to 0 and 33 and then counts on
                // to 1 and 32.
                if(currentValue == totalNumberOfCount){
                    currentCount = 0;
                    totalCount = totalNumberOfCount;
                    tasbihTotalCount.setText(String.valueOf(totalCount));
                    tasbihCurrentCount.setText(String.valueOf(currentCount));
                }
                Animation animation2 = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.rotate);
                // fillAfter keeps the rotated pose after the animation ends.
                animation2.setFillAfter(true);
                tasbihClickMe.startAnimation(animation2);

                totalCount--;
                tasbihTotalCount.setText(String.valueOf(totalCount));

                Animation animation1 = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.slide);
                tasbihMovingImg.startAnimation(animation1);

                currentCount++;
                tasbihCurrentCount.setText(String.valueOf(currentCount));

            }
        });

        totalTasbihCountOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The toggle reads its own label: 33 switches to 99, any other value switches back
               // to 33, and either way the round restarts at zero.
               int oldValue = Integer.valueOf(String.valueOf(totalTasbihCountOption.getText()));
                if(oldValue==33){
                    totalNumberOfCount = 99;
                    totalCount = 99;
                    currentCount = 0;
                    tasbihCurrentCount.setText(String.valueOf(currentCount));
                    tasbihTotalCount.setText(String.valueOf(totalCount));
                    totalTasbihCountOption.setText("99");
                }else{
                    totalNumberOfCount = 33;
                    totalCount = 33;
                    currentCount = 0;
                    tasbihCurrentCount.setText(String.valueOf(currentCount));
                    tasbihTotalCount.setText(String.valueOf(totalCount));
                    totalTasbihCountOption.setText("33");
                }

            }
        });

        soundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag and icon change; the player stays prepared, and taps skip start()
                // while muted.
                if(playSound){
                playSound= false;
                soundIcon.setBackgroundResource(R.drawable.sound_off);}
                else{
                    playSound= true;
                    soundIcon.setBackgroundResource(R.drawable.sound_on);}

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the two bead images use this listener; any other id matches no case and nothing
        // changes.
        int id = v.getId();

        switch(id){
            case R.id.tasbih_one:
                // The chosen bead drawable becomes the background of both counters, the target
                // label and the moving bead.
                tasbihTotalCount.setBackgroundResource(R.drawable.tasbih_one);
                tasbihCurrentCount.setBackgroundResource(R.drawable.tasbih_one);
                totalTasbihCountOption.setBackgroundResource(R.drawable.tasbih_one);
                tasbihMovingImg.setBackgroundResource(R.drawable.tasbih_one);
                break;
            case R.id.tasbih_two:
                tasbihTotalCount.setBackgroundResource(R.drawable.tasbih_two);
                tasbihCurrentCount.setBackgroundResource(R.drawable.tasbih_two);
                totalTasbihCountOption.setBackgroundResource(R.drawable.tasbih_two);
                tasbihMovingImg.setBackgroundResource(R.drawable.tasbih_two);
                break;
        }
    }
}
