/*
 * Builds the activity's inner ChromeClient for older Android releases.
 */
package com.bellelor.mos.atmobile.api;

import android.content.Context;

/**
 * The chrome client of appView on Android 2.x: the page's title hook of
 * {@link MobiletBaseActivity.ChromeClient}.
 */
public class LegacyChromeClient extends MobiletBaseActivity.ChromeClient {

	public LegacyChromeClient(Context ctx, MobiletBaseActivity activity) {
		// The qualified super call makes the given activity the enclosing instance that the inner
		// ChromeClient needs.
		activity.super(ctx);
	}
}
