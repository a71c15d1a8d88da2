/*
 * Starts ShareActivity, which answers through CALLBACKID, so run itself sends nothing to the page.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.content.Intent;

import com.bellelor.mos.atmobile.social.ShareActivity;
import com.bellelor.mos.atmobile.social.WeiboSession;

/**
 * Opens the Sina share screen with the text, the token when one is held, and the callback, which
 * the screen answers.
 */
class ShareToSinaTask extends SocialTask {
	private final String content;

	ShareToSinaTask(SocialPlugin plugin, String callbackId, String content) {
		super(plugin, callbackId);
		this.content = content;
	}

	@Override
	public void run() {
		Intent intent = new Intent(plugin.ctx, ShareActivity.class);
		// An expired token is left out, so the share screen gets no token extra, just as when none
		// is held.
		if (WeiboSession.accessToken != null && WeiboSession.accessToken.isSessionValid()) {
			intent.putExtra("com.weibo.android.accesstoken", WeiboSession.accessToken.getToken());
		}
		intent.putExtra("CONTENTTOSEND", content);
		intent.putExtra("CALLBACKID", callbackId);
		plugin.ctx.startActivity(intent);
	}
}
