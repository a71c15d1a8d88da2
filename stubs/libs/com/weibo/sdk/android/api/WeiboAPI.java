/*
 * Stand-in for the base of the Sina weibo SDK's API classes: a request goes out with the access
 * token, and the service refuses it unless the token is signed in (see Weibo).
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public abstract class WeiboAPI {
	protected final Oauth2AccessToken accessToken;

	protected WeiboAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/** Answers onError and true when the token is not signed in. */
	protected boolean refused(RequestListener listener) {
		if (Weibo.isSignedIn(accessToken)) {
			return false;
		}
		listener.onError(new WeiboException("access token not signed in"));
		return true;
	}
}
