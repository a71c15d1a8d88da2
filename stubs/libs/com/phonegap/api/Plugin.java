/*
 * Lacks the onPause and onResume hooks of PhoneGap 1.x's Plugin, so only destroy and activity
 * results reach a plugin.
 */
package com.phonegap.api;

import android.content.Intent;

import org.json.JSONArray;

/**
 * Stand-in for PhoneGap 1.x's Plugin: the base of every service a page calls.
 */
public abstract class Plugin {

	/** The activity that created the plugin. */
	public PhonegapActivity ctx;

	/** Runs action for the page; the result goes to the page's callback callbackId. */
	public abstract PluginResult execute(String action, JSONArray args, String callbackId);

	/** True: the call runs on the caller's thread; false: on a thread of its own. */
	public boolean isSynch(String action) {
		return false;
	}

	public void setContext(PhonegapActivity ctx) {
		this.ctx = ctx;
	}

	/** Called when the page goes away. */
	public void onDestroy() {
	}

	/** The result of an activity started with ctx.startActivityForResult(this, ...). */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	public void success(PluginResult pluginResult, String callbackId) {
		ctx.sendJavascript(pluginResult.toSuccessCallbackString(callbackId));
	}

	public void error(PluginResult pluginResult, String callbackId) {
		ctx.sendJavascript(pluginResult.toErrorCallbackString(callbackId));
	}
}
