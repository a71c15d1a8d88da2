package com.sydedex.mapapi.map;

import android.graphics.Point;

import com.sydedex.mapapi.core.GeoPoint;

/**
 * Stands in for the SydeDex map SDK's Projection with a linear one: the map's centre sits at the
 * middle of the view, and 256 pixels span 360 degrees at zoom 0, twice as many at each level up.
 */
public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    private double pixelsPerDegree() {
        return 256.0 * Math.pow(2, mapView.getController().zoom) / 360;
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) {
            out = new Point();
        }
        GeoPoint center = mapView.getController().center;
        out.x = (int) Math.round(mapView.getWidth() / 2.0 + (in.getLongitudeE6() - center.getLongitudeE6()) / 1E6 * pixelsPerDegree());
        out.y = (int) Math.round(mapView.getHeight() / 2.0 - (in.getLatitudeE6() - center.getLatitudeE6()) / 1E6 * pixelsPerDegree());
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        GeoPoint center = mapView.getController().center;
        return new GeoPoint(center.getLatitudeE6() + (int) Math.round((mapView.getHeight() / 2.0 - y) / pixelsPerDegree() * 1E6),
                center.getLongitudeE6() + (int) Math.round((x - mapView.getWidth() / 2.0) / pixelsPerDegree() * 1E6));
    }
}
