/*
 * Wraps a mobilet-list reply as a response string plus an optional body, and builds its message
 * and mobilet map from the body when there is one.
 */
package com.bellelor.mos.atmobile.net;

import java.util.Map;

public class ListMobiletsResult
{
	private ListMobiletsBody body;
	private String response;

	public ListMobiletsBody getBody()
	{
		return body;
	}

	public String getMessage()
	{
		// The comma is always added, so a "OK" response with no body gives "OK,", and a null
		// response gives "null,".
		return response + "," + (body == null ? "" : body.getMessage());
	}

	public Map<String, MobiletInfo> getMobilets()
	{
		// Returns null, not an empty map, when there is no body.
		return body == null ? null : ServerConfig.toMobiletMap(body
				.getMobilets());
	}

	public String getResponse()
	{
		return response;
	}

	public void setBody(ListMobiletsBody body)
	{
		this.body = body;
	}

	public void setResponse(String response)
	{
		this.response = response;
	}

}
