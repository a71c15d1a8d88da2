/*
 * Runs the weibo SDK's authorize flow with this task as listener. The outcome arrives later
 * through onComplete or onWeiboException, each answering once.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.os.Bundle;

import com.bellelor.mos.atmobile.social.WeiboSession;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;

/**
 * Signs in to Sina weibo and keeps the token in WeiboSession; the page gets OK or the failure.
 */
class BindSinaTask extends SocialTask implements WeiboAuthListener {
	BindSinaTask(SocialPlugin plugin, String callbackId) {
		super(plugin, callbackId);
	}

	@Override
	public void run() {
		Weibo.getInstance().authorize(plugin.ctx, this);
	}

	@Override
	public void onComplete(Bundle values) {
		// The token goes into a static field that the IsBound, Follow and Share tasks read;
		// answer(null) reports success.
		WeiboSession.accessToken = new Oauth2AccessToken(values.getString("access_token"), values.getString("expires_in"));
		answer(null);
	}

	@Override
	public void onWeiboException(WeiboException e) {
		answer(e.getMessage());
	}
}
