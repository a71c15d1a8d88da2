/*
 * Answers at once through SocialTask.answer with the not-supported message for renren binding.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

/**
 * No SDK for renren is in the app: the page is told the site is not supported.
 */
class BindRenrenTask extends SocialTask {
	BindRenrenTask(SocialPlugin plugin, String callbackId) {
		super(plugin, callbackId);
	}

	@Override
	public void run() {
		answer("renren is not supported");
	}
}
