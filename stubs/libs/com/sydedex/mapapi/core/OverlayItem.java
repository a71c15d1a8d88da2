package com.sydedex.mapapi.core;

/**
 * Stands in for the SydeDex map SDK's OverlayItem: a point on the map with a title and a snippet.
 */
public class OverlayItem {
    private final GeoPoint point;
    private final String title;
    private final String snippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }
}
