package myproject.muslimnepal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.vincentbrison.openlibraries.android.dualcache.Builder;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;
import com.vincentbrison.openlibraries.android.dualcache.JsonSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withoutStoredAddressOpensSetLocation() {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withStoredAddressOpensMainAfterDelay() {
        JsonSerializer<String> serializer = new JsonSerializer<>(String.class);
        DualCache<String> cache = new Builder<String>(null, 1).useSerializerInRam(1024, serializer)
                .useSerializerInDisk(2048, true, serializer, RuntimeEnvironment.getApplication()).build();
        cache.put("current_address", "Kathmandu");

        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
