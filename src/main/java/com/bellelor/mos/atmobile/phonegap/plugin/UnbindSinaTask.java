/*
 * Clears the shared static token, so every later reader of WeiboSession.accessToken sees null,
 * then answers OK.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import com.bellelor.mos.atmobile.social.WeiboSession;

/**
 * Forgets the Sina weibo token.
 */
class UnbindSinaTask extends SocialTask {
	UnbindSinaTask(SocialPlugin plugin, String callbackId) {
		super(plugin, callbackId);
	}

	@Override
	public void run() {
		WeiboSession.accessToken = null;
		answer(null);
	}
}
