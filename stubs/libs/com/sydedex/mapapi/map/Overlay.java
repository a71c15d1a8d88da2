package com.sydedex.mapapi.map;

import android.graphics.Canvas;

import com.sydedex.mapapi.core.GeoPoint;

/**
 * Stands in for the SydeDex map SDK's Overlay: a layer that a MapView draws and offers taps to.
 */
public abstract class Overlay {
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /**
     * Returns true when the tap is taken, so that no overlay below gets it.
     */
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
