/*
 * Builds a PluginResult carrying a JSON string and pushes the matching success or error callback
 * call into the page through sendJavascript.
 */
package com.bellelor.mos.atmobile.social;

import com.phonegap.api.PhonegapActivity;
import com.phonegap.api.PluginResult;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends the one answer of a social request to its page callback: the success callback with
 * {"result":"0","message":"OK"} when there is no error message, else the error callback with
 * {"result":"1","message":errorMessage}. keepCallback is false, so nothing follows it.
 */
public class ResultRunnable implements Runnable {
	private final PhonegapActivity pluginContext;
	private final String callbackId;
	private final String errorMessage;

	public ResultRunnable(PhonegapActivity pluginContext, String callbackId, String errorMessage) {
		this.pluginContext = pluginContext;
		this.callbackId = callbackId;
		this.errorMessage = errorMessage;
	}

	@Override
	public void run() {
		boolean ok = errorMessage == null;
		// Map.of rejects null values, but none can reach it here, because a null errorMessage
		// selects the fixed "OK" message instead.
		JSONObject params = new JSONObject(Map.of("result", ok ? "0" : "1", "message", ok ? "OK" : errorMessage));
		PluginResult pr = new PluginResult(ok ? PluginResult.Status.OK : PluginResult.Status.ERROR, params.toString());
		// False tells the bridge to drop this callback id after this one answer.
		pr.setKeepCallback(false);
		pluginContext.sendJavascript(ok ? pr.toSuccessCallbackString(callbackId) : pr.toErrorCallbackString(callbackId));
	}
}
