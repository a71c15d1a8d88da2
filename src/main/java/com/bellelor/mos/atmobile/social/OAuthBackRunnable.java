/*
 * Answers the sign-in screen's pending callback with the cancelled error, using that activity's
 * plugin context and id.
 */
package com.bellelor.mos.atmobile.social;

/**
 * The back key on the sign-in page: the page is told the share was cancelled.
 */
class OAuthBackRunnable extends ResultRunnable {
	OAuthBackRunnable(TencentOAuthActivity activity) {
		super(activity.pluginContext, activity.callbackId, "cancelled");
	}
}
