/*
 * Calls the setters directly, where PhoneGap's class finds them by reflection.
 */
package com.phonegap;

import android.webkit.WebSettings;

/**
 * Stand-in for PhoneGap 1.x's WebViewReflect: sets the WebView storage settings. Every API level
 * this build runs on has these setters, so they are called directly.
 */
public class WebViewReflect {

	/** Nothing to look up: the setters below exist on every level this build runs on. */
	public static void checkCompatibility() {
	}

	public static void setStorage(WebSettings settings, boolean enable, String path) {
		settings.setDatabaseEnabled(enable);
		settings.setDatabasePath(path);
	}

	public static void setDomStorage(WebSettings settings) {
		settings.setDomStorageEnabled(true);
	}

	public static void setGeolocationEnabled(WebSettings settings, boolean enable) {
		settings.setGeolocationEnabled(enable);
	}
}
