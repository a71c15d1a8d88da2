/*
 * Colour helpers: parse text to a colour, and derive two gradient stops from one colour.
 */
package com.bellelor.mos.atmobile.util;

import android.graphics.Color;

/**
 * Colours of the native widgets' backgrounds: a top-to-bottom gradient from a lighter shade down
 * to the given RGB colour; 0 is no colour, a clear background.
 */
public class GradientColors {

	/** "#RRGGBB" (or "#AARRGGBB") to its colour; -1 when the text is not a colour. */
	public static int parseColor(String text) {
		try {
			return Color.parseColor(text.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	public static int[] createColors(int color) {
		if (color == 0) {
			// Both stops are 0, fully transparent.
			return new int[] { 0, 0 };
		}
		// The alpha byte is forced to FF, so the gradient is opaque whatever alpha came in.
		int rgb = color | 0xFF000000;
		int r = Color.red(rgb), g = Color.green(rgb), b = Color.blue(rgb);
		// Each channel moves a third of the way to 255: 0x336699, that is (51, 102, 153), gives a
		// top of (119, 153, 187).
		int top = Color.rgb(r + (255 - r) / 3, g + (255 - g) / 3, b + (255 - b) / 3);
		return new int[] { top, rgb };
	}

	public static int[] fromColor(int color) {
		return createColors(color);
	}
}
