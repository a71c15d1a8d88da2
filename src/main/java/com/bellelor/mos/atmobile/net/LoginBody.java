/*
 * Holds the body node of a login reply: a message, a result code, a session id and one string map
 * per mobilet that the user may use.
 */
package com.bellelor.mos.atmobile.net;

import java.util.List;
import java.util.Map;

public class LoginBody
{
	// body结点
	private String message;

	private String result;
	/**
	 * This field is package-private because LoginResult reads it directly rather than through the
	 * getter.
	 */
	String sessionId;// 成功时sessionId有效
	private List<Map<String, String>> mobilets; // array of Map<String,String>,
												// same as mobilet

	public String getMessage()
	{
		return message;
	}

	List<Map<String, String>> getMobilets()
	{
		return mobilets;
	}

	String getResult()
	{
		return result;
	}

	String getSessionId()
	{
		return sessionId;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	void setMobilets(List<Map<String, String>> mobilets)
	{
		this.mobilets = mobilets;
	}

	void setResult(String result)
	{
		this.result = result;
	}

	void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

}
