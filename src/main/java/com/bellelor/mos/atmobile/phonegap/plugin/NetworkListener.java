/*
 * Writes straight into plugin fields shared with GpsListener and ControlRunnable, on whatever
 * thread the location manager delivers to.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.location.Location;
import android.location.LocationListener;

/**
 * Listener of the network provider: a fix is kept when it is the best so far and sent to the page;
 * the provider switched off fails the network part of the request.
 */
public class NetworkListener implements LocationListener {
	private final LbsPlugin plugin;

	public NetworkListener(LbsPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Records the time of every network fix, whether or not it is better.
		plugin.networkEnd = System.currentTimeMillis();
		if (plugin.betterLocation.isBetterLocation(location, plugin.currentBestLocation)) {
			plugin.currentBestLocation = location;
		}
		// The best fix held is sent, tagged NET, even when it came from GPS.
		plugin.success(plugin.currentBestLocation, "NET");
	}

	@Override
	public void onProviderDisabled(String provider) {
		plugin.fail(LbsPlugin.POSITION_UNAVAILABLE, "Network provider disabled.", "NET");
	}
}
