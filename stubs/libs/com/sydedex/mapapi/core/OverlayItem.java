package com.sydedex.mapapi.core;

/**
 * Stands in for the SydeDex map SDK's OverlayItem: a point on the map.
 */
public class OverlayItem {
    private final GeoPoint point;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
    }

    public GeoPoint getPoint() {
        return point;
    }
}
