/*
 * Stand-in for the Sina weibo SDK's statuses API: update posts a status for the signed-in user.
 * The posted texts are kept so a run can read them back.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StatusesAPI extends WeiboAPI {
	public static final List<String> posted = new ArrayList<String>();

	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		if (refused(listener)) {
			return;
		}
		posted.add(content);
		try {
			listener.onComplete(new JSONObject().put("id", posted.size()).put("text", content).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
