/*
 * Holds the body node of a mobilet-list reply: a message, a result code and one string map per
 * mobilet; result and the list can only be read and written inside this package.
 */
package com.bellelor.mos.atmobile.net;

import java.util.List;
import java.util.Map;

public class ListMobiletsBody
{
	// body结点
	private String message;

	private String result;
	/**
	 * ListMobiletsResult hands this list to ServerConfig.toMobiletMap to build MobiletInfo
	 * entries.
	 */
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

}
