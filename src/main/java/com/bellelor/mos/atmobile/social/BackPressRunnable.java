/*
 * Uses the screen's plugin context and callback id, so the cancelled error reaches the request
 * that opened the screen.
 */
package com.bellelor.mos.atmobile.social;

/**
 * The back key on the share screen: the page is told the share was cancelled.
 */
class BackPressRunnable extends ResultRunnable {
	BackPressRunnable(ShareActivity activity) {
		super(activity.pluginContext, activity.callbackId, "cancelled");
	}
}
