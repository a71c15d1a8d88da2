/*
 * Answers at once with the renren not-supported message; the content passed in is dropped.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

/**
 * No SDK for renren is in the app: the page is told the site is not supported.
 */
class ShareToRenrenTask extends SocialTask {
	ShareToRenrenTask(SocialPlugin plugin, String callbackId, String content) {
		super(plugin, callbackId);
	}

	@Override
	public void run() {
		answer("renren is not supported");
	}
}
