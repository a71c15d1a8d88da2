/*
 * Asks the weibo SDK to follow uid or nick and answers when the SDK calls back.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import com.bellelor.mos.atmobile.social.WeiboSession;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

/**
 * Follows a Sina weibo user with the held token; the page gets OK or the service's failure.
 */
class FollowSinaTask extends SocialTask implements RequestListener {
	private final String uid;
	private final String nick;

	FollowSinaTask(SocialPlugin plugin, String callbackId, String uid, String nick) {
		super(plugin, callbackId);
		this.uid = uid;
		this.nick = nick;
	}

	@Override
	public void run() {
		// The token is read when run executes. The SDK calls back once through onComplete,
		// onIOException or onError, and the response body is not parsed.
		new FriendshipsAPI(WeiboSession.accessToken).create(uid, nick, this);
	}

	@Override
	public void onComplete(String response) {
		answer(null);
	}

	@Override
	public void onIOException(IOException e) {
		answer(e.getMessage());
	}

	@Override
	public void onError(WeiboException e) {
		answer(e.getMessage());
	}
}
