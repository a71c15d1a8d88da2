/*
 * Delegates the network type query unchanged to net.DeviceUtils, so both names give the same
 * answer.
 */
package com.bellelor.mos.atmobile.common;

import android.content.Context;

/**
 * Device checks under the name the container's screens use; net.DeviceUtils does the work.
 */
public class DeviceUtils {

	/** The type of the connected network (ConnectivityManager.TYPE_*), or -1 without one. */
	public static int getNetworkType(Context context) {
		return com.bellelor.mos.atmobile.net.DeviceUtils.getNetworkType(context);
	}
}
