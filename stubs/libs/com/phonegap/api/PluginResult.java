/*
 * Builds callback JavaScript from a status ordinal, but lacks PhoneGap's illegal-access,
 * instantiation, malformed-URL and IO statuses, so from INVALID_ACTION on the numbers differ:
 * INVALID_ACTION is 3 here, 7 in PhoneGap.
 */
package com.phonegap.api;

import org.json.JSONObject;

/**
 * Stand-in for PhoneGap 1.x's PluginResult: a plugin's answer and the JavaScript that hands it
 * to the page's callback.
 */
public class PluginResult {

	public enum Status {
		NO_RESULT("No result"),
		OK("OK"),
		CLASS_NOT_FOUND_EXCEPTION("Class not found"),
		INVALID_ACTION("Invalid action"),
		JSON_EXCEPTION("JSON error"),
		ERROR("Error");

		private final String text;

		Status(String text) {
			this.text = text;
		}
	}

	private final Status status;
	/** The message as JSON text. */
	private final String message;
	private boolean keepCallback = false;

	public PluginResult(Status status) {
		this(status, status.text);
	}

	public PluginResult(Status status, String message) {
		this.status = status;
		this.message = JSONObject.quote(message);
	}

	public PluginResult(Status status, int message) {
		this.status = status;
		this.message = String.valueOf(message);
	}

	public PluginResult(Status status, JSONObject message) {
		this.status = status;
		this.message = message.toString();
	}

	public Status getStatus() {
		return status;
	}

	/** True keeps the page's callback registered for later answers. */
	public void setKeepCallback(boolean keepCallback) {
		this.keepCallback = keepCallback;
	}

	public String getJSONString() {
		return "{\"status\":" + status.ordinal() + ",\"message\":" + message + ",\"keepCallback\":" + keepCallback + "}";
	}

	public String toSuccessCallbackString(String callbackId) {
		return "PhoneGap.callbackSuccess(" + JSONObject.quote(callbackId) + "," + getJSONString() + ");";
	}

	public String toErrorCallbackString(String callbackId) {
		return "PhoneGap.callbackError(" + JSONObject.quote(callbackId) + "," + getJSONString() + ");";
	}
}
