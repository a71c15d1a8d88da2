/*
 * Answers nothing here, unlike the site tasks that call answer. It puts the page's callback id
 * under "CALLBACKID" and the text under TencentOAuthActivity's own key into an intent, then starts
 * that activity from the plugin's context.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.content.Intent;

import com.bellelor.mos.atmobile.social.TencentOAuthActivity;

/**
 * Opens the Tencent weibo sign-in page with the callback and the text: the page shares it once
 * signed in, and answers.
 */
class ShareToTencentTask extends SocialTask {
	private final String content;

	ShareToTencentTask(SocialPlugin plugin, String callbackId, String content) {
		super(plugin, callbackId);
		this.content = content;
	}

	@Override
	public void run() {
		Intent intent = new Intent(plugin.ctx, TencentOAuthActivity.class);
		intent.putExtra("CALLBACKID", callbackId);
		intent.putExtra(TencentOAuthActivity.contentExtraKey, content);
		plugin.ctx.startActivity(intent);
	}
}
