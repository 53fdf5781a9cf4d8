/*
 * Points a needle towards the Kaaba. onStart reads the stored coordinates from MainActivity,
 * computes the bearing once, shows it as text and turns the needle to it, then gets the sensor
 * manager. Between onResume and onPause the fragment listens to the accelerometer and
 * magnetometer. Each reading replaces one of two saved vectors, and once both exist the device
 * heading is subtracted from the bearing to rotate the needle. onStart must run before onResume,
 * since it sets the sensor manager and needle those later steps use.
 */
package myproject.muslimnepal;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the bearing from the stored location to the Kaaba and turns the needle by it, less the
 * device's heading.
 */
public class FragmentQibla extends Fragment implements SensorEventListener {

    /**
     * Decimal degrees, north and east positive.
     */
    private static final double KAABA_LATITUDE = 21.4225;
    private static final double KAABA_LONGITUDE = 39.8262;
    private Activity activity;
    private SensorManager sensorManager;
    private ImageView qiblaNeedle;
    private float qiblaBearing;
    /**
     * The latest reading from each sensor. Each stays null until its first event, and the needle
     * keeps the plain bearing until both have arrived.
     */
    private float[] gravity, geomagnetic;

    public static FragmentQibla newInstance() {
        FragmentQibla fragment = new FragmentQibla();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        return inflater.inflate(R.layout.frag_qibla, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The host must be MainActivity. Both stored values must hold number text, since
        // parseDouble throws on null or on anything else.
        double latitude = Double.parseDouble(((MainActivity) activity).getStoredLatitude());
        double longitude = Double.parseDouble(((MainActivity) activity).getStoredLongitude());
        qiblaBearing = (float) bearingToKaaba(latitude, longitude);

        qiblaNeedle = (ImageView) activity.findViewById(R.id.qibla_needle);
        qiblaNeedle.setRotation(qiblaBearing);
        TextView qiblaDirection = (TextView) activity.findViewById(R.id.qibla_direction);
        // Locale.US keeps the decimal point a dot in any phone language.
        qiblaDirection.setText(String.format(Locale.US, "Qibla: %.1f° from north", qiblaBearing));
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both sensors report to this same listener; onSensorChanged tells them apart by type.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {
        super.onPause();
        // One call removes the listener from both sensors.
        sensorManager.unregisterListener(this);
    }

    /**
     * Initial great-circle bearing in degrees from north, 0 to 360.
     */
    static double bearingToKaaba(double latitude, double longitude) {
        // Initial great-circle bearing: y and x are the east and north parts of the direction to
        // the target, and atan2 turns them into an angle from north.
        double fromLatitude = Math.toRadians(latitude);
        double toLatitude = Math.toRadians(KAABA_LATITUDE);
        double deltaLongitude = Math.toRadians(KAABA_LONGITUDE - longitude);
        double y = Math.sin(deltaLongitude) * Math.cos(toLatitude);
        double x = Math.cos(fromLatitude) * Math.sin(toLatitude) - Math.sin(fromLatitude) * Math.cos(toLatitude) * Math.cos(deltaLongitude);
        // atan2 gives -180 to 180 degrees. Adding 360 and taking the remainder maps that to 0 to
        // 360, so -90 becomes 270.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Any sensor other than the accelerometer counts as magnetic, which holds because only
            // these two are registered. clone gives a separate copy of the event's array.
            gravity = event.values.clone();
        } else {
            geomagnetic = event.values.clone();
        }
        float[] rotation = new float[9];
        // getRotationMatrix returns false when the readings give no usable matrix, and the needle
        // then keeps its last angle.
        if (gravity != null && geomagnetic != null && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            // orientation[0] is the azimuth in radians, with 0 facing magnetic north. With a
            // bearing of 270 and the phone facing 90, the needle turns 180 relative to the screen.
            float heading = (float) Math.toDegrees(orientation[0]);
            qiblaNeedle.setRotation(qiblaBearing - heading);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
