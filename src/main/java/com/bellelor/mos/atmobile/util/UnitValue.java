/*
 * Holds a parsed size and converts it to pixels for an activity's display.
 */
package com.bellelor.mos.atmobile.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * A size from the ui XML, e.g. "49px" or "20dp". unitType is 0 when the text could not be read;
 * unit holds the same value under the name the tab bar reads.
 */
public class UnitValue {
	public static final int UNKNOWN = 0;
	public static final int PX = 1;
	public static final int DP = 2;

	public int unitType = UNKNOWN;
	/**
	 * A separate field: assigning unitType or unit later does not change the other.
	 */
	public int unit = UNKNOWN;
	public int value;

	/**
	 * Package-private, so instances are built only within this package, by UnitParser.
	 */
	UnitValue(int unitType, int value) {
		this.unitType = unitType;
		this.unit = unitType;
		this.value = value;
	}

	/**
	 * @param axis 0 for a width, 1 for a height (both scale alike)
	 */
	public int toPixels(int axis, Activity activity) {
		if (unitType == DP) {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// DP values are scaled by the display density and rounded: 15 dp at density 1.5 is
			// 22.5, which rounds to 23.
			return Math.round(value * dm.density);
		}
		// PX and UNKNOWN values are returned unscaled.
		return value;
	}
}
