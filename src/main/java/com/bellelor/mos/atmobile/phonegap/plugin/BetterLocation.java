/*
 * Compares two fixes, first by how far apart in time they are, then by accuracy and provider.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.location.Location;

/**
 * Tells whether a fix is better than the one held: a much newer fix wins, a much older one
 * loses; otherwise the more accurate one, or a newer one not much less accurate from the same
 * provider.
 */
public class BetterLocation {
	private static final int TWO_MINUTES = 1000 * 60 * 2;

	public boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (location == null) {
			return false;
		}
		if (currentBestLocation == null) {
			return true;
		}

		// Positive when the new fix is later. For example, times 200000 and 60000 give 140000,
		// which is over TWO_MINUTES, so the new fix wins without any accuracy check.
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		if (timeDelta > TWO_MINUTES) {
			return true;
		}
		if (timeDelta < -TWO_MINUTES) {
			return false;
		}
		boolean isNewer = timeDelta > 0;

		// Accuracy is a radius in metres, so smaller is better. The difference is truncated toward
		// zero, so 10.4 against 10.0 counts as equal.
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		if (accuracyDelta < 0) {
			return true;
		}
		if (isNewer && accuracyDelta == 0) {
			return true;
		}
		boolean sameProvider = location.getProvider() == null
				? currentBestLocation.getProvider() == null
				: location.getProvider().equals(currentBestLocation.getProvider());
		// A newer fix from the same provider may be up to 200 m less accurate: 250 against 100
		// gives 150, and it wins. A fix with the same time never wins here.
		return isNewer && accuracyDelta <= 200 && sameProvider;
	}
}
