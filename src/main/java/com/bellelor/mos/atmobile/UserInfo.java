/*
 * Immutable name and token of a user, as built by SessionManager.login.
 */
package com.bellelor.mos.atmobile;

/**
 * The signed-in user of the container. The token is "" when nobody is signed in.
 */
public class UserInfo {
	private final String userName;
	private final String token;

	public UserInfo(String userName, String token) {
		this.userName = userName;
		// A null token is kept as "", so getToken never returns null.
		this.token = token != null ? token : "";
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}
}
