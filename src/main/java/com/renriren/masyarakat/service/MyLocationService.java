/*
 * Runs as a started service. It listens to the GPS and network providers and, on each fix, updates
 * the shared coordinates in UserData and UserPref before announcing the fix by local broadcast. It
 * stops itself when the local broadcast "unlocked-stoplocationservice" arrives or when location
 * permission is missing. onDestroy then detaches both the location listener and that stop
 * receiver.
 */
package com.renriren.masyarakat.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.renriren.masyarakat.utils.UserData;
import com.renriren.masyarakat.utils.UserPref;

/** Reports each position fix as the local broadcast "panicbutton-event". */
public class MyLocationService extends Service implements LocationListener {

    /**
     * Set in onCreate and used again in onDestroy to remove this listener.
     */
    private LocationManager locationManager;

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Registered before any updates are requested, so a stop request can end the service from
        // the start.
        LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, new IntentFilter("unlocked-stoplocationservice"));
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // Skips a provider the device lacks, because requesting updates from an unknown
                // provider throws IllegalArgumentException.
                if (locationManager.getAllProviders().contains(provider)) {
                    // Minimum interval hint of 5000 ms and minimum distance 0 m, so a device that
                    // is not moving still gets fixes. When both providers exist, fixes from each
                    // reach onLocationChanged.
                    locationManager.requestLocationUpdates(provider, 5000, 0, this);
                }
            }
        } catch (SecurityException e) {
            // Without location permission, requestLocationUpdates throws SecurityException, and
            // the service ends instead of running with no updates.
            stopSelf();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The static fields are written first, so code reading UserData already sees this fix when
        // the broadcast arrives.
        UserData.latitude = location.getLatitude();
        UserData.longitude = location.getLongitude();
        // Saved as text, the form UserPref stores. Its getters return "0" until a value is saved.
        UserPref.setLatitude(this, String.valueOf(UserData.latitude));
        UserPref.setLongitude(this, String.valueOf(UserData.longitude));
        Intent intent = new Intent("panicbutton-event");
        intent.putExtra("latitude", location.getLatitude());
        intent.putExtra("longitude", location.getLongitude());
        // getAccuracy returns a float. The cast stores a double extra, so receivers must read it
        // with getDoubleExtra.
        intent.putExtra("accuracy", (double) location.getAccuracy());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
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

    @Override
    public void onDestroy() {
        // Removes this listener from every provider at once, so no fix arrives after the service
        // is destroyed.
        locationManager.removeUpdates(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only works when started.
        return null;
    }
}
