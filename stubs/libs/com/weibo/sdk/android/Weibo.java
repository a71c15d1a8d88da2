/*
 * Stand-in for the Sina weibo SDK's sign-in (OAuth2 authorization). The service is not rebuilt:
 * nobody can type credentials here, so the sign-in fails until a test signs a user in with
 * signIn; the API stand-ins accept only the token signed in here.
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

public class Weibo {
	private static final Weibo instance = new Weibo();
	private static String signedInToken;

	public static Weibo getInstance() {
		return instance;
	}

	/** A test's own call: the user has signed in and the service hands out this token. */
	public static void signIn(String token) {
		signedInToken = token;
	}

	/** Whether the service knows the token as a signed-in, unexpired one. */
	public static boolean isSignedIn(Oauth2AccessToken token) {
		return token != null && token.isSessionValid() && token.getToken().equals(signedInToken);
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		if (signedInToken == null) {
			listener.onWeiboException(new WeiboException("sign-in failed: no credentials"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("access_token", signedInToken);
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}
}
