/*
 * Hosts the app's main screens in R.id.frame_layout. onCreate builds the string cache and wires
 * the bottom navigation so each item swaps in a new fragment. It then shows FragmentToday first.
 * The cache is built from the same extras and defaults as in SpashActivity, so the getStored
 * methods read what that activity saved, and fragments reach them by casting their host. A
 * fragment may register an OnBackPressedListener, which then handles Back instead of the default.
 */
package myproject.muslimnepal;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.vincentbrison.openlibraries.android.dualcache.Builder;
import com.vincentbrison.openlibraries.android.dualcache.CacheSerializer;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;
import com.vincentbrison.openlibraries.android.dualcache.JsonSerializer;

/**
 * Hosts the app's screens in R.id.frame_layout, switched by the bottom navigation, and hands
 * the stored location to the fragments.
 */
public class MainActivity extends AppCompatActivity {

    private DualCache<String> mCache;
    private String mCacheId;
    private int mDiskCacheSize;
    private int mRamCacheSize;
    private OnBackPressedListener onBackPressedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The cache must exist before any fragment asks for a stored value.
        initcache();

        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.main_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener
                (new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        Fragment selectedFragment = null;
                        switch (item.getItemId()) {
                            case R.id.action_today:
                                // Each selection builds a new fragment, so the screen being left
                                // keeps none of its state.
                                selectedFragment = FragmentToday.newInstance();
                                break;
                            case R.id.action_quran:
                                selectedFragment = FragmentQuran.newInstance();
                                break;
                            case R.id.action_gallery:
                                selectedFragment = FragmentGallery.newInstance();
                                break;
                            case R.id.action_more:
                                selectedFragment = FragmentMore.newInstance();
                                break;
                        }
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_layout, selectedFragment);
                        transaction.commit();
                        // Returning true shows the tapped item as selected.
                        return true;
                    }
                });

        //Manually displaying the first fragment - one time task
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first screen is added directly, without going through the navigation listener.
        transaction.replace(R.id.frame_layout, FragmentToday.newInstance());
        transaction.commit();
    }

    public String getStoredAddress() {
        // The keys here must match those SpashActivity writes in saveLocation.
        return mCache.get("current_address");
    }

    public String getStoredLatitude() {
        return mCache.get("current_latitude");
    }

    public String getStoredLongitude() {
        return mCache.get("current_longitude");
    }

    /**
     * One listener at a time; setting null brings back the default Back behaviour, since
     * onBackPressed checks for null.
     */
    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    @Override
    public void onBackPressed() {
        if (onBackPressedListener != null) {
            onBackPressedListener.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    private void initcache() {
        // Cache id and sizes come from the launching intent, falling back to 2048 for disk and
        // 1024 for RAM. SpashActivity starts this activity with no extras.
        mCacheId = getIntent().getStringExtra("EXTRA_ID_CACHE");
        mDiskCacheSize = getIntent().getIntExtra("EXTRA_DISK_CACHE_SIZE", 2048);
        mRamCacheSize = getIntent().getIntExtra("EXTRA_RAM_CACHE_SIZE", 1024);

        CacheSerializer<String> jsonSerializer = new JsonSerializer<>(String.class);
        // Version 1, with the same JSON string serializer for RAM and disk.
        mCache = new Builder<String>(mCacheId, 1)
                .enableLog()
                .useSerializerInRam(mRamCacheSize, jsonSerializer)
                .useSerializerInDisk(mDiskCacheSize, true, jsonSerializer, getApplicationContext())
                .build();
    }
}
