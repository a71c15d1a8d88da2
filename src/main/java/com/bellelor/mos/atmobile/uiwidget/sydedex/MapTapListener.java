/*
 * Callback for a tap on the map, given the overlay that saw it, the tapped point and the map view.
 */
package com.bellelor.mos.atmobile.uiwidget.sydedex;

import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.map.MapView;

/**
 * 地图点击: a tap on the map, at point.
 */
public interface MapTapListener {
    void onMapTap(MyLocationOverlay overlay, GeoPoint point, MapView mapView);
}
