/*
 * Wraps one listener registration on the proxy; removeUpdates unregisters the stored listener.
 */
package com.bellelor.mos.atmobile.uiwidget.sydedex;

import android.location.Criteria;
import android.location.LocationListener;

import com.sydedex.mapapi.location.LocationManagerProxy;

/**
 * 定位请求: asks the best enabled provider of the proxy for updates, and stops them again.
 */
public class LocationRequester {
    private final LocationManagerProxy proxy;
    private LocationListener listener;

    public LocationRequester(LocationManagerProxy proxy) {
        this.proxy = proxy;
    }

    public void requestLocationUpdates(LocationListener listener, long minTime, float minDistance) {
        // True limits the choice to enabled providers, and an empty Criteria lets any of them
        // qualify.
        String provider = proxy.getBestProvider(new Criteria(), true);
        // With no enabled provider, nothing is registered and the stored listener is left
        // unchanged.
        if (provider != null) {
            this.listener = listener;
            proxy.requestLocationUpdates(provider, minTime, minDistance, listener);
        }
    }

    public void removeUpdates() {
        if (listener != null) {
            proxy.removeUpdates(listener);
            // Cleared so that a second call does nothing.
            listener = null;
        }
    }
}
