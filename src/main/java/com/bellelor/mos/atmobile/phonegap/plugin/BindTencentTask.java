/*
 * Starts TencentOAuthActivity with the callback id under CALLBACKID and leaves the answer to that
 * activity, so run sends nothing to the page.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.content.Intent;

import com.bellelor.mos.atmobile.social.TencentOAuthActivity;

/**
 * Opens the Tencent weibo sign-in page with the callback and no content: the page answers once the
 * sign-in is kept.
 */
class BindTencentTask extends SocialTask {
	BindTencentTask(SocialPlugin plugin, String callbackId) {
		super(plugin, callbackId);
	}

	@Override
	public void run() {
		Intent intent = new Intent(plugin.ctx, TencentOAuthActivity.class);
		intent.putExtra("CALLBACKID", callbackId);
		plugin.ctx.startActivity(intent);
	}
}
