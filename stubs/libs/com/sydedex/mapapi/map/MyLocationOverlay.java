package com.sydedex.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.sydedex.mapapi.core.GeoPoint;

/**
 * Stands in for the SydeDex map SDK's MyLocationOverlay: draws the device's last fix from
 * Android's LocationManager as a dot. The compass needs a renderer this stand-in does not have,
 * so it is only switched on and off.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {
    private final LocationManager locationManager;
    private final MapView mapView;
    private GeoPoint myLocation;
    private boolean compassEnabled;

    public MyLocationOverlay(Context context, MapView mapView) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.mapView = mapView;
    }

    /**
     * Asks every enabled provider for fixes; false when none can be asked (none enabled, or the
     * location permission is not granted).
     */
    public boolean enableMyLocation() {
        boolean enabled = false;
        try {
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 1000, 10, this);
                enabled = true;
            }
        } catch (SecurityException e) {
            enabled = false;
        }
        return enabled;
    }

    public void disableMyLocation() {
        locationManager.removeUpdates(this);
    }

    public boolean enableCompass() {
        compassEnabled = true;
        return compassEnabled;
    }

    public void disableCompass() {
        compassEnabled = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        myLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
        mapView.postInvalidate();
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (myLocation != null) {
            Point point = mapView.getProjection().toPixels(myLocation, null);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xff1e78dc);
            canvas.drawCircle(point.x, point.y, 8, paint);
        }
    }
}
