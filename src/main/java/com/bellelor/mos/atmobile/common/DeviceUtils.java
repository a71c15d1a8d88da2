package com.bellelor.mos.atmobile.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceUtils {

	/**
	 * The type of the active network (ConnectivityManager.TYPE_*), or -1 when there is none or it
	 * is not connected.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}
}
