/*
 * A null message makes ResultRunnable send the success callback with result "0".
 */
package com.bellelor.mos.atmobile.social;

/**
 * The status was posted: the page gets OK.
 */
class ShareSuccessRunnable extends ResultRunnable {
	ShareSuccessRunnable(ShareActivity activity) {
		super(activity.pluginContext, activity.callbackId, null);
	}
}
