/*
 * Stand-in for the Sina weibo SDK's error type: the failure its sign-in and its API requests hand
 * to their listeners.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
