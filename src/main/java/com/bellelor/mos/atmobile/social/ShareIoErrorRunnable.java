/*
 * Reports the fixed "network error" message to the share screen's callback as an error result.
 */
package com.bellelor.mos.atmobile.social;

/**
 * The status could not be sent: the page gets the error.
 */
class ShareIoErrorRunnable extends ResultRunnable {
	ShareIoErrorRunnable(ShareActivity activity) {
		super(activity.pluginContext, activity.callbackId, "network error");
	}
}
