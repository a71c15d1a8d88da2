/*
 * Plain static fields with no logic: the strings start as "" and the int fields as 0 until
 * Constants.init overwrites every one of them.
 */
package com.bellelor.mos.atmobile.preorder.comm;

/**
 * Device facts a crash report carries, filled by Constants.init: model, manufacturer, OS version,
 * device id, apk version, screen width, height and dpi.
 */
public class DeviceInfo {
	public static String model = "";
	public static String manufacturer = "";
	public static String osVersion = "";
	public static String deviceId = "";
	public static String apkVersion = "";
	public static int screenWidth;
	public static int screenHeight;
	public static int dpi;
}
