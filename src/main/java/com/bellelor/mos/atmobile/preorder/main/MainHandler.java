/*
 * Bound to the main looper whatever thread builds it, so its messages run on the UI thread.
 */
package com.bellelor.mos.atmobile.preorder.main;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler of the container's main thread.
 */
class MainHandler extends Handler {
	MainHandler(MainActivity activity) {
		super(Looper.getMainLooper());
	}
}
