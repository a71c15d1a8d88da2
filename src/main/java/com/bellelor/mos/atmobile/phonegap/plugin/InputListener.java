/*
 * Plugin shell that keeps the activity passed to its constructor. Both execute and
 * handleKnownActions return null for every action, and onChange does nothing.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import com.phonegap.api.PhonegapActivity;
import com.phonegap.api.PluginResult;
import com.bellelor.mos.atmobile.api.BasePlugin;

import org.json.JSONArray;

public class InputListener extends BasePlugin {

	private PhonegapActivity activity;
	
	public InputListener(PhonegapActivity mobiletBaseActivity) {
		this.activity = mobiletBaseActivity;
	}
	
	@Override
	protected PluginResult handleKnownActions(String action, JSONArray args,
			String callbackId) {
		return null;
	}
	
	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		return null;
		
	}

	public void onChange(int eventType, int ids) {
	}
}
