/*
 * Runs as a started service that listens to the GPS provider and rebroadcasts each fix inside the
 * app. onStartCommand calls requestLocationUpdates, which registers locationListener once on the
 * main looper with no minimum time or distance. Each onLocationChanged wraps the Location in an
 * ACTION_BROADCAST intent under EXTRA_LOCATION and sends it through LocalBroadcastManager.
 * onDestroy unregisters the listener only if registration succeeded, and binding is not offered.
 */
package com.iot.tech.afic;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

// Sends every GPS location to NewFareGuideFragment's receiver
public class LocationUpdatesService extends Service {
    public static final String ACTION_BROADCAST = "com.google.android.gms.location.sample.locationupdatesforegroundservice.broadcast";
    public static final String EXTRA_LOCATION = "com.google.android.gms.location.sample.locationupdatesforegroundservice.location";
    private static final String TAG = "LocationUpdatesService";
    LocationManager locationManager;
    /**
     * Set only after registration succeeds; it keeps repeated start commands from registering the
     * listener twice and tells onDestroy whether there is anything to remove.
     */
    boolean requestingUpdates = false;

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Intent intent = new Intent(ACTION_BROADCAST);
            intent.putExtra(EXTRA_LOCATION, location);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        requestLocationUpdates();
        // START_STICKY asks the system to recreate the service after it is killed; the recreated
        // start runs requestLocationUpdates again.
        return START_STICKY;
    }

    private void requestLocationUpdates() {
        if (requestingUpdates) {
            return;
        }
        // Without fine location permission the service stops itself instead of waiting; a later
        // start command checks the permission again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "Location permission not granted");
            stopSelf();
            return;
        }
        try {
            // Zero minimum time and zero minimum distance ask for every fix, and passing the main
            // Looper makes the listener callbacks run on the main thread.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
            requestingUpdates = true;
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Could not request location updates", e);
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        if (requestingUpdates) {
            locationManager.removeUpdates(locationListener);
            requestingUpdates = false;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }
}
