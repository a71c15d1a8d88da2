/*
 * Holds one static field shared by the whole process; it stays null until something assigns it.
 */
package com.bellelor.mos.atmobile.social;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * The Sina weibo token of this run: set by a bind, cleared by an unbind, used by share and follow.
 */
public class WeiboSession {
	public static Oauth2AccessToken accessToken;
}
