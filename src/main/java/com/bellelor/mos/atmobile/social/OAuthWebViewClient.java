/*
 * Intercepts the redirect inside the sign-in WebView and turns its fragment into a plain query so
 * it can be parsed.
 */
package com.bellelor.mos.atmobile.social;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Watches the sign-in page for the redirect to the OAuth client's redirect URI, which carries the
 * implicit grant's values in its fragment. With an access token it fills the client, persists it
 * and shares the content off the UI thread (a bind has no content and is answered OK at once);
 * without one the page gets the error. Either way the screen closes.
 */
class OAuthWebViewClient extends WebViewClient {
	private final TencentOAuthActivity activity;

	OAuthWebViewClient(TencentOAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Any URL that does not start with the redirect URI loads normally in the WebView.
		if (!url.startsWith(activity.oauthClient.getRedirectUri())) {
			return false;
		}
		// Swapping the first '#' lets getQueryParameter read the fragment: a redirect ending in
		// #access_token=abc&expires_in=7200 becomes ?access_token=abc&expires_in=7200, or
		// &access_token=abc... when it already has a query.
		Uri uri = Uri.parse(url.replaceFirst("#", url.contains("?") ? "&" : "?"));
		String token = uri.getQueryParameter("access_token");
		if (TextUtils.isEmpty(token)) {
			String error = uri.getQueryParameter("error");
			// Runs directly on the calling thread and reports the page's error parameter when
			// there is one, otherwise a fixed message.
			new ResultRunnable(activity.pluginContext, activity.callbackId, error == null ? "no access token" : error).run();
		} else {
			activity.oauthClient.setAccessToken(token);
			activity.persistOAuthState();
			if (activity.content == null) {
				new ResultRunnable(activity.pluginContext, activity.callbackId, null).run();
			} else {
				new Thread(activity::shareAndReport).start();
			}
		}
		activity.finish();
		// Returning true stops the WebView from loading the redirect itself.
		return true;
	}
}
