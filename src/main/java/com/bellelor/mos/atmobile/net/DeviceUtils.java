/*
 * Reports the type of the active network as a ConnectivityManager constant.
 */
package com.bellelor.mos.atmobile.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public class DeviceUtils {

	/** The type of the connected network (ConnectivityManager.TYPE_*), or -1 without one. */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service, no active network and a network that is not yet connected all fall
		// through to -1.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getType() : -1;
	}
}
