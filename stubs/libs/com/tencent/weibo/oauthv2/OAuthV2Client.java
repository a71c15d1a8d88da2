/*
 * Stand-in for the Tencent weibo SDK's OAuth2 client: builds the implicit-grant authorization URL
 * and holds the shared HTTP client. The sign-in service is not rebuilt: it has signed in no token
 * until a test calls signIn, and TAPI accepts only that token.
 */
package com.tencent.weibo.oauthv2;

import android.net.Uri;

public class OAuthV2Client {
	public static final String AUTHORIZE_URL = "http://oauth.example/oauth2/authorize";

	/** The shared HTTP client; it holds no connection in the stand-in. */
	public static class QHttpClient {
		public void shutdownConnection() {
		}
	}

	private static final QHttpClient client = new QHttpClient();
	private static String signedInToken;

	public static QHttpClient getQHttpClient() {
		return client;
	}

	/** A test's own call: the service has signed in a user with this token. */
	public static void signIn(String token) {
		signedInToken = token;
	}

	public static boolean isSignedIn(OAuthV2 oauth) {
		return oauth != null && oauth.getAccessToken() != null && oauth.getAccessToken().equals(signedInToken);
	}

	public static String generateImplicitGrantUrl(OAuthV2 oauth) {
		return Uri.parse(AUTHORIZE_URL).buildUpon()
				.appendQueryParameter("client_id", oauth.getClientId())
				.appendQueryParameter("response_type", "token")
				.appendQueryParameter("redirect_uri", oauth.getRedirectUri()).build().toString();
	}
}
