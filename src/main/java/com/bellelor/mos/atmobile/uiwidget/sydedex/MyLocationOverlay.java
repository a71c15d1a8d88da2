/*
 * Location overlay that passes every map tap to one optional MapTapListener before the SDK's own
 * tap handling runs.
 */
package com.bellelor.mos.atmobile.uiwidget.sydedex;

import android.content.Context;

import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.map.MapView;

/**
 * 我的位置图层: the SDK's location layer that also reports every map tap to its listener.
 */
public class MyLocationOverlay extends com.sydedex.mapapi.map.MyLocationOverlay {
    private MapTapListener mapTapListener;

    public MyLocationOverlay(Context context, MapView mapView) {
        super(context, mapView);
    }

    /**
     * One listener at a time: a new one replaces the old, and null turns forwarding off.
     */
    public void setMapTapListener(MapTapListener listener) {
        this.mapTapListener = listener;
    }

    /**
     * The listener runs first and has no say in the return value. The result is always
     * super.onTap's, so the listener cannot consume the tap.
     */
    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        if (mapTapListener != null) {
            mapTapListener.onMapTap(this, point, mapView);
        }
        return super.onTap(point, mapView);
    }
}
