/*
 * Wraps a login reply and derives its message, session id, mobilet map and success flag from the
 * body, each with its own fallback when there is no body.
 */
package com.bellelor.mos.atmobile.net;

import java.util.Map;

public class LoginResult
{
	private LoginBody body;
	private String response;

	public LoginBody getBody()
	{
		return body;
	}

	public String getMessage()
	{
		// Unlike the other result classes, the comma appears only when there is a body, so "OK"
		// stays "OK".
		return response
				+ (body == null ? "" : ("," + body.getMessage()));
	}

	public Map<String, MobiletInfo> getMobilets()
	{
		return body == null ? null : ServerConfig.toMobiletMap(body
				.getMobilets());
	}

	public String getResponse()
	{
		return response;
	}

	public String getSessionId()
	{
		// Returns the literal string "NULL", not null, when there is no body.
		return body == null ? "NULL" : body.sessionId;
	}

	public void setBody(LoginBody body)
	{
		this.body = body;
	}

	public void setResponse(String response)
	{
		this.response = response;
	}

	public boolean successLoginAlready()
	{
		// 0:已经登录且登录成功
		return body == null ? false : ("0".equals(body.getResult()));
	}

}
