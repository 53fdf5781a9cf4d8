/*
 * Gets one location fix, then hands off to MainActivity. onCreate builds the cache, the Google API
 * client and the location request. It connects at once if fine location is already granted, or
 * asks for the permission and connects when it is granted. Once connected it uses the last known
 * location, or subscribes to updates and takes the first. saveLocation stores the address and
 * coordinates as strings under the keys MainActivity reads, disconnects, starts MainActivity and
 * finishes.
 */
package myproject.muslimnepal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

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
import java.util.List;
import java.util.Locale;

/**
 * Sets the location: waits for a fix, stores its address and coordinates, then opens MainActivity.
 */
public class SpashActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Lets onRequestPermissionsResult pick out the answer to this request.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 10000;
    private DualCache<String> mCache;
    private String mCacheId;
    private int mDiskCacheSize;
    private int mRamCacheSize;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spash);
        initcache();

        // Only fine location is checked, though the request below asks for fine and coarse
        // together.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleApiClient.connect();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
            // Only grantResults[0], the fine-location answer, decides. On denial a toast shows and
            // the activity stays on the splash screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mGoogleApiClient.connect();
            } else {
                Toast.makeText(this, "Permission denied. To use this app Go to Setting and enable Permission.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uses the last known location, else waits for the first update.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // getLastLocation returns null when there is no recent fix, and the code then waits for an
        // update.
        Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (currentLocation == null) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } else {
            saveLocation(currentLocation);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates are removed before saving, so only the first update is used.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        saveLocation(location);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    private void saveLocation(Location location) {
        // The address lookup finishes before the coordinates are stored and the next screen
        // starts. Coordinates are stored as text, which FragmentQibla parses back with
        // Double.parseDouble.
        mCache.put("current_address", getAddressName(location.getLatitude(), location.getLongitude()));
        mCache.put("current_latitude", String.valueOf(location.getLatitude()));
        mCache.put("current_longitude", String.valueOf(location.getLongitude()));
        // Disconnects before leaving, since nothing here uses the client after the fix.
        mGoogleApiClient.disconnect();

        startActivity(new Intent(SpashActivity.this, MainActivity.class));
        // Finishing removes the splash screen, so Back from MainActivity does not return to it.
        finish();
    }

    /**
     * The same address text as FragmentToday.getAddressName, so that its later comparison sees
     * no change.
     */
    private String getAddressName(double latitude, double longitude) {
        // Stays empty when the lookup finds nothing or fails.
        String returnAddress = "";
        try {
            // English address text, and at most one result.
            List<Address> addresses = new Geocoder(this, Locale.ENGLISH).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                returnAddress = addresses.get(0).getAddressLine(1);
            }
        } catch (IOException e) {
            // A failed network lookup is printed, and the empty address is returned.
            e.printStackTrace();
        }
        return returnAddress;
    }

    private void initcache() {
        // Same extras and defaults as MainActivity.initcache, so both activities build the same
        // cache.
        mCacheId = getIntent().getStringExtra("EXTRA_ID_CACHE");
        mDiskCacheSize = getIntent().getIntExtra("EXTRA_DISK_CACHE_SIZE", 2048);
        mRamCacheSize = getIntent().getIntExtra("EXTRA_RAM_CACHE_SIZE", 1024);

        CacheSerializer<String> jsonSerializer = new JsonSerializer<>(String.class);
        mCache = new Builder<String>(mCacheId, 1)
                .enableLog()
                .useSerializerInRam(mRamCacheSize, jsonSerializer)
                .useSerializerInDisk(mDiskCacheSize, true, jsonSerializer, getApplicationContext())
                .build();

        // This activity receives the connection callbacks, and onConnected starts the location
        // step.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // High accuracy, a 10 s interval and 1 s at fastest, used only while waiting for the first
        // update.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)
                .setFastestInterval(1 * 1000);
    }
}
