/*
 * Shows one day's prayer times for the stored location and lets the user step one day forward or
 * back. Each start binds the views and reads today's timetable JSON from a disk-and-RAM cache
 * under "prayer_time". It then asks the timings web service for the neighbouring days and stores
 * the answers under "prayer_time_tomorrow" and "prayer_time_yesterday", and the arrow buttons
 * appear only once those answers arrive. A single Calendar field is shifted by each date lookup,
 * so the tomorrow lookup must run before the yesterday lookup with the step sizes used here,
 * leaving the calendar one day before the shown day. showTodayPrayerTime parses a cached answer
 * and fills the labels through timeConverter.
 */
package myproject.muslimnepal;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPrayerTime extends Fragment {
    private Activity activity;
    /**
     * Built in readFromCache on every start; the arrow handlers read it and the response listeners
     * write it, so it must exist before any request is sent.
     */
    private DualCache<String> mCache;
    private String mCacheId;
    private int mDiskCacheSize;
    private int mRamCacheSize;
    private TextView todayDate;
    TextView fajirTime,sunriseTime,dhuhrTime, asrTime,midnigtTime, maghribTime,ishaTime, imsakTime,sunsetTime;
    private String storedTodayPrayerTime;
    /**
     * Epoch seconds for midnight of the requested day, set by getNextDate and getPreviousDate just
     * before the request URL is built from them.
     */
    private String timeStampPrayer, timeStampPrayerTomorrow,timeStampPrayerYesterday;
    private String currentTimeZone, final_latitude, final_longitude;
    /**
     * Shared date cursor: getTodayDate sets it to now, and each getNextDate or getPreviousDate
     * call moves it from wherever it was rather than from today.
     */
    private Calendar calendar;
    private RequestQueue requestQueuePrayerTime;
    private ImageView prayingImage;
    /**
     * Label text for the neighbouring days, shown in the date view when an arrow is tapped; each
     * holds the result of the latest lookup in its direction.
     */
    String  getNextDate, getPreviousDate;
    private ImageView nextDate,previousDate ;

    public static FragmentPrayerTime newInstance()
    {
        FragmentPrayerTime fragment = new FragmentPrayerTime();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        return inflater.inflate(R.layout.fragment_prayer_time,container,false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Order matters: init sets the calendar to today, and readFromCache builds mCache before
        // any response can arrive. Then +1 followed by -2 fetches tomorrow and yesterday and
        // leaves the calendar on yesterday.
        init();
        readFromCache();
        getTomorrowTime(1);
        getYesterdayTime(2);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the queue so pending requests do not deliver after the screen is gone; init
        // creates a fresh queue on the next start.
        requestQueuePrayerTime.stop();
    }

    private  void  init(){

        // Cache id and sizes come from the hosting activity's intent, with 2048 and 1024 used when
        // the size extras are absent.
        mCacheId = activity.getIntent().getStringExtra("EXTRA_ID_CACHE");
        mDiskCacheSize = activity.getIntent().getIntExtra("EXTRA_DISK_CACHE_SIZE",2048);
        mRamCacheSize = activity.getIntent().getIntExtra("EXTRA_RAM_CACHE_SIZE",1024);
        todayDate = (TextView) activity.findViewById(R.id.today_date_txtView);
        nextDate = (ImageView)activity.findViewById(R.id.next_date);
        previousDate = (ImageView) activity.findViewById(R.id.previous_date);

        requestQueuePrayerTime = Volley.newRequestQueue(activity.getApplicationContext());
        prayingImage = (ImageView) activity.findViewById(R.id.praying_img);
        prayingImage.setImageBitmap(FragmentCardImages.decodeSampledBitmapFromResource(getResources(), R.drawable.prayer_time_img, 500, 500));

        fajirTime = (TextView)activity.findViewById(R.id.fajir_time);
        sunriseTime = (TextView) activity.findViewById(R.id.sunrise_time);
        dhuhrTime = (TextView) activity.findViewById(R.id.dhuhr_time);
        asrTime = (TextView) activity.findViewById(R.id.asr_time);
        maghribTime = (TextView) activity.findViewById(R.id.maghrib_time);
        ishaTime = (TextView) activity.findViewById(R.id.isha_time);
        // The device zone id is sent with each request, so the returned times are in local time.
        currentTimeZone = TimeZone.getDefault().getID();
        // The cast requires the host activity to be a MainActivity; the coordinates are kept as
        // strings and pasted into the request URL unchanged.
        final_latitude=((MainActivity)getActivity()).getStoredLatitude();
        final_longitude=((MainActivity)getActivity()).getStoredLongitude();
        todayDate.setText(getTodayDate());
        // Both arrows stay hidden until a response for that direction arrives in this session.
        nextDate.setVisibility(View.GONE);
        previousDate.setVisibility(View.GONE);
        nextDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With day D shown and the calendar on D-1, this shows the cached D+1. Then +3
                // moves the calendar to D+2 for the new tomorrow, and -2 brings it to D for the
                // new yesterday, again one day before the day now shown.
                todayDate.setText(getNextDate);
                storedTodayPrayerTime = mCache.get("prayer_time_tomorrow");
                showTodayPrayerTime(storedTodayPrayerTime);
                getTomorrowTime(3);
                getYesterdayTime(2);
            }
        });
        previousDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With day D shown and the calendar on D-1, this shows the cached D-1. Then +1
                // fetches D as the new tomorrow, and -2 fetches D-2 as the new yesterday, leaving
                // the calendar one day before the day now shown.
                todayDate.setText(getPreviousDate);
                storedTodayPrayerTime =  mCache.get("prayer_time_yesterday");
                showTodayPrayerTime(storedTodayPrayerTime);
                getTomorrowTime(1);
                getYesterdayTime(2);
            }
        });

    }
    /**
     * The cache is rebuilt on each start under the intent's id with app version 1. Today's times
     * are read from key "prayer_time", which FragmentToday writes.
     */
    private void readFromCache(){
        CacheSerializer<String> jsonSerializer = new JsonSerializer<>(String.class);
        mCache = new Builder<String>(mCacheId, 1)
                .enableLog()
                .useSerializerInRam(mRamCacheSize,jsonSerializer)
                .useSerializerInDisk(mDiskCacheSize,true,jsonSerializer,activity.getApplicationContext())
                .build();

       storedTodayPrayerTime = mCache.get("prayer_time");

       showTodayPrayerTime(storedTodayPrayerTime);

    }

    private String getTodayDate() {
        // Also resets the shared calendar to the current moment, which all later date lookups
        // shift from.
        calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
        String today = df.format(calendar.getTime());
        return today;
    }


    private void showTodayPrayerTime(String response){
        String time_fajir ="";
        String time_sunrise ="";
        String time_dhuhr ="";
        String time_asr ="";
        String time_maghrib ="";
        String time_isha ="";


        Log.e("RESPONSE",""+response);
        // Nothing cached yet: the labels keep their text.
        if (response == null) {
            return;
        }
        // All reads happen before any setText, so a malformed body or a missing key throws into
        // the empty catch and every label keeps its old text.
        try {
            JSONObject result = new JSONObject(response);
            // Expected shape: data.timings holds the named times as "HH:mm" strings.
            result = result.getJSONObject("data").getJSONObject("timings");
            // The body reads the same fixed keys on every pass, so the pass count does not change
            // the result; an empty timings object skips the loop and every label is set to an
            // empty string.
            for (int i = 0; i < result.length(); i++) {
                time_fajir = result.getString("Fajr");
                time_fajir = timeConverter(time_fajir);

                time_sunrise = result.getString("Sunrise");
                time_sunrise = timeConverter(time_sunrise);

                time_dhuhr = result.getString("Dhuhr");
                time_dhuhr = timeConverter(time_dhuhr);

                time_asr = result.getString("Asr");
                time_asr = timeConverter(time_asr);

                time_maghrib = result.getString("Maghrib");
                time_maghrib = timeConverter(time_maghrib);

                time_isha = result.getString("Isha");
                time_isha = timeConverter(time_isha);
            }
            fajirTime.setText(time_fajir);
            sunriseTime.setText(time_sunrise);

            dhuhrTime.setText(time_dhuhr);
            asrTime.setText(time_asr);
            maghribTime.setText(time_maghrib);
            ishaTime.setText(time_isha);


        }catch (JSONException e){}

    }
    /**
     * Converts 24-hour text to 12-hour text, e.g. "13:05" becomes "01:05 PM" (with the AM/PM
     * marker of the default locale). Input that does not parse gives an empty string.
     */
    private String timeConverter(String givenTime){
        String returnValue="";
        try {
            SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
            SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a");
            Date _24HourDt = _24HourSDF.parse(givenTime);
            returnValue =_12HourSDF.format(_24HourDt);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    // moves the shared calendar forward, so later calls start from the shifted day
    private    String getNextDate(int dayfront){

            calendar.add(Calendar.DATE, dayfront);
            SimpleDateFormat df = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
            String tomorrowDate = df.format(calendar.getTime());
            try {
                // Parsing the formatted day back drops the time of day, so the result is midnight
                // in the default zone, divided by 1000 to give epoch seconds for the request path.
                Date date = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.getDefault()).parse(tomorrowDate);
                timeStampPrayerTomorrow = String.valueOf(date.getTime() / 1000);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return tomorrowDate;

    }

    /**
     * Fetches prayer times for the day that lies days after the calendar's current day and moves
     * the calendar there. The URL is built on the calling thread from timeStampPrayerTomorrow,
     * which getNextDate has just set.
     */
    private void getTomorrowTime(int days){
        getNextDate = getNextDate(days);
        String url_prayer_tomorrow = "http://api.aladhan.com/timings/"+timeStampPrayerTomorrow+"?latitude="+final_latitude+"&longitude="+final_longitude+"&timezonestring="+currentTimeZone+"&method=2";
        // The thread only enqueues the request. Volley performs it on its own threads and delivers
        // the listeners on the main thread, which lets the listener change the arrow's visibility.
        Thread timeValueThread = new Thread(new Runnable() {
            @Override
            public void run() {
                StringRequest getTimeRequest = new StringRequest(Request.Method.GET, url_prayer_tomorrow,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // A body of exactly "error" is not cached; any other body is
                                // stored for the next arrow tap. Network failures reach the empty
                                // error listener and leave the arrow as it was.
                                if(!(response.equals("error"))){
                                    mCache.put("prayer_time_tomorrow", response);
                                    nextDate.setVisibility(View.VISIBLE);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
                // 10-second timeout with zero retries, so each lookup makes one attempt.
                getTimeRequest.setRetryPolicy(new DefaultRetryPolicy(
                        10000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueuePrayerTime.add(getTimeRequest);
            }
        });
        timeValueThread.start();


    }

    // moves the shared calendar back, so later calls start from the shifted day
    private   String getPreviousDate(int dayback){

        calendar.add(Calendar.DATE, -dayback);
        SimpleDateFormat df = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
        String requiredDate = df.format(calendar.getTime());
        try {
            Date date = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.getDefault()).parse(requiredDate);
            // Same midnight-to-epoch-seconds derivation as in getNextDate, but for the earlier
            // day.
            timeStampPrayerYesterday = String.valueOf(date.getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return requiredDate;

    }

     /**
      * Mirror of getTomorrowTime for the earlier day: it moves the calendar back, caches the
      * answer under "prayer_time_yesterday" and reveals the back arrow.
      */
     private void getYesterdayTime(int days){
         getPreviousDate= getPreviousDate(days);
         String url_prayer_yesterday = "http://api.aladhan.com/timings/"+timeStampPrayerYesterday+"?latitude="+final_latitude+"&longitude="+final_longitude+"&timezonestring="+currentTimeZone+"&method=2";
         Thread timeValueThread = new Thread(new Runnable() {
             @Override
             public void run() {
                 StringRequest getTimeRequest = new StringRequest(Request.Method.GET, url_prayer_yesterday,
                         new Response.Listener<String>() {
                             @Override
                             public void onResponse(String response) {
                                 if(!(response.equals("error"))){

                                     mCache.put("prayer_time_yesterday", response);
                                     previousDate.setVisibility(View.VISIBLE);
                                 }
                             }
                         },
                         new Response.ErrorListener() {
                             @Override
                             public void onErrorResponse(VolleyError error) {

                             }
                         });
                 getTimeRequest.setRetryPolicy(new DefaultRetryPolicy(
                         10000,
                         0,
                         DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                 requestQueuePrayerTime.add(getTimeRequest);
             }
         });
         timeValueThread.start();


    }

}
