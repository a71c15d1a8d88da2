/*
 * Stand-in for the JPush push service's switch (the SDK's class d, named as the app calls it):
 * the push service is not rebuilt; this keeps whether push is stopped or resumed.
 */
package cn.jpush.android.api;

import android.content.Context;

public class d {
	/** True once push was stopped, false once it was resumed. */
	public static volatile boolean stopped = false;

	/** Resumes push. */
	public static void b(Context context) {
		stopped = false;
	}

	/** Stops push. */
	public static void c(Context context) {
		stopped = true;
	}
}
