/*
 * Writes straight into plugin fields shared with NetworkListener and ControlRunnable, on whatever
 * thread the location manager delivers to.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.location.Location;
import android.location.LocationListener;

/**
 * Listener of the GPS provider: a fix is kept when it is the best so far and sent to the page;
 * the provider switched off fails the GPS part of the request.
 */
public class GpsListener implements LocationListener {
	private final LbsPlugin plugin;

	public GpsListener(LbsPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Records the time of every GPS fix, whether or not it is better.
		plugin.gpsEnd = System.currentTimeMillis();
		if (plugin.betterLocation.isBetterLocation(location, plugin.currentBestLocation)) {
			plugin.currentBestLocation = location;
		}
		// The best fix held is sent, tagged GPS, even when this GPS fix lost to an earlier fix
		// from the network provider.
		plugin.success(plugin.currentBestLocation, "GPS");
	}

	@Override
	public void onProviderDisabled(String provider) {
		plugin.fail(LbsPlugin.POSITION_UNAVAILABLE, "GPS provider disabled.", "GPS");
	}
}
