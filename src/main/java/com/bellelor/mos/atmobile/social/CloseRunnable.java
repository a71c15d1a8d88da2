/*
 * Answers the share screen's pending callback with the cancelled error, just as the back key does.
 */
package com.bellelor.mos.atmobile.social;

/**
 * The close button of the share screen: the page is told the share was cancelled.
 */
class CloseRunnable extends ResultRunnable {
	CloseRunnable(ShareActivity activity) {
		super(activity.pluginContext, activity.callbackId, "cancelled");
	}
}
