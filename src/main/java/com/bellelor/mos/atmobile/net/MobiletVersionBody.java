/*
 * Holds the body node of a version reply for a single mobilet: a message, a result code and one
 * string map that describes the mobilet.
 */
package com.bellelor.mos.atmobile.net;

import java.util.Map;

public class MobiletVersionBody
{
	private String message;

	private String result;

	private Map<String, String> mobilet;

	public String getMessage()
	{
		return message;
	}

	Map<String, String> getMobilet()
	{
		return mobilet;
	}

	String getResult()
	{
		return result;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	void setMobilet(Map<String, String> mobilet)
	{
		this.mobilet = mobilet;
	}

	void setResult(String result)
	{
		this.result = result;
	}

}
