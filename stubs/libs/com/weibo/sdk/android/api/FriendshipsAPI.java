/*
 * Stand-in for the Sina weibo SDK's friendships API: create makes the signed-in user follow
 * another user, named by id and optionally by screen name.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendshipsAPI extends WeiboAPI {
	public FriendshipsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void create(String uid, String screenName, RequestListener listener) {
		if (refused(listener)) {
			return;
		}
		try {
			listener.onComplete(new JSONObject().put("id", uid).put("screen_name", screenName).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
