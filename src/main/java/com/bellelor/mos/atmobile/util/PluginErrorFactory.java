/*
 * Wraps an exception in a PhoneGap ERROR PluginResult.
 */
package com.bellelor.mos.atmobile.util;

import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the error result a plugin answers when an action fails with an exception.
 */
public class PluginErrorFactory {

	/**
	 * ERROR with {"result":"1","message":"<exception>"}
	 */
	public static PluginResult createErrorResult(Exception e) {
		JSONObject json = new JSONObject();
		try {
			json.put("result", "1");
			// toString gives the class name followed by the message, if any, e.g.
			// "java.io.IOException: timeout".
			json.put("message", e.toString());
		} catch (JSONException je) {
			je.printStackTrace();
		}
		// If filling the JSON failed, the result is still returned with whatever keys were set.
		return new PluginResult(Status.ERROR, json);
	}
}
