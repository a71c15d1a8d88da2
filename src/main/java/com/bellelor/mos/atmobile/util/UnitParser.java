/*
 * Turns a size string into a UnitValue of type PX, DP or UNKNOWN.
 */
package com.bellelor.mos.atmobile.util;

/**
 * Parses the sizes of the ui XML: a whole number followed by "px", or by "dp"/"dip".
 */
public class UnitParser {

	public static UnitValue parse(String text) {
		String s = text == null ? "" : text.trim().toLowerCase();
		int type = UnitValue.UNKNOWN;
		String number = s;
		// Examples: " 49PX " gives PX 49, "20dip" gives DP 20, and a bare "12" keeps 12 with type
		// UNKNOWN.
		if (s.endsWith("px")) {
			type = UnitValue.PX;
			number = s.substring(0, s.length() - 2);
		} else if (s.endsWith("dip")) {
			type = UnitValue.DP;
			number = s.substring(0, s.length() - 3);
		} else if (s.endsWith("dp")) {
			type = UnitValue.DP;
			number = s.substring(0, s.length() - 2);
		}
		try {
			return new UnitValue(type, Integer.parseInt(number.trim()));
		} catch (NumberFormatException e) {
			// null, "", decimals such as "1.5dp" and other text become UNKNOWN with value 0.
			return new UnitValue(UnitValue.UNKNOWN, 0);
		}
	}
}
