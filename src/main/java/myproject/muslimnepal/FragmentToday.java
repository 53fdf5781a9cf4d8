/*
 * Shows the home screen: the stored place, the next prayer time, the verse of the day, a greeting
 * card and a horizontal row of feature shortcuts. onStart builds the cache and the location client
 * in initcache, connects the client, then calls init, which wires the views, reads the stored
 * location and starts two Volley requests whose listeners fill the views. The DualCache holds the
 * last date shown, the last verse and the raw prayer-time reply, so a new verse is fetched only
 * when the formatted date changes. When the client connects, the geocoded address is compared with
 * the cached one, and a mismatch clears the cache and sends the user to the splash screen. onStop
 * stops the shared queue and the location client.
 */
package myproject.muslimnepal;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.vincentbrison.openlibraries.android.dualcache.Builder;
import com.vincentbrison.openlibraries.android.dualcache.CacheSerializer;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;
import com.vincentbrison.openlibraries.android.dualcache.JsonSerializer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the connection, failure and location listener of the client built in
 * initcache; only onConnected does any work, and the other three callbacks are empty.
 */
public class FragmentToday extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    /**
     * String store under the keys todaydate, verseoftheday, prayer_time and current_address; it is
     * built in initcache, so it is null until onStart runs.
     */
    private DualCache<String> mCache;
    private String mCacheId;
    private int mDiskCacheSize;
    private int mRamCacheSize;
    /**
     * High-accuracy update request, used only when the client has no last known location.
     */
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    private TextView prayerLocation, nextPrayerTime, nextPrayerName, viewAllPrayerTime, greetingCard, verseOfTheDay;
    private String currentAddress;
    private String timeStamp;
    private String currentTime;
    private String currentTimeZone;
    /**
     * Live coordinates from the fused provider; they are used only to geocode the address that
     * onConnected compares.
     */
    private double currentLatitude;
    private double currentLongitude;
    /**
     * Coordinates parsed from the stored values in init; these, not the live ones, go into the
     * prayer-time URL.
     */
    double final_latitude;
    double final_longitude;
    private Activity activity;
    private Calendar c;

    //For Horizontal List View
    private ArrayList<String> alName;
    private ArrayList<Integer> alImage;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Queue for the prayer-time request, created in init and stopped in onStop; getVerse makes its
     * own queue instead.
     */
    private RequestQueue requestQueue;


    public static FragmentToday newInstance() {
        FragmentToday fragment = new FragmentToday();
        return fragment;

    }

    public FragmentToday() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        activity = getActivity();
        // The host activity is saved just above because init, initcache and the callbacks all use
        // it, and onCreateView runs before onStart.
        return inflater.inflate(R.layout.fragment_today, container, false);

    }


    @Override
    public void onStart() {
        super.onStart();
        // Order matters: initcache builds mCache and mGoogleApiClient, so it must run before
        // connect and before init, whose getTodayDate reads the cache.
        initcache();
        // connect returns at once and onConnected runs later, so the address check can come after
        // the views are already filled.
        mGoogleApiClient.connect();
        init();
    }


    private void init() {

  /*===============================================================================================
  *               Initializing the Views
  */
        prayerLocation = (TextView) activity.findViewById(R.id.prayer_location);
        // Views are looked up through the activity, so the fragment layout must already be
        // attached, which holds from onStart on.
        nextPrayerTime = (TextView) activity.findViewById(R.id.next_prayer_time);
        nextPrayerName = (TextView) activity.findViewById(R.id.name_of_prayer);
        viewAllPrayerTime = (TextView) activity.findViewById(R.id.view_all_textview);
        greetingCard = (TextView) activity.findViewById(R.id.greeting_card);
        verseOfTheDay = (TextView) activity.findViewById(R.id.verse_of_the_day);

        //Set the verse of the day
        verseOfTheDay.setText("Please Wait ...");

        //Set the greeting card
        Bitmap cardImage = FragmentCardImages.decodeSampledBitmapFromResource(getResources(), R.drawable.card3, 200, 200);
        greetingCard.setBackground(new BitmapDrawable(getResources(), cardImage));

  /*===============================================================================================
  *               Load the stored location
  */

        String storedAddress = ((MainActivity)getActivity()).getStoredAddress();
        String storedLatitude = ((MainActivity)getActivity()).getStoredLatitude();
        String storedLongitude = ((MainActivity)getActivity()).getStoredLongitude();
        // The stored coordinates arrive as strings; parseDouble throws on a null or non-numeric
        // value, which stops init before any request is made.
        final_latitude = Double.parseDouble( storedLatitude);
        final_longitude = Double.parseDouble( storedLongitude);
        prayerLocation.setText( storedAddress );

  /*===============================================================================================
  *               Getting today date and timestamp
  */
        getTodayDate();

  /*===============================================================================================
  *               Fetch the data from the server to get Today prayerTime
  */


        requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        // timeStamp from getTodayDate, this zone ID and the queue made just above must all be set
        // before getTodayPrayerTime builds its URL and enqueues.
        currentTimeZone = TimeZone.getDefault().getID();
        getTodayPrayerTime();


  /*===============================================================================================
  *               Initializing Horizontal list view
  */
        alName = new ArrayList<>(Arrays.asList("Calendar", "Mosques NearBy", "Cafe & Restaurant", "Qibla", "Tasbih"));
        // Five names and five drawables in the same order, so index i pairs each label with its
        // icon.
        alImage = new ArrayList<>(Arrays.asList(R.drawable.more_features_calendar, R.drawable.more_features_mosque, R.drawable.more_features_halal, R.drawable.more_features_qibla, R.drawable.more_features_tasbih));

        // 1. get a reference to recyclerView
        mRecyclerView = (RecyclerView) activity.findViewById(R.id.recycler_view);


        // 2. set layoutManger
        mRecyclerView.setHasFixedSize(true);
        // A horizontal, non-reversed manager gives the side-scrolling row; setHasFixedSize above
        // tells the RecyclerView that adapter changes do not alter its own size.
        mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // 3. set adapter
        mAdapter = new HLVAdapter(activity, alName, alImage, getFragmentManager());
        mRecyclerView.setAdapter(mAdapter);
        // Nested scrolling is off, so the row does not pass its scroll to an enclosing scrolling
        // parent.
        mRecyclerView.setNestedScrollingEnabled(false);



        //prayerTimes list clicked
        viewAllPrayerTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Fragment selectedFragment = FragmentPrayerTime.newInstance();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // replace swaps the content of frame_layout for the prayer-time list; no back
                // stack entry is added, so Back does not return here.
                transaction.replace(R.id.frame_layout, selectedFragment);
                transaction.commit();
            }
        });


        //greeting card clicked
        greetingCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                Intent intent = new Intent(getActivity(), GreetingCardActivity.class);
                startActivity(intent);

            }
        });

    }

    private String getTodayDate()
    {

        //Getting todays date for Navigation Drawer Title
        c = Calendar.getInstance();
        // Full day and month names; the same string is both the title and the cached todaydate
        // value, so the date check compares exactly this text.
        SimpleDateFormat df = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
        String today = df.format(c.getTime());


        // Seconds since the epoch as text, for example 12 345 ms gives "12"; the prayer-time URL
        // takes this value in its path.
        timeStamp = "" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

        //Get the current time
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
        // Uses the same "hh:mm aa" pattern that calculateTimeDifference parses, so currentTime can
        // be compared with the converted prayer times.
        currentTime = timeFormat.format(new Date());
        activity.setTitle("Date: " + today);


        // Three cases. No cached date stores today and shows the cached verse. The same date shows
        // the cached verse. A different date stores today and fetches a new verse. So a fetch
        // happens only when the date text changes.
        String oldDate = mCache.get("todaydate");
        if (oldDate == null)
        {
            mCache.put("todaydate", today);
            verseOfTheDay.setText("Please Wait ...");
            String verse = mCache.get("verseoftheday");
            verseOfTheDay.setText(verse);

        } else if (oldDate.equals(today)) {
            //the date is same as last day, show the cached verse
            verseOfTheDay.setText("Please Wait ...");
            String verse = mCache.get("verseoftheday");
            verseOfTheDay.setText(verse);
        } else {
            mCache.put("todaydate", today);
            verseOfTheDay.setText("Please wait ...");
            // getVerse returns at once, and its reply later replaces the waiting text.
            getVerse();
        }

        return today;
    }

    /**
     * Fetches the verse over POST using its own request queue, stopped once the request ends. The
     * background thread only enqueues the request; Volley delivers the listener on the main thread,
     * so the TextView can be updated there.
     */
    private void getVerse() {

        final RequestQueue requestQueue = Volley.newRequestQueue(activity.getApplicationContext());

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request goes through the local queue, not the field, so stopping it in the
                // listeners leaves the prayer-time queue running.
                StringRequest getVerseRequest = new StringRequest(Request.Method.POST,"http://appserver.example/muslimnepal/verse/getVerse.php",
                        new com.android.volley.Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response)
                            {
                                requestQueue.stop();
                                // A body of exactly "Error" skips parsing, display and caching, so
                                // the waiting text stays.
                                if (!response.equals("Error"))
                                {
                                    String verseoftheday = "";
                                    try
                                    {
                                        JSONObject jsonResult = new JSONObject(response);

                                        JSONArray array = jsonResult.getJSONArray("record");
                                        JSONObject record = array.getJSONObject(0);
                                        // Only the first element of record is read.
                                        verseoftheday = record.getString("verse_of_the_day");
                                    }
                                    catch (JSONException e)
                                    {
                                    }

                                    // If the JSON cannot be parsed, verseoftheday stays empty, and
                                    // that empty text is both shown and cached.
                                    verseOfTheDay.setText(verseoftheday);
                                    mCache.put("verseoftheday", verseoftheday);
                                    // Calling this again finds today's date already cached and
                                    // takes the cached-verse branch, which shows the stored verse.
                                    getTodayDate();
                                }
                            }
                        }, new com.android.volley.Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Stopped here too, since every fetch creates a new queue.
                        requestQueue.stop();
                        // Shows the verse stored before instead of the waiting text.
                        verseOfTheDay.setText(mCache.get("verseoftheday"));
                    }
                });
                // A 10 000 ms timeout with zero retries, so a reply slower than ten seconds goes
                // straight to onErrorResponse.
                getVerseRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                requestQueue.add(getVerseRequest);

            }
        }).start();
    }

    private void getTodayPrayerTime()
    {

        // Built on the calling thread from fields set in init: the timestamp picks the day, the
        // coordinates the place, and timezonestring the zone of the returned times.
        final String url_prayer = "http://api.aladhan.com/timings/" + timeStamp + "?latitude=" + final_latitude + "&longitude=" + final_longitude + "&timezonestring=" + currentTimeZone + "&method=2";

        new Thread(new Runnable() {
            @Override
            public void run() {
                StringRequest getTimeRequest = new StringRequest(Request.Method.GET, url_prayer,
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                // Only a body of exactly lowercase "error" skips caching and
                                // display.
                                if (!response.equals("error")) {
                                    // The raw reply is cached under prayer_time before parsing, so
                                    // even a reply that showPrayerTime cannot parse is stored.
                                    mCache.put("prayer_time", response);
                                    showPrayerTime(response);

                                }
                            }
                        }, new com.android.volley.Response.ErrorListener() {
                    // Failures are dropped, so the next-prayer views keep whatever text they had.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                getTimeRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                requestQueue.add(getTimeRequest);

            }
        }).start();


    }


    /**
     * Reads the six times from data.timings, converts each to 12-hour text, then shows the first
     * one whose difference from currentTime is zero or more.
     */
    private void showPrayerTime(String response) {

        //checking the current time

        String time_fajir = "";
        String time_sunrise = "";
        String time_dhuhr = "";
        String time_asr = "";
        String time_maghrib = "";
        String time_isha = "";


        try{

            JSONObject jsonResult = new JSONObject(response);
            JSONObject data;
            data = jsonResult.getJSONObject("data");
            JSONObject timings = data.getJSONObject("timings");
            time_fajir = timings.getString("Fajr");
            time_fajir =  timeConverter(time_fajir);

            time_sunrise = timings.getString("Sunrise");
            time_sunrise =  timeConverter(time_sunrise);

            time_dhuhr = timings.getString("Dhuhr");
            time_dhuhr =  timeConverter(time_dhuhr);

            time_asr = timings.getString("Asr");
            time_asr =  timeConverter(time_asr);

            time_maghrib = timings.getString("Maghrib");
            time_maghrib =  timeConverter(time_maghrib);

            time_isha = timings.getString("Isha");
            time_isha =  timeConverter(time_isha);

            // Checked in day order, so the first non-negative difference is the next entry. At
            // "01:00 PM", with Dhuhr "12:10 PM" and Asr "03:30 PM", Fajr, Sunrise and Dhuhr give
            // negatives and Asr gives 150, so Asr is shown. A time equal to now counts as next.
            if((calculateTimeDifference(currentTime, time_fajir)) >= 0){
                nextPrayerTime.setText(time_fajir);
                nextPrayerName.setText("Fajir");

            }else if((calculateTimeDifference(currentTime, time_sunrise)) >= 0){
                nextPrayerTime.setText(time_sunrise);
                nextPrayerName.setText("Sunrise");

            }else if((calculateTimeDifference(currentTime, time_dhuhr)) >= 0){
                nextPrayerTime.setText(time_dhuhr);
                nextPrayerName.setText("Dhuhr");

            }else if((calculateTimeDifference(currentTime, time_asr)) >= 0){
                nextPrayerTime.setText(time_asr);
                nextPrayerName.setText("Asr");

            }else if((calculateTimeDifference(currentTime, time_maghrib)) >= 0){
                nextPrayerTime.setText(time_maghrib);
                nextPrayerName.setText("Maghrib");
            }else if((calculateTimeDifference(currentTime, time_isha)) >= 0){
                nextPrayerTime.setText(time_isha);
                nextPrayerName.setText("Isha");
            }

        }
        catch (JSONException e){
        }
    }

    /**
     * Returns endTime minus startTime in minutes, positive when endTime is later. Both strings
     * land on the same epoch day, so nothing wraps past midnight: "11:50 PM" to "12:10 AM" gives
     * -1420. Any parse failure returns 0, which callers read as not yet passed.
     */
    private long calculateTimeDifference(String startTime, String endTime){

        long diff = 0;

        SimpleDateFormat diffTimeFormat = new SimpleDateFormat("hh:mm aa");

        Date d1;
        Date d2;

        try {
            d1 = diffTimeFormat.parse(startTime);
            d2 = diffTimeFormat.parse(endTime);

            //in milliseconds
            long diffAbs = d2.getTime() - d1.getTime();
            // whole minutes, so a time passed less than an hour ago still counts as negative
            long diffMinutes = diffAbs / (60 * 1000);

            // Both strings carry only hours and minutes, so the millisecond difference is always a
            // multiple of 60 000 and the division is exact. For example, "09:15 AM" to "12:05 PM"
            // is 10 200 000 ms, or 170.
            diff = diffMinutes;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return diff;
    }


    /**
     * Turns 24-hour "HH:mm" text into 12-hour text, so "17:45" becomes "05:45 PM". Text that does
     * not parse gives "", which calculateTimeDifference cannot parse either, so its difference is
     * 0 and that prayer is picked as next.
     */
    private String timeConverter(String givenTime){

        String returnValue = "";

        try {
            SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
            // A single "a" and "aa" print the same AM/PM marker, so this output parses with the
            // "hh:mm aa" pattern used for comparing.
            SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a");
            Date _24HourDt = _24HourSDF.parse(givenTime);
            returnValue =  _12HourSDF.format(_24HourDt);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnValue;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Ends what onStart began: the request queue, the location client and its updates.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Stops only the field queue; each verse queue is stopped by its own listeners.
        requestQueue.stop();
        // removeLocationUpdates needs a connected client, hence the check before disconnect.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mGoogleApiClient.disconnect();
    }

    private void initcache() {
        // The cache id and both sizes come from the host activity's intent; if the extras are
        // missing, the sizes fall back to 2048 for disk and 1024 for RAM.
        mCacheId = activity.getIntent().getStringExtra("EXTRA_ID_CACHE");

        mDiskCacheSize = activity.getIntent().getIntExtra("EXTRA_DISK_CACHE_SIZE", 2048);
        mRamCacheSize = activity.getIntent().getIntExtra("EXTRA_RAM_CACHE_SIZE", 1024);

        CacheSerializer<String> jsonSerializer = new JsonSerializer<>(String.class);
        // Built with version 1 under the given id; the RAM and disk layers store strings through
        // the same JSON serializer.
        mCache = new Builder<String>(mCacheId, 1)
                .enableLog()
                .useSerializerInRam(mRamCacheSize, jsonSerializer)
                .useSerializerInDisk(mDiskCacheSize, true, jsonSerializer, activity.getApplicationContext())
                .build();

        // Built here and connected only in onStart after this call returns; all three callbacks
        // come to this fragment.
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // 10 s interval with a 1 s fastest rate; used only by requestLocationUpdates in
        // onConnected.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)        // 10 seconds, in milliseconds
                .setFastestInterval(1 * 1000); // 1 second, in milliseconds
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // getLastLocation can return null when no fix is known. Updates are then requested, but
        // onLocationChanged ignores them, so the address check runs only on a connection that
        // already has a last location.
        Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (currentLocation == null )
        {
            // Updates are requested only if fine or coarse permission is granted; without either,
            // nothing happens.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED )
            {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }

        }
        else
        {
            currentLatitude = currentLocation.getLatitude();
            currentLongitude = currentLocation.getLongitude();
            currentAddress = getAddressName();
            String oldAddress = mCache.get("current_address");

            // The geocoded text is compared with the cached current_address, and any difference
            // opens the dialog, including an empty result when the geocoder finds nothing.
            if (!oldAddress.equals(currentAddress)) {
                locationChanged();
            }
        }
    }



    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * The dialog cannot be cancelled, so its single OK button is the only way out. That button
     * clears the cache, opens SpashActivity and finishes the host activity.
     */
    private void locationChanged() {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage("Your location has been changed. Please set the location")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                        mCache.invalidate();
                        Intent i = new Intent(activity.getBaseContext(), SpashActivity.class);
                        startActivity(i);
                        activity.finish();
                    }
                });
        // Create the AlertDialog object and show it
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    @Override
    public void onLocationChanged(Location location) {

    }

    private String getAddressName() {
        String returnAddress = "";
        Geocoder geocoder = new Geocoder(activity, Locale.ENGLISH);

        try {
            List<Address> addresses = geocoder.getFromLocation(currentLatitude, currentLongitude, 1);

            if (addresses != null && !addresses.isEmpty()) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("Address:\n");
                for (int i = 0; i < returnedAddress.getMaxAddressLineIndex(); i++)
                {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                returnAddress = returnedAddress.getAddressLine(1);
            }

        } catch (IOException e) {
            e.printStackTrace();

        }
        return returnAddress;
    }

}
