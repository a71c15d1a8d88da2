/*
 * Reads the static token shared with the other weibo tasks. answer(null) means bound; an absent or
 * expired token answers not bound.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import com.bellelor.mos.atmobile.social.WeiboSession;

/**
 * OK while the Sina weibo token is held and has not expired.
 */
class IsBoundSinaTask extends SocialTask {
	IsBoundSinaTask(SocialPlugin plugin, String callbackId) {
		super(plugin, callbackId);
	}

	@Override
	public void run() {
		answer(WeiboSession.accessToken != null && WeiboSession.accessToken.isSessionValid() ? null : "not bound");
	}
}
