package com.prilelin.manlyphotoeditor.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

/**
 * Geotagging for photos: while started (and the location preference is on and a location
 * permission is held) it listens to the network and GPS providers and keeps the newest fix.
 */
public class LocationTracker implements LocationListener {
    private final Context context;
    private final LocationManager manager;
    private Location location;
    private boolean listening;

    public LocationTracker(Activity activity) {
        context = activity.getApplicationContext();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void start() {
        if (listening || manager == null || !CameraFeatures.isLocationEnabled() || !hasPermission()) {
            return;
        }
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, 1000, 0, this);
                    onLocationChanged(manager.getLastKnownLocation(provider));
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // With only coarse permission GPS is refused after the network provider was registered:
            // that one keeps giving fixes, and stop() must remove it.
        }
        listening = true;
    }

    public void stop() {
        if (listening) {
            manager.removeUpdates(this);
            listening = false;
        }
    }

    /** The newest fix, or null when none is known (or the preference is off). */
    public Location getLocation() {
        return CameraFeatures.isLocationEnabled() ? location : null;
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onLocationChanged(Location l) {
        if (l != null && (location == null || l.getTime() >= location.getTime())) {
            location = l;
        }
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
}
