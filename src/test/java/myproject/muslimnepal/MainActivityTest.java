/*
 * Robolectric tests for setting the location in SpashActivity and for MainActivity's navigation
 * and feature screens: the bottom bar, back handling, the horizontal feature list, the Hijri
 * calendar, Qibla, donation text and the card choices in GreetingCardActivity. PhoneGeocoder is
 * installed as a shadow and givePhoneAFix supplies the place a fix geocodes to. Each test starts
 * the activities, taps views through the AppTestSupport helpers and reads the stored cache and the
 * shown views afterwards.
 */
package myproject.muslimnepal;

import static myproject.muslimnepal.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneGeocoder.class)
public class MainActivityTest {

    @Test
    public void setLocationStoresTheFixThenTodayShowsIt() {
        // The fix must be in place before SpashActivity starts, since it asks for the location as
        // it starts.
        givePhoneAFix("Kathmandu, Nepal");

        SpashActivity spash = Robolectric.setupActivity(SpashActivity.class);
        // idle lets the location lookup finish; then MainActivity must be started next, the splash
        // must finish, and the coordinates are cached as strings.
        idle();
        Intent next = shadowOf(spash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(spash.isFinishing());
        assertEquals("27.7172", cache().get("current_latitude"));
        assertEquals("85.324", cache().get("current_longitude"));

        // MainActivity is built from the intent SpashActivity fired, opens on Today and shows the
        // geocoded place.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(shown(main) instanceof FragmentToday);
        assertEquals("Kathmandu, Nepal", text(main.getWindow().getDecorView(), R.id.prayer_location));
    }

    @Test
    public void setLocationAsksForThePermissionFirst() {
        // No fix and no permission are given, so the first request is for fine location and no
        // address is cached.
        SpashActivity spash = Robolectric.setupActivity(SpashActivity.class);
        idle();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(spash).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(cache().get("current_address"));
    }

    @Test
    public void bottomNavigationSwitchesScreens() {
        MainActivity main = startMain();
        BottomNavigationView navigation = (BottomNavigationView) main.findViewById(R.id.main_navigation);
        assertTrue(tap(main, R.id.action_more) instanceof FragmentMore);
        assertTrue(tap(main, R.id.action_gallery) instanceof FragmentGallery);
        assertTrue(tap(main, R.id.action_today) instanceof FragmentToday);
        // The bar holds four items; the Quran item is covered in NetworkJobsTest.
        assertEquals(4, navigation.getMenu().size());
    }

    @Test
    public void backFromAFeatureShowsTodayThenFinishes() {
        MainActivity main = startMain();
        tap(main, R.id.action_more);
        assertTrue(tap(main, R.id.more_donation) instanceof FragmentDonation);
        // The first back press from a feature returns to Today without finishing; only the second
        // finishes the activity.
        main.onBackPressed();
        assertTrue(shown(main) instanceof FragmentToday);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void horizontalListOpensTheFeatureTapped() {
        MainActivity main = startMain();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // A RecyclerView only attaches children after measure and layout; a width of 2000 is
        // enough for the item at index 3 to be attached.
        list.measure(2000, 400);
        list.layout(0, 0, 2000, 400);
        assertEquals("Qibla", text(list.getChildAt(3), R.id.tv_species));
        list.getChildAt(3).performClick();
        assertTrue(shown(main) instanceof FragmentQibla);
    }

    @Test
    public void calendarShowsTheHijriMonthAndMovesByArrow() {
        MainActivity main = startMain();
        tap(main, R.id.action_more);
        assertTrue(tap(main, R.id.more_calendar) instanceof FragmentCalendar);
        // The header is the calendar's first child: child 1 is the month title and child 2 the
        // next-month arrow.
        ViewGroup header = (ViewGroup) ((ViewGroup) main.findViewById(R.id.hijri_calendar_view)).getChildAt(0);
        UmmalquraCalendar today = new UmmalquraCalendar();
        assertEquals(monthTitle(today), ((TextView) header.getChildAt(1)).getText().toString());
        header.getChildAt(2).performClick();
        // To find the next month, go to day 1 of the current Hijri month and add 40 days; a Hijri
        // month has 29 or 30 days, so 40 days on always lands in the following month.
        today.set(Calendar.DAY_OF_MONTH, 1);
        UmmalquraCalendar next = new UmmalquraCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);
        next.setTimeInMillis(today.getTimeInMillis() + 40L * 24 * 3600 * 1000);
        assertEquals(monthTitle(next), ((TextView) header.getChildAt(1)).getText().toString());
    }

    private static String monthTitle(UmmalquraCalendar day) {
        // Title format is the full month name in the default locale, a space, then the Hijri year.
        return day.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " " + day.get(Calendar.YEAR);
    }

    @Test
    public void qiblaShowsTheBearingAndTurnsTheNeedleByTheHeading() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Both sensors are added before the screen starts so it finds and listens to an
        // accelerometer and a magnetometer.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        MainActivity main = startMain();
        tap(main, R.id.action_more);
        tap(main, R.id.more_qibla);
        // Before any sensor reading the needle is turned by the bearing alone, 271.7 degrees.
        assertEquals("Qibla: 271.7° from north", text(main.getWindow().getDecorView(), R.id.qibla_direction));
        View needle = main.findViewById(R.id.qibla_needle);
        assertEquals(271.7, needle.getRotation(), 0.05);

        // lying flat, its top towards the east
        for (Sensor sensor : sensors.getSensorList(Sensor.TYPE_ALL)) {
            // Gravity along z means lying flat; the heading is then 90 degrees, so the needle
            // turns to 271.7 - 90 = 181.7.
            float[] values = sensor.getType() == Sensor.TYPE_ACCELEROMETER ? new float[]{0, 0, 9.81f} : new float[]{-30, 0, -40};
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
        }
        assertEquals(181.7, needle.getRotation(), 0.05);
    }

    @Test
    public void donationShowsTheDonationText() {
        MainActivity main = startMain();
        tap(main, R.id.action_more);
        tap(main, R.id.more_donation);
        assertEquals(main.getString(R.string.donation_text), text(main.getWindow().getDecorView(), R.id.donation_text));
    }

    @Test
    public void cardOptionChangesTheCard() {
        // Started directly, without an intent, since only the card options are tested here.
        GreetingCardActivity card = Robolectric.setupActivity(GreetingCardActivity.class);
        assertTrue(tapIn(card, R.id.action_card) instanceof FragmentCardImages);
        card.findViewById(R.id.card_image5).performClick();
        // Picking the fifth image must set card5 as the card's background.
        assertEquals(R.drawable.card5, shadowOf(card.findViewById(R.id.cardImgView).getBackground()).getCreatedFromResId());
    }

    /**
     * Clicks the view, idles so the fragment transaction commits, then returns whatever fragment
     * now fills frame_options.
     */
    private static android.support.v4.app.Fragment tapIn(GreetingCardActivity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_options);
    }
}
