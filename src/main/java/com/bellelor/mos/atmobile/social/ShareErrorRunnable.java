/*
 * Reports the fixed "share failed" message to the share screen's callback as an error result.
 */
package com.bellelor.mos.atmobile.social;

/**
 * The service refused the status: the page gets the error.
 */
class ShareErrorRunnable extends ResultRunnable {
	ShareErrorRunnable(ShareActivity activity) {
		super(activity.pluginContext, activity.callbackId, "share failed");
	}
}
