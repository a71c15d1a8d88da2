/*
 * init reads the Android id, the package's versionName, the model and the SDK level into static
 * fields. It then copies these, along with the display's pixel size and density, into DeviceInfo.
 * Both classes hold empty or zero values until init has run.
 */
package com.bellelor.mos.atmobile.preorder.comm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * Facts of this device and build, read once at start.
 */
public class Constants {
	/** The device id, also the Webtrends user id. */
	public static String wtUid = "";
	/** The version of the container (the apk). */
	public static String hybridVersion = "";
	public static String deviceName = "";
	public static int osVersion;

	public static void init(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null id is stored as "", so wtUid and DeviceInfo.deviceId are never null after init.
		wtUid = id != null ? id : "";
		try {
			hybridVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// On failure hybridVersion keeps its previous value, which is "" on the first call.
			e.printStackTrace();
		}
		deviceName = Build.MODEL;
		osVersion = Build.VERSION.SDK_INT;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		DeviceInfo.model = Build.MODEL;
		DeviceInfo.manufacturer = Build.MANUFACTURER;
		DeviceInfo.osVersion = Build.VERSION.RELEASE;
		DeviceInfo.deviceId = wtUid;
		DeviceInfo.apkVersion = hybridVersion;
		DeviceInfo.screenWidth = dm.widthPixels;
		DeviceInfo.screenHeight = dm.heightPixels;
		DeviceInfo.dpi = dm.densityDpi;
	}
}
