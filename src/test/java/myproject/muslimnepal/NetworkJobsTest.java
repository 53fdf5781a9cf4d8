/*
 * Robolectric tests for the screens that fetch data over the network: Today's verse and next
 * prayer, prayer times by day, gallery slides, mosques and halal places, and the Quran PDF with
 * its cached copy, plus what each does when servers fail, send nothing usable or answer late. One
 * StandInServer is started for the class and set as the app's proxy; answerAll swaps in a raw
 * socket proxy for a single test, and useTheStandInServerAgain points back at the class server
 * after it. Requests finish on other threads, so tests block in waitFor on a cache key or view
 * state and then run the main looper with idle. The expected prayer timings are fetched by the
 * test itself through timings, asked as the app asks.
 */
package myproject.muslimnepal;

import static myproject.muslimnepal.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.RemotePDFViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.NetworkDispatcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import stubs.server.StandInServer;

/** The jobs that ask a server, with the stand-in server answering (over the JDK's own TLS). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NetworkJobsTest {

    /**
     * Same order as the timing views in assertShowsDay; Today's check also walks it in this order
     * to find the first prayer not yet past.
     */
    private static final String[] PRAYERS = {"Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"};
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        // Started with 0 and the port read back with port(), so the proxy is set to the port
        // actually in use.
        server = StandInServer.start(0);
        StandInServer.useAsProxy(server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void todayShowsTheNextPrayerAndTheDaysVerse() throws Exception {
        // A stored location is needed so the timings are asked for the same coordinates timings
        // uses.
        storeLocation();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Waits until the verse is cached, then moves the main looper 3000 ms on so anything the
        // splash posts with a delay has run before the next activity is read.
        waitFor(() -> cache().get("verseoftheday") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View today = main.getWindow().getDecorView();

        assertTrue(verses().contains(text(today, R.id.verse_of_the_day)));
        waitFor(() -> cache().get("prayer_time") != null);
        idle();
        // The expected next prayer is the first whose "HH:mm" is not before now; string order
        // works because both are zero-padded 24-hour times, e.g. now "13:05" skips "12:10" and
        // picks "15:30". Fajr is shown as "Fajir"; if every prayer is past, name and time stay
        // empty.
        JSONObject timings = timings(System.currentTimeMillis());
        String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        String name = "", time = "";
        for (String prayer : PRAYERS) {
            if (timings.getString(prayer).compareTo(now) >= 0) {
                name = prayer.equals("Fajr") ? "Fajir" : prayer;
                time = twelveHour(timings.getString(prayer));
                break;
            }
        }
        assertEquals(name, text(today, R.id.name_of_prayer));
        assertEquals(time, text(today, R.id.next_prayer_time));
    }

    @Test
    public void onANewDayTodayFetchesTheVerseAndKeepsIt() throws Exception {
        // A todaydate that matches no day makes Today treat it as a new day and fetch the verse.
        cache().put("todaydate", "an earlier day");
        MainActivity main = startMain();
        waitFor(() -> cache().get("verseoftheday") != null);
        idle();
        String verse = text(main.getWindow().getDecorView(), R.id.verse_of_the_day);
        assertTrue(verses().contains(verse));
        assertEquals(verse, cache().get("verseoftheday"));
    }

    @Test
    public void prayerTimeShowsTodayThenTheNextAndPreviousDay() throws Exception {
        MainActivity main = startMain();
        waitFor(() -> cache().get("prayer_time") != null);
        assertTrue(tap(main, R.id.view_all_textview) instanceof FragmentPrayerTime);
        View screen = main.getWindow().getDecorView();
        // A day is 86,400,000 ms; the previous and next days are now minus or plus that.
        long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
        assertShowsDay(screen, now);

        // The arrows only show once the screen is ready, so both must be visible before one is
        // pressed.
        waitFor(() -> screen.findViewById(R.id.next_date).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.previous_date).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.previous_date).performClick();
        assertShowsDay(screen, now - day);

        // Today and back again reopens the screen at today, so the next-day arrow is tested from
        // today and not from the day before.
        tap(main, R.id.action_today);
        tap(main, R.id.view_all_textview);
        View again = main.getWindow().getDecorView();
        waitFor(() -> again.findViewById(R.id.next_date).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.next_date).performClick();
        assertShowsDay(again, now + day);
    }

    private static void assertShowsDay(View screen, long millis) throws Exception {
        // The header is the full weekday, full month name, two-digit day and year.
        assertEquals(new SimpleDateFormat("EEEE, MMMM dd, yyyy").format(millis), text(screen, R.id.today_date_txtView));
        JSONObject timings = timings(millis);
        int[] views = {R.id.fajir_time, R.id.sunrise_time, R.id.dhuhr_time, R.id.asr_time, R.id.maghrib_time, R.id.isha_time};
        for (int i = 0; i < views.length; i++) {
            // Each view must show the server's time for that prayer in twelve-hour form.
            assertEquals(twelveHour(timings.getString(PRAYERS[i])), text(screen, views[i]));
        }
    }

    @Test
    public void galleryShowsASlideForEachListedImage() {
        MainActivity main = startMain();
        tap(main, R.id.action_gallery);
        ViewPagerEx pager = (ViewPagerEx) main.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // getRealCount counts the slides themselves, without the adapter's endless wrap-around.
        waitFor(() -> ((InfinitePagerAdapter) pager.getAdapter()).getRealCount() > 0);
        InfinitePagerAdapter slides = (InfinitePagerAdapter) pager.getAdapter();
        // Compared as sets, so slide order does not matter.
        HashSet<String> urls = new HashSet<>();
        for (int i = 0; i < slides.getRealCount(); i++) {
            urls.add(slides.getRealAdapter().getSliderView(i).getUrl());
        }
        String images = "http://photos.example/muslimnepal/gallery/img/";
        assertEquals(new HashSet<>(Arrays.asList(images + "blue_square.png", images + "green_circle.png", images + "purple_triangle.png")), urls);
    }

    @Test
    public void mosquesAndCafesListThePlacesFoundNearby() {
        MainActivity main = startMain();
        tap(main, R.id.action_more);
        tap(main, R.id.more_mosques);
        assertEquals(Arrays.asList("Kashmiri Taquia Mosque", "Nepali Jame Masjid"), rows(main, R.id.mosque_list, R.id.mosque_name));
        tap(main, R.id.action_more);
        tap(main, R.id.more_halaal);
        assertEquals(Arrays.asList("Al-Madina Halal Restaurant", "Kabab Corner", "Saffron Tea Cafe", "Patan Halal Kitchen"),
                rows(main, R.id.halalPlacelist, R.id.halal_place_name));
    }

    private static List<String> rows(MainActivity main, int listId, int nameId) {
        ListView list = (ListView) main.findViewById(listId);
        // Waits for the list to be filled, then builds each row with getView and reads the name
        // from it, so the list need not be laid out.
        waitFor(() -> list.getAdapter() != null);
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = text(list.getAdapter().getView(i, null, list), nameId);
        }
        return Arrays.asList(names);
    }

    @Test
    public void quranDownloadsThePdfThenOpensTheCachedCopy() {
        MainActivity main = startMain();
        tap(main, R.id.action_quran);
        ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
        // While downloading, the content is something else; it becomes a RemotePDFViewPager once
        // the file has arrived, with three pages.
        waitFor(() -> content.getChildAt(0) instanceof RemotePDFViewPager);
        assertEquals(3, ((ViewPager) content.getChildAt(0)).getAdapter().getCount());

        // A second start finds the cached file and shows a PDFViewPager straight away, with no
        // wait.
        MainActivity later = startMain();
        tap(later, R.id.action_quran);
        View shown = ((ViewGroup) later.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shown instanceof PDFViewPager);
        assertEquals(3, ((ViewPager) shown).getAdapter().getCount());
    }

    @Test
    public void serversWithNothingToGiveLeaveTheScreensWaiting() throws Exception {
        // A temporary data folder holding only the keystore, so the server still speaks TLS but
        // has no data to serve.
        java.nio.file.Path data = Files.createTempDirectory("empty");
        Files.copy(Paths.get("stubs/server/data/standin.p12"), data.resolve("standin.p12"));
        // The property must be set before start so the new server reads its data from the empty
        // folder.
        System.setProperty("standin.data", data.toString());
        StandInServer empty = StandInServer.start(0);
        StandInServer.useAsProxy(empty.port());
        try {
            // Forces Today to ask for the verse, which the empty server cannot give.
            cache().put("todaydate", "an earlier day");
            MainActivity main = startMain();
            TextView verse = (TextView) main.findViewById(R.id.verse_of_the_day);
            waitFor(() -> cache().get("prayer_time") != null);
            tap(main, R.id.action_gallery);
            waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
            // With nothing to show, the verse keeps its waiting text, nothing is cached and the
            // gallery has no slides.
            assertEquals("Please wait ...", verse.getText().toString());
            assertNull(cache().get("verseoftheday"));
            ViewPagerEx pager = (ViewPagerEx) main.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
            assertEquals(0, ((InfinitePagerAdapter) pager.getAdapter()).getRealCount());
        } finally {
            // Undone in finally so later tests get the full data and the class server as proxy
            // even if an assertion fails.
            System.clearProperty("standin.data");
            empty.stop();
            StandInServer.useAsProxy(server.port());
        }
    }

    /**
     * Set only by answerAll, so after tests that never call it there is nothing to close; a new
     * test instance starts it as null.
     */
    private ServerSocket proxy;

    /** Closes a proxy that answerAll started and points the app at the stand-in server again. */
    @After
    public void useTheStandInServerAgain() throws IOException {
        if (proxy != null) {
            proxy.close();
            StandInServer.useAsProxy(server.port());
        }
    }

    /** As the proxy: every request gets this raw HTTP answer, once go is counted down. */
    private void answerAll(String answer, CountDownLatch go) throws IOException {
        // Bound on loopback with a free port and a backlog of 50 waiting connections.
        ServerSocket socket = proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket s = socket.accept()) {
                    InputStream in = s.getInputStream();
                    // Reads until the last four bytes are CR LF CR LF, the end of the HTTP
                    // headers: each byte is shifted into head and the 32-bit int keeps only the
                    // last four. It also stops at end of stream; request bodies are not read.
                    for (int head = 0, c; head != 0x0d0a0d0a && (c = in.read()) >= 0; head = head << 8 | c) {
                    }
                    // Holds every answer until the test counts go down; a latch of 0 answers at
                    // once.
                    go.await();
                    // ISO-8859-1 maps each char to one byte, so a PDF read into a String with the
                    // same charset is sent byte for byte.
                    s.getOutputStream().write(answer.getBytes(StandardCharsets.ISO_8859_1));
                } catch (Exception e) {
                }
            }
        });
        // Daemon, so this accept loop never keeps the JVM alive; it ends when the socket is closed
        // in useTheStandInServerAgain.
        t.setDaemon(true);
        t.start();
        // From here every request the app makes goes to this socket.
        StandInServer.useAsProxy(socket.getLocalPort());
    }

    /**
     * Content-Length uses the char count, which equals the byte count because answerAll sends
     * ISO-8859-1, one byte per char.
     */
    private static String answer(String status, String body) {
        return "HTTP/1.1 " + status + "\r\nContent-Type: text/html\r\nContent-Length: " + body.length()
                + "\r\nConnection: close\r\n\r\n" + body;
    }

    /** Opens each screen (by its taps) and waits for its progress dialog to go. */
    private static void eachEndsItsWait(MainActivity main, int[]... screens) {
        // Each group of taps opens one screen; the latest dialog after them is taken as that
        // screen's progress dialog.
        for (int[] taps : screens) {
            for (int id : taps) {
                tap(main, id);
            }
            Dialog wait = ShadowDialog.getLatestDialog();
            waitFor(() -> !wait.isShowing());
        }
    }

    @Test
    public void whenTheServersFailEveryScreenStopsWaiting() throws Exception {
        // Every request gets a 503 with no body; the prayer time, mosques, halal and Quran screens
        // must each still end their wait, and the last toast reports the failure.
        answerAll(answer("503 Service Unavailable", ""), new CountDownLatch(0));
        MainActivity main = startMain();
        assertTrue(tap(main, R.id.view_all_textview) instanceof FragmentPrayerTime);
        eachEndsItsWait(main, new int[]{R.id.action_more, R.id.more_mosques}, new int[]{R.id.action_more, R.id.more_halaal},
                new int[]{R.id.action_quran});
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageThatIsNotTheListStillEndsTheWait() throws Exception {
        // A 200 whose body is HTML where the gallery expects its list must still close the
        // gallery's wait.
        answerAll(answer("200 OK", "<html>Service error</html>"), new CountDownLatch(0));
        MainActivity main = startMain();
        eachEndsItsWait(main, new int[]{R.id.action_gallery});
    }

    @Test
    public void aVerseArrivingAfterTodayWasLeftIsKept() throws Exception {
        // The answer is held until Today has been left for More, so the verse arrives with no
        // Today screen to show it, yet must still be cached.
        CountDownLatch go = new CountDownLatch(1);
        answerAll(answer("200 OK", "{\"record\":[{\"verse_of_the_day\":\"A late verse\"}]}"), go);
        cache().put("todaydate", "an earlier day");
        MainActivity main = startMain();
        tap(main, R.id.action_more);
        go.countDown();
        waitFor(() -> "A late verse".equals(cache().get("verseoftheday")));
        idle();
    }

    private static long dispatchers() {
        // Counts live Volley network dispatcher threads in the whole JVM, including ones from
        // earlier tests, hence the baseline.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    @Test
    public void leftScreensStopTheirRequestQueues() {
        cache().put("todaydate", "an earlier day");
        // Taken before startMain so only threads this test creates are counted.
        long before = dispatchers();
        MainActivity main = startMain();
        waitFor(() -> cache().get("verseoftheday") != null);
        int[][] visits = {{R.id.view_all_textview}, {R.id.action_gallery}, {R.id.action_more, R.id.more_mosques},
                {R.id.action_more, R.id.more_halaal}, {R.id.action_today}};
        for (int[] taps : visits) {
            for (int id : taps) {
                tap(main, id);
            }
        }
        // A Volley RequestQueue starts four network dispatchers by default, so at most one queue
        // may still be running once the five screens were left.
        waitFor(() -> dispatchers() <= before + 4);
    }

    @Test
    public void aQuranDownloadEndingAfterTheScreenWasLeftChangesNothing() throws Exception {
        CountDownLatch go = new CountDownLatch(1);
        // The whole PDF is served as the body, held back by go until the screen has been left.
        byte[] pdf = Files.readAllBytes(Paths.get("stubs/server/data/a_testing.pdf"));
        answerAll(answer("200 OK", new String(pdf, StandardCharsets.ISO_8859_1)), go);
        MainActivity main = startMain();
        tap(main, R.id.action_quran);
        // Cancelling the progress dialog and going to Today leaves the Quran screen before any
        // byte arrives.
        ShadowDialog.getLatestDialog().cancel();
        tap(main, R.id.action_today);
        go.countDown();
        // The download still completes into the cache directory; the 200 ms sleep gives a late
        // change of screen time to happen before Today is checked.
        waitFor(() -> new File(main.getCacheDir(), "a_testing.pdf").exists());
        Thread.sleep(200);
        assertTrue(shown(main) instanceof FragmentToday);
    }

    private static List<String> verses() throws Exception {
        // One possible verse per line.
        return Files.readAllLines(Paths.get("stubs/server/data/verses.txt"));
    }

    /** The server's timings for the day holding that moment, asked the way the app asks. */
    private static JSONObject timings(long millis) throws Exception {
        // The moment is sent in seconds, with the test's fixed coordinates and the JVM's default
        // time zone ID.
        URL url = new URL("http://api.aladhan.com/timings/" + millis / 1000 + "?latitude=27.7172&longitude=85.324&timezonestring="
                + TimeZone.getDefault().getID() + "&method=2");
        try (InputStream in = url.openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getJSONObject("timings");
        }
    }

    private static String twelveHour(String time) {
        // Turns "HH:mm" into twelve-hour time in the default locale, e.g. "13:05" becomes "01:05
        // PM" in English.
        return LocalTime.parse(time).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.getDefault()));
    }
}
