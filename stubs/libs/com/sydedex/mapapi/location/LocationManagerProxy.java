package com.sydedex.mapapi.location;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Stands in for the SydeDex map SDK's LocationManagerProxy over Android's LocationManager. The
 * key opens the vendor's online location service, which this stand-in does not use: it asks the
 * device's providers only.
 */
public class LocationManagerProxy {
    private final LocationManager locationManager;

    private LocationManagerProxy(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context, String key) {
        return new LocationManagerProxy(context);
    }

    public String getBestProvider(Criteria criteria, boolean enabledOnly) {
        return locationManager.getBestProvider(criteria, enabledOnly);
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
        locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
    }

    public void removeUpdates(LocationListener listener) {
        locationManager.removeUpdates(listener);
    }
}
