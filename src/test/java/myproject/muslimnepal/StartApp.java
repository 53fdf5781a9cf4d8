package myproject.muslimnepal;

import static myproject.muslimnepal.AppTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.TimeZone;

import stubs.server.StandInServer;

/**
 * Starts the app as its users do, with the stand-in server and a phone in Kathmandu: SplashActivity,
 * then wherever the app goes, until MainActivity's Today screen. Prints that screen's texts and
 * writes target/today.png. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneGeocoder.class, qualifiers = "w360dp-h640dp-xhdpi")
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        StandInServer.useAsProxy(server.port());

        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kathmandu"));
        givePhoneAFix("Kathmandu, Nepal");

        Activity current = Robolectric.setupActivity(SplashActivity.class);
        while (!(current instanceof MainActivity)) {
            final Activity from = current;
            final Intent[] next = new Intent[1];
            waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
            System.out.println(from.getClass().getSimpleName() + " -> " + next[0].getComponent().getShortClassName());
            current = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        }
        View today = current.getWindow().getDecorView();
        waitFor(() -> ((TextView) today.findViewById(R.id.name_of_prayer)).length() > 0 || cache().get("prayer_time") != null);
        idle();

        printTexts(today);
        Bitmap screenshot = Bitmap.createBitmap(today.getWidth(), today.getHeight(), Bitmap.Config.ARGB_8888);
        today.draw(new Canvas(screenshot));
        try (FileOutputStream out = new FileOutputStream("target/today.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/today.png");
        server.stop();
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
