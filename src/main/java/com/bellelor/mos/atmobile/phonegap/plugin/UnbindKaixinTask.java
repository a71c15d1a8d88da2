/*
 * Touches no stored state; the non-null message passed to answer means the page always gets a
 * failure for this site.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

/**
 * No SDK for kaixin001 is in the app: the page is told the site is not supported.
 */
class UnbindKaixinTask extends SocialTask {
	UnbindKaixinTask(SocialPlugin plugin, String callbackId) {
		super(plugin, callbackId);
	}

	@Override
	public void run() {
		answer("kaixin001 is not supported");
	}
}
