/*
 * Wraps a single-mobilet version reply and turns the body's map into a MobiletInfo when a body is
 * present.
 */
package com.bellelor.mos.atmobile.net;

public class MobiletVersionResult
{
	private MobiletVersionBody body;
	private String response;

	public MobiletVersionBody getBody()
	{
		return body;
	}

	public String getMessage()
	{
		// As in ListMobiletsResult, the comma is always added, even when there is no body.
		return response + "," + (body == null ? "" : body.getMessage());
	}

	public MobiletInfo getMobilet()
	{
		// Returns null when there is no body; otherwise the map goes to
		// ServerConfig.toMobiletInfo.
		return body == null ? null : ServerConfig.toMobiletInfo(body
				.getMobilet());
	}

	public String getResponse()
	{
		return response;
	}

	public void setBody(MobiletVersionBody body)
	{
		this.body = body;
	}

	public void setResponse(String response)
	{
		this.response = response;
	}

}
