/*
 * Lets the user build a greeting card: a draggable text box sits over a card image, three option
 * fragments restyle it, and the send action saves the result as a JPEG and shares it. onCreate
 * asks for storage permission, then init wires the views, the keyboard watcher and the bottom
 * navigation, and shows the font options first. The fragments report choices through the listener
 * callbacks here, which change either userText or cardImage. Touches on the text drag it and
 * toggle the keyboard. A layout listener shows the cursor only while the keyboard is open, and
 * pausing or destroying the activity hides the keyboard.
 */
package myproject.muslimnepal;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vstechlab.easyfonts.EasyFonts;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

public class GreetingCardActivity extends AppCompatActivity implements View.OnTouchListener ,FragmentCardFont.ToolbarListener,FragmentCardImages.CardChangeListener,FragmentCardColor.ToolbarListener{

    /**
     * Request code sent with each storage permission request and matched again in
     * onRequestPermissionsResult, so both places must use this same constant.
     */
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 20000;
    private EditText _view;
    /**
     * Together with _yDelta, holds the offset between the finger's raw screen position and the
     * text box's left and top margins. It is captured on ACTION_DOWN and subtracted on every
     * ACTION_MOVE, so the same point of the box stays under the finger instead of its corner
     * jumping to it.
     */
    private int _xDelta;
    private int _yDelta;
    RelativeLayout rootView;
    /**
     * Keyboard service shared by onTouch, which toggles the keyboard, and by onPause and
     * onDestroy, which hide it; it is assigned in init, which onCreate runs before any of those.
     */
    InputMethodManager imm ;
    /**
     * The card's editable text; every size, font and colour callback applies to this one view.
     */
    private EditText userText;
    private EditText temptext;
    /**
     * Card artwork whose background onCardChange swaps.
     */
    private ImageView cardImage;
    private int rotate = 90;
    private ViewGroup _root;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before init, because init looks up views in it.
        setContentView(R.layout.activity_greetin_card);

        // Asked at startup so that a later save can write to external storage; the boolean result
        // is ignored here because the user's answer arrives later.
        checkStoragePermission();
        init();

    }

    //Initializing all controls and variables
    private void init() {
        rootView = (RelativeLayout)findViewById(R.id.activity_greeting_card);
         imm  = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        userText = (EditText)findViewById(R.id.user_text_temp);
        cardImage = (ImageView)findViewById(R.id.cardImgView);
        // Starting size of 30 scaled pixels, replaced whenever the font fragment reports a new
        // size.
        userText.setTextSize(30);
        // Every touch on the text is routed to onTouch, which consumes it.
        userText.setOnTouchListener(this);

        //Code To Detect keyboard is opened or not to show cursor accordingly
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // When the keyboard covers the window, the bottom of the visible frame moves up,
                // so its gap to the root view's full height approximates the keyboard height.
                int keypadHeight = screenHeight - r.bottom;
                // A gap above 15% of the screen counts as an open keyboard. With a 2000-pixel root
                // and r.bottom at 1200 the gap is 800, above the 300 limit, so the cursor shows; a
                // 100-pixel system bar stays under the limit and hides it.
                if (keypadHeight > screenHeight * 0.15) {
                    // keyboard is opened
                    userText.setCursorVisible(true);

                }
                else {
                    userText.setCursorVisible(false);
                    // keyboard is closed
                }
            }
        });

        //Code for Handling the bottom navigation with tabs

        //Code For Bottom Navigation
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);
        // Only changes how the items look, so it can run before the listener is attached.
        disableShiftMode(bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener
                (new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        Fragment selectedFragment = null;
                        // Each tap builds a fresh fragment and replaces whatever fills
                        // frame_options, so a tab's previous state is not kept when switching
                        // between tabs.
                        switch (item.getItemId()) {
                            case R.id.action_font:
                                selectedFragment = FragmentCardFont.newInstance();
                                break;
                            case R.id.action_color:
                                selectedFragment = FragmentCardColor.newInstance();
                                break;
                            case R.id.action_card:
                                selectedFragment = FragmentCardImages.newInstance();
                                break;
                        }
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_options, selectedFragment);
                        transaction.commit();
                        // Returning true lets the tapped item show as selected.
                        return true;
                    }
                });

        //Manually displaying the first fragment - one time task
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_options, FragmentCardFont.newInstance());
        transaction.commit();
    }

    //Drags the text around the card and toggles the keyboard on touch
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Raw coordinates are relative to the screen and stay steady while the view moves, whereas
        // view-relative coordinates would shift with every drag step.
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        // Masking removes the pointer index bits so the action compares cleanly; UP and other
        // actions fall through without effect.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view
                        .getLayoutParams();
                // Example: a press at raw X 300 on a box with leftMargin 100 stores 200, and a
                // move to raw X 350 then sets leftMargin to 150.
                _xDelta = X - lParams.leftMargin;
                _yDelta = Y - lParams.topMargin;
                // Toggling on every press means one tap opens the keyboard and the next closes it,
                // including at the start of a drag; SHOW_FORCED keeps it open until it is hidden
                // explicitly.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                        .getLayoutParams();
                layoutParams.leftMargin = X - _xDelta;
                layoutParams.topMargin = Y - _yDelta;
                // Negative right and bottom margins give the box room past the parent's edges, so
                // RelativeLayout does not squeeze it as it is dragged right or down.
                layoutParams.rightMargin = -250;
                layoutParams.bottomMargin = -250;
                view.setLayoutParams(layoutParams);
                break;
        }
        // Consuming the whole gesture keeps later MOVE events coming here and bypasses the
        // EditText's own touch handling.
        return true;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The inflated menu provides the action_send item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.greeting_card_main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        // The send item saves and shares the card; any other item gets the default handling.
        if (item.getItemId() == R.id.action_send) {

            saveImageFunction();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Takes a snapshot of frame_layout as it currently appears, writes it to external storage as a
     * JPEG, and offers it through a share chooser.
     */
    private void saveImageFunction() {
        LinearLayout corLay = (LinearLayout) findViewById(R.id.frame_layout);
        corLay.setDrawingCacheEnabled(true);
        // The cached bitmap is copied before the cache is switched off, because disabling the
        // drawing cache drops that bitmap.
        Bitmap bitmap = Bitmap.createBitmap(corLay.getDrawingCache());
        corLay.setDrawingCacheEnabled(false);
        // mkdir creates only this last folder; its parent is the external storage root.
        File myDir = new File("" + Environment.getExternalStorageDirectory() + "/MYAPP/");
        if (!myDir.exists()) {
            myDir.mkdir();
        }
        // Millisecond time makes each name distinct, for example MYAPP_1500000000000.jpg. Two
        // saves in the same millisecond would share a name.
        String tmpImg = String.valueOf(System.currentTimeMillis());
        File file = new File(myDir, "MYAPP_" + tmpImg + ".jpg");
        // If writing fails the stack trace is printed and nothing is shared.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos,
                    8192);
            // Compresses at JPEG quality 85 out of 100; flushing before closing pushes the last
            // buffered bytes into the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        share.setType("image/*");
        // The chooser lets the user pick the receiving app each time, and the stream extra points
        // at the file just written.
        startActivity(Intent.createChooser(share, "Share image using"));
    }

    //Turns off the shifting mode of the bottom navigation items
    private void disableShiftMode(BottomNavigationView view) {
        // Relies on the menu view being the navigation view's first child and on a private field
        // named mShiftingMode. If the field is absent, the exceptions are swallowed and the items
        // keep the library's default shifting.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            // Restores the field's accessibility flag after the write.
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                // Each item's own shifting flag is cleared as well.
                item.setShiftingMode(false);
                // Re-applying the item's current checked state makes it redraw with the new
                // setting.
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    //Interface implimentations
    @Override
    public void onFontSizeChange(int fontsize) {
        // Size is taken in scaled pixels, the same unit as the starting size of 30.
        userText.setTextSize(fontsize);
    }
    @Override
    public void onFontChange(String fontName) {
        // Names must exactly match the strings the font fragment sends; for example "SAN_SERIF"
        // selects SANS_SERIF, and an unmatched name leaves the typeface unchanged.
        switch(fontName){
            case "MONOSPACE":
                userText.setTypeface(Typeface.MONOSPACE);
                break;

            case "SERIF":
                userText.setTypeface(Typeface.SERIF);
                break;

            case "SAN_SERIF":
                userText.setTypeface(Typeface.SANS_SERIF);
                break;

            case "androidNation":
                userText.setTypeface(EasyFonts.androidNation(this));
                break;
            case "droidRobot":
                userText.setTypeface(EasyFonts.droidRobot(this));
                break;
            case "funRaiser":
                userText.setTypeface(EasyFonts.funRaiser(this));
                break;
            case "greenAvocado":
                userText.setTypeface(EasyFonts.greenAvocado(this));
                break;
            case "recognition":
                userText.setTypeface(EasyFonts.recognition(this));
                break;
            case "robotoItalic":
                userText.setTypeface(EasyFonts.robotoItalic(this));
                break;
        }

    }
    @Override
    public void onColorChange(String colorName) {
        // Each name maps to a colour resource of the same name; an unknown name leaves the colour
        // unchanged.
        switch(colorName){
            case "silver":
                userText.setTextColor(getResources().getColor(R.color.silver));
                break;

            case "gray":
                userText.setTextColor(getResources().getColor(R.color.gray));
                break;

            case "red":
                userText.setTextColor(getResources().getColor(R.color.red));
                break;

            case "maroon":
                userText.setTextColor(getResources().getColor(R.color.maroon));
                break;
                case "yellow":
                userText.setTextColor(getResources().getColor(R.color.yellow));
                break;
                case "lime":
                userText.setTextColor(getResources().getColor(R.color.lime));
                break;

            case "olive":
                userText.setTextColor(getResources().getColor(R.color.olive));
                break;
            case "green":
                userText.setTextColor(getResources().getColor(R.color.green));
                break;
            case "aqua":
                userText.setTextColor(getResources().getColor(R.color.aqua));
                break;
            case "teal":
                userText.setTextColor(getResources().getColor(R.color.teal));
                break;
            case "blue":
                userText.setTextColor(getResources().getColor(R.color.blue));
                break;
            case "navy":
                userText.setTextColor(getResources().getColor(R.color.navy));
                break;
            case "fuchsia":
                userText.setTextColor(getResources().getColor(R.color.fuchsia));
                break;
            case "purple":
                userText.setTextColor(getResources().getColor(R.color.purple));
                break;
        }

    }
    @Override
    public void onCardChange(String cardName) {

        // Only the names card2 to card7 change the background; any other name reaches the default
        // and keeps the current one.
        switch (cardName){
            case "card2":
                cardImage.setBackgroundResource(R.drawable.card2);
                break;
            case "card3":
                cardImage.setBackgroundResource(R.drawable.card3);
                break;
            case "card4":
                cardImage.setBackgroundResource(R.drawable.card4);
                break;
            case "card5":
                cardImage.setBackgroundResource(R.drawable.card5);
                break;
            case "card6":
                cardImage.setBackgroundResource(R.drawable.card6);
                break;
            case "card7":
                cardImage.setBackgroundResource(R.drawable.card7);
                break;
                default:break;
        }

    }

    /**
     * Returns true only when the permission is already held. Every other path starts the dialog or
     * the request and returns false at once, because the answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean checkStoragePermission() {

        boolean check = false;
        if (ContextCompat.checkSelfPermission(GreetingCardActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(GreetingCardActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                AlertDialog.Builder alert;

                // The request is sent only when Ok is tapped; the dialog has no other button, and
                // closing it any other way sends nothing.
                alert = new AlertDialog.Builder(GreetingCardActivity.this)
                        .setTitle("Permission Message")
                        .setMessage("Please allow to access the storage")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(GreetingCardActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_STORAGE);

                            }
                        });
                alert.create().show();

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(GreetingCardActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_STORAGE);
            }
        } else {
            check = true;

        }

        return check;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    }


                } else {
                    // After a denial, a later save attempt ends in the write-failure path.
                    Toast.makeText(this, "Permission denied. To use this app Go to Setting and enable Permission.",
                            Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
    @Override
    protected void onPause() {
        // Hiding with the root's window token closes a keyboard opened with SHOW_FORCED, which
        // would otherwise stay up after the activity leaves the foreground.
        imm.hideSoftInputFromWindow(rootView.getWindowToken(),0);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The same hide runs on destroy in case the activity ends without a pause that closed the
        // keyboard.
        imm.hideSoftInputFromWindow(rootView.getWindowToken(),0);
        super.onDestroy();
    }

}
