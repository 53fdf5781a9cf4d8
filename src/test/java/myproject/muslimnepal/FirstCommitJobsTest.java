/*
 * Robolectric tests that drive MainActivity and GreetingCardActivity through taps and check the
 * Tasbih counter and its tick sound, the greeting card's font, size, colour, dragging, saving and
 * sharing, the About Us page, the rows of More and the location check on Today. The helpers
 * imported from AppTestSupport (startMain, tap, text, idle, cache, givePhoneAFix) start the app,
 * press views and read text, and PhoneGeocoder is installed as a shadow for every test here.
 * openTasbih registers the tick sound's media and a create listener before the activity starts, so
 * each MediaPlayer the screen creates is collected in players. Card tests reach
 * GreetingCardActivity through Today's tile and build it from the intent MainActivity fired.
 */
package myproject.muslimnepal;

import static myproject.muslimnepal.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneGeocoder.class)
public class FirstCommitJobsTest {

    /**
     * Filled by the create listener in creation order, so index 0 is the first player made after
     * openTasbih; JUnit makes a new test instance per test, so the list starts empty each time.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** More → Tasbih; the host is told the tick sound's media, as a device decodes it. */
    private MainActivity openTasbih() {
        // ShadowMediaPlayer needs info for a data source before a player can load it; the key is
        // built like the android.resource URI of R.raw.tick, and MediaInfo(10000, 0) gives a 10000
        // ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://myproject.muslimnepal/" + R.raw.tick),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Registered before startMain so no player the Tasbih screen creates is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MainActivity main = startMain();
        tap(main, R.id.action_more);
        // tap's result is checked as the screen shown after the tap.
        assertTrue(tap(main, R.id.more_tasbih) instanceof FragmentTasbih);
        return main;
    }

    /**
     * Joins the two counters as "current/remaining", so one tap on a target of 33 reads "1/32".
     */
    private static String counts(MainActivity main) {
        View root = main.getWindow().getDecorView();
        return text(root, R.id.tasbih_current) + "/" + text(root, R.id.tasbih_total);
    }

    @Test
    public void tasbihCountsTapsAndStartsAgainAfterTheTarget() {
        MainActivity main = openTasbih();
        // A fresh screen shows nothing counted and the full target of 33 left.
        assertEquals("0/33", counts(main));
        tap(main, R.id.tasbih_click_me);
        assertEquals("1/32", counts(main));
        // Taps 2 to 33 bring the count to the target, which shows "33/0".
        for (int i = 2; i <= 33; i++) {
            tap(main, R.id.tasbih_click_me);
        }
        assertEquals("33/0", counts(main));
        // The 34th tap starts a new round at 1 rather than going on to 34.
        tap(main, R.id.tasbih_click_me);
        assertEquals("1/32", counts(main));
    }

    @Test
    public void tasbihTargetSwitchesBetween33And99AndRestarts() {
        MainActivity main = openTasbih();
        tap(main, R.id.tasbih_click_me);
        // Switching the target restarts the count: one tap was made, yet the screen shows "0/99"
        // and not "1/98".
        tap(main, R.id.total_number_choice);
        assertEquals("99", text(main.getWindow().getDecorView(), R.id.total_number_choice));
        assertEquals("0/99", counts(main));
        tap(main, R.id.tasbih_click_me);
        assertEquals("1/98", counts(main));
        // Switching back from 99 also restarts, at "0/33".
        tap(main, R.id.total_number_choice);
        assertEquals("0/33", counts(main));
    }

    @Test
    public void tasbihSoundToggleMutesTheTickAndBeadStyleRestyles() {
        MainActivity main = openTasbih();
        View sound = main.findViewById(R.id.sound_icon);
        tap(main, R.id.sound_icon);
        // getCreatedFromResId tells which drawable resource the background was loaded from, so the
        // icon shows sound_off while muted.
        assertEquals(R.drawable.sound_off, shadowOf(sound.getBackground()).getCreatedFromResId());
        tap(main, R.id.tasbih_click_me);
        // While muted, a tap leaves the tick player stopped; with sound back on, the same tap
        // starts it.
        assertFalse(players.get(0).isPlaying());
        tap(main, R.id.sound_icon);
        assertEquals(R.drawable.sound_on, shadowOf(sound.getBackground()).getCreatedFromResId());
        tap(main, R.id.tasbih_click_me);
        assertTrue(players.get(0).isPlaying());

        // Choosing the second bead style gives the same tasbih_two background to all four views
        // looped over below.
        tap(main, R.id.tasbih_two);
        for (int id : new int[]{R.id.tasbih_total, R.id.tasbih_current, R.id.total_number_choice, R.id.tasbih_moving_img}) {
            assertEquals(R.drawable.tasbih_two, shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void leavingTasbihReleasesTheTickPlayer() {
        MainActivity main = openTasbih();
        // Moving to Today leaves the Tasbih screen, which must have released its player; END is
        // the state MediaPlayer enters after release().
        tap(main, R.id.action_today);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    /** Today's card tile, as the user opens it. */
    private static GreetingCardActivity openCard() {
        MainActivity main = startMain();
        // Robolectric does not launch the started activity, so the intent is taken from the shadow
        // and the card activity is built from it, with whatever extras the tile put in.
        main.findViewById(R.id.greeting_card).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GreetingCardActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GreetingCardActivity.class, intent).setup().get();
    }

    @Test
    public void greetingCardSetsTheFontSizeAndColourOfTheText() {
        GreetingCardActivity card = openCard();
        EditText text = (EditText) card.findViewById(R.id.user_text_temp);
        tap(card, R.id.font_monospace);
        // assertSame works because Typeface.MONOSPACE is a single shared constant.
        assertSame(Typeface.MONOSPACE, text.getTypeface());
        tap(card, R.id.font_fun_raiser);
        // Only that the monospace face was replaced is checked.
        assertNotSame(Typeface.MONOSPACE, text.getTypeface());

        ((SeekBar) card.findViewById(R.id.text_size_option)).setProgress(50);
        // The bar's progress is taken as sp: 50 times scaledDensity is the size in pixels, e.g. 50
        // px when scaledDensity is 1.0.
        assertEquals(50 * card.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);

        tap(card, R.id.action_color);
        tap(card, R.id.color_red);
        // The text colour must equal the red colour resource.
        assertEquals(card.getResources().getColor(R.color.red), text.getCurrentTextColor());
    }

    @Test
    public void greetingCardDragMovesTheText() {
        GreetingCardActivity card = openCard();
        View text = card.findViewById(R.id.user_text_temp);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text.getLayoutParams();
        int left = params.leftMargin;
        int top = params.topMargin;
        // Down at (100, 100) then a move to (160, 180) is a drag of 60 across and 80 down, which
        // the margins must gain exactly.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 160, 180, 0));
        assertEquals(left + 60, params.leftMargin);
        assertEquals(top + 80, params.topMargin);
    }

    @Test
    public void greetingCardSendSavesAJpegAndOpensTheChooser() throws Exception {
        // Granted before the activity starts, so the send path can write to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GreetingCardActivity card = openCard();
        // Gives frame_layout a 300 by 200 pixel size, so there is a laid-out area to draw into the
        // saved image.
        card.findViewById(R.id.frame_layout).layout(0, 0, 300, 200);
        assertTrue(card.onOptionsItemSelected(new RoboMenuItem(R.id.action_send)));

        // The save goes into a MYAPP folder under external storage; exactly one file named MYAPP_
        // followed by digits and .jpg must be there.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "MYAPP").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("MYAPP_\\d+\\.jpg"));
        try (InputStream in = new FileInputStream(saved[0])) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the file is a JPEG and not just
            // named one.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // The share intent is wrapped in a chooser; the inner ACTION_SEND must carry the saved
        // file's URI as its stream.
        Intent chooser = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(saved[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void greetingCardAsksForStorageAndWarnsWhenDenied() {
        // No permission is granted in this test, so starting the card asks for
        // WRITE_EXTERNAL_STORAGE alone.
        GreetingCardActivity card = openCard();
        ShadowActivity.PermissionsRequest request = shadowOf(card).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The denial is delivered by calling the result callback with the request's own code,
        // which must raise the toast below.
        card.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied. To use this app Go to Setting and enable Permission.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutUsShowsThePageBuiltFromTheStrings() {
        MainActivity main = startMain();
        tap(main, R.id.action_more);
        assertTrue(tap(main, R.id.more_aboutus) instanceof FragmentAboutUs);
        // getLastLoadDataWithBaseURL returns the HTML last handed to loadDataWithBaseURL on the
        // About Us web view.
        String page = shadowOf((WebView) main.findViewById(R.id.webview_aboutus)).getLastLoadDataWithBaseURL().data;
        // famous and knowledge are checked joined, so they must appear next to each other in the
        // page.
        for (String part : new String[]{main.getString(R.string.demo_string), main.getString(R.string.compond),
                main.getString(R.string.famous) + main.getString(R.string.knowledge)}) {
            assertTrue(page.contains(part));
        }
        // The contact string is expected to be left out of the page.
        assertFalse(page.contains(main.getString(R.string.contact)));
    }

    @Test
    public void moreRowsOpenTheirScreens() {
        MainActivity main = startMain();
        tap(main, R.id.action_more);
        // The More screen's calendar icon must have an image set.
        assertNotNull(((ImageView) main.findViewById(R.id.calendar_icon)).getDrawable());
        // rows and screens are paired by index, seven of each.
        int[] rows = {R.id.more_calendar, R.id.more_mosques, R.id.more_halaal, R.id.more_qibla, R.id.more_tasbih, R.id.more_donation, R.id.more_aboutus};
        Class<?>[] screens = {FragmentCalendar.class, FragmentMosques.class, FragmentHalaalPlaces.class,
                FragmentQibla.class, FragmentTasbih.class, FragmentDonation.class, FragmentAboutUs.class};
        // More is reopened before every row because tapping a row replaces the More screen.
        for (int i = 0; i < rows.length; i++) {
            tap(main, R.id.action_more);
            assertEquals(screens[i], tap(main, rows[i]).getClass());
        }
    }

    /** A fix on the phone geocoded to the given place; then Today connects. */
    private static MainActivity startMainAt(String place) {
        givePhoneAFix(place);
        MainActivity main = startMain();
        // Runs the queued work so Today's location check finishes before the test looks for a
        // dialog.
        idle();
        return main;
    }

    @Test
    public void changedLocationAsksToSetItAgain() {
        // Pokhara differs from the location startMain stores, while Kathmandu in
        // sameLocationShowsNoDialog matches it and shows nothing, so this start must show the
        // changed-location dialog.
        MainActivity main = startMainAt("Pokhara, Nepal");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Your location has been changed. Please set the location",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button, the stored address is cleared, SpashActivity is started to
        // set the location again and MainActivity finishes.
        idle();
        assertNull(cache().get("current_address"));
        assertEquals(SpashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void leavingTodayStopsItsLocationUpdates() {
        // With fine location granted Today registers location listeners; moving to More must
        // remove every one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = startMain();
        idle();
        LocationManager phone = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(phone).getLocationUpdateListeners().isEmpty());
        tap(main, R.id.action_more);
        assertTrue(shadowOf(phone).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void sameLocationShowsNoDialog() {
        startMainAt("Kathmandu, Nepal");
        // getShownDialogs also lists dialogs that were shown and closed, so the check is that none
        // is still showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }
}
