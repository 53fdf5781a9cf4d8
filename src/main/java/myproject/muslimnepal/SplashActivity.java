/*
 * Shows a splash screen while opening a RAM-and-disk string cache and starting a background fetch
 * of the verse of the day. The cache has to exist first, because the fetch callback writes to it
 * and the routing step reads from it. If no address has been cached, it goes straight to
 * SpashActivity; otherwise it waits three seconds and then opens MainActivity. Leaving early
 * cancels the delayed start.
 */
package myproject.muslimnepal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.vincentbrison.openlibraries.android.dualcache.Builder;
import com.vincentbrison.openlibraries.android.dualcache.CacheSerializer;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;
import com.vincentbrison.openlibraries.android.dualcache.JsonSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds: 3000 means three seconds.
     */
    private static int SPLASH_TIME_OUT = 3000;
    /**
     * Shared between the address lookup in onCreate and the fetch callback, which may run after
     * the routing decision.
     */
    private DualCache<String> mCache;
    private String mCacheId;

    private int mDiskCacheSize;
    private int mRamCacheSize;
    /**
     * Created along with the activity on the main thread, so the delayed start runs on the UI
     * thread, and onDestroy clears this same instance.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //Initialize dual cache
        initcache();


        // Returns immediately; the response arrives later on its own, so routing does not wait for
        // the verse.
        getVerseOfTheDay();

        //get Address from cache
        String Address = mCache.get("current_address");

        // A null value means no address has been stored in the cache yet.
        if (Address == null) {
            Intent i = new Intent(SplashActivity.this, SpashActivity.class);
            startActivity(i);
            finish();
        } else {
            // The Handler holds the activity for 3 seconds; onDestroy drops the pending start if
            // the user leaves first.
            handler.postDelayed(new Runnable() {


                @Override

                public void run() {

                    Intent i = new Intent(getBaseContext(), MainActivity.class);
                    startActivity(i);
                    finish();

                }

            }, SPLASH_TIME_OUT);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Fetches the day's verse and stores it under "verseoftheday", where FragmentToday reads it.
     */
    private void getVerseOfTheDay() {
        // A fresh queue per call; both callbacks stop it, so it ends after this single request.
        final RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        StringRequest getVerseRequest = new StringRequest(Request.Method.POST, "http://appserver.example/muslimnepal/verse/getVerse.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        // The literal reply "Error" is skipped. Any other reply is parsed as an
                        // object whose "record" array's first element holds "verse_of_the_day",
                        // and a parse failure leaves the previously cached verse in place.
                        if (!response.equals("Error")) {
                            try {
                                JSONObject record = new JSONObject(response).getJSONArray("record").getJSONObject(0);
                                mCache.put("verseoftheday", record.getString("verse_of_the_day"));
                            } catch (JSONException e) {
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                    }
                });
        // A 10000 ms timeout with zero retries means a single attempt, so the POST is never
        // repeated.
        getVerseRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(getVerseRequest);
    }

    private void initcache() {

        mCacheId = getIntent().getStringExtra("EXTRA_ID_CACHE");
        // When the starting intent carries no size extras, the sizes default to 2048 for disk and
        // 1024 for RAM; the cache id also comes from the intent.
        mDiskCacheSize = getIntent().getIntExtra("EXTRA_DISK_CACHE_SIZE", 2048);
        mRamCacheSize = getIntent().getIntExtra("EXTRA_RAM_CACHE_SIZE", 1024);

        // One JSON serializer is shared by the RAM and disk layers, so both store the strings the
        // same way.
        CacheSerializer<String> jsonSerializer = new JsonSerializer<>(String.class);

        mCache = new Builder<String>(mCacheId, 1)
                .enableLog()
                .useSerializerInRam(mRamCacheSize, jsonSerializer)
                .useSerializerInDisk(mDiskCacheSize, true, jsonSerializer, getApplicationContext())
                .build();
    }
}
