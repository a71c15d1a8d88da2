package com.sydedex.mapapi.map;

import com.sydedex.mapapi.core.GeoPoint;

/**
 * Stands in for the SydeDex map SDK's MapController: the centre and zoom level of one MapView.
 * Moves are not animated.
 */
public class MapController {
    private final MapView mapView;
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 10;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        center = point;
        mapView.requestLayout();
        mapView.invalidate();
    }

    public void setZoom(int level) {
        zoom = level;
        mapView.requestLayout();
        mapView.invalidate();
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }
}
