/*
 * Answers at once through SocialTask.answer with the not-supported message for a renren binding
 * check.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

/**
 * No SDK for renren is in the app: the page is told the site is not supported.
 */
class IsBoundRenrenTask extends SocialTask {
	IsBoundRenrenTask(SocialPlugin plugin, String callbackId) {
		super(plugin, callbackId);
	}

	@Override
	public void run() {
		answer("renren is not supported");
	}
}
