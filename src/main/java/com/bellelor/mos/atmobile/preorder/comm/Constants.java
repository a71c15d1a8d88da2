package com.bellelor.mos.atmobile.preorder.comm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.bellelor.mos.atmobile.common.DeviceUtils;

/**
 * Facts of this device and build, read once at start.
 */
public class Constants {
	/** The device id, also the Webtrends user id. */
	public static String wtUid = "";
	/** The version of the container (the apk). */
	public static String hybridVersion = "";
	public static String appVersion = "";
	public static String deviceName = "";
	public static int osVersion;
	public static int channelId;
	public static int netType;

	public static void init(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		wtUid = id != null ? id : "";
		try {
			hybridVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		appVersion = hybridVersion;
		deviceName = Build.MODEL;
		osVersion = Build.VERSION.SDK_INT;
		netType = DeviceUtils.getNetworkType(context);
		AppProps.getInstance().load(context);
		AppConstants.CHANNEL = AppProps.getInstance().getChannel();

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		a.a = Build.MODEL;
		a.b = Build.MANUFACTURER;
		a.c = Build.VERSION.RELEASE;
		a.d = wtUid;
		a.e_2 = hybridVersion;
		a.f_2 = dm.widthPixels;
		a.g = dm.heightPixels;
		a.h = dm.densityDpi;
	}
}
