package com.bellelor.mos.atmobile.preorder.comm;

/**
 * Device facts a crash report carries, filled by Constants.init: model, manufacturer, OS version,
 * device id, apk version, screen width, height and dpi.
 */
public class a {
	public static String a = "";
	public static String b = "";
	public static String c = "";
	public static String d = "";
	public static String e_2 = "";
	public static int f_2;
	public static int g;
	public static int h;
}
