/*
 * Helpers for Robolectric tests of the app. cache() builds the DualCache as the activities do when
 * started without extras: null id, version 1, 1024 RAM and 2048 disk. Values put through it are
 * therefore what MainActivity reads. storeLocation fills it with a Kathmandu address and
 * coordinates, and startMain does that before launching MainActivity. givePhoneAFix prepares
 * SpashActivity's path instead: the permission, a last-known GPS fix and the address PhoneGeocoder
 * returns. shown, tap, idle and waitFor run the main looper so that commits and posted work finish
 * before checks.
 */
package myproject.muslimnepal;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.vincentbrison.openlibraries.android.dualcache.Builder;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;
import com.vincentbrison.openlibraries.android.dualcache.JsonSerializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** What the tests share: the app's cache as the activities build it, and moving through screens. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    static DualCache<String> cache() {
        JsonSerializer<String> serializer = new JsonSerializer<>(String.class);
        return new Builder<String>(null, 1).useSerializerInRam(1024, serializer)
                .useSerializerInDisk(2048, true, serializer, RuntimeEnvironment.getApplication()).build();
    }

    /** MainActivity on a phone whose location was set to Kathmandu. */
    static MainActivity startMain() {
        // setupActivity takes MainActivity through its start-up, so the stored location must be in
        // the cache before it.
        storeLocation();
        return Robolectric.setupActivity(MainActivity.class);
    }

    static void storeLocation() {
        DualCache<String> cache = cache();
        // Stored as text, the form SpashActivity writes with String.valueOf.
        cache.put("current_address", "Kathmandu, Nepal");
        cache.put("current_latitude", "27.7172");
        cache.put("current_longitude", "85.324");
    }

    /** The phone's location permission, a fix in Kathmandu, and the geocoder's address for it. */
    static void givePhoneAFix(String place) {
        Application phone = RuntimeEnvironment.getApplication();
        // With this granted, SpashActivity's onCreate connects at once instead of asking.
        shadowOf(phone).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(27.7172);
        fix.setLongitude(85.324);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) phone.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.ENGLISH);
        address.setAddressLine(0, "Durbar Marg");
        address.setAddressLine(1, place);
        PhoneGeocoder.addresses = Arrays.asList(address);
    }

    static Fragment shown(FragmentActivity activity) {
        // Idles first so committed fragment transactions run before the lookup.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    static Fragment tap(FragmentActivity activity, int viewId) {
        // performClick runs the listener at once, and the transaction it commits runs in shown's
        // idle.
        activity.findViewById(viewId).performClick();
        return shown(activity);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper deliver what the network threads post, until done (at most 20 s). */
    static void waitFor(BooleanSupplier done) {
        // The deadline is 20000 ms from the start.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                // The short sleep lets background threads make progress between looper runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The phone's geocoder: answers every reverse look-up with the addresses set here. */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        static List<Address> addresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and count and returns the same list each time, which is null
            // until givePhoneAFix sets it.
            return addresses;
        }
    }

    static String text(View root, int viewId) {
        // The cast fails if the view under root with that id is not a TextView.
        return String.valueOf(((android.widget.TextView) root.findViewById(viewId)).getText());
    }
}
