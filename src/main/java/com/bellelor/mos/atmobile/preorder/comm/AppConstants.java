package com.bellelor.mos.atmobile.preorder.comm;

public class AppConstants {
	public static final String PLATFORM = "Android";
	/** The distribution channel of this build (settings.properties app.channel). */
	public static String CHANNEL = "default";
}
