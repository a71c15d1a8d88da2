/*
 * Reads the page's hour and minute maps from config, stores them on the plugin and opens a
 * TimeWheelDialog built from them. It registers itself as the dialog's listener. When the user
 * picks a time, onTimePicked formats both numbers and sends one final success result to the page's
 * callback.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import com.phonegap.api.PluginResult;
import com.bellelor.mos.atmobile.uiwidget.TimeWheelDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the wheel time picker on the earliest time that config's mapHour/mapMinute allow and
 * sends the picked time, {"hourOfDay":"HH","minute":"mm"}, to the callback.
 */
public class ShowTimePickerRunnable implements Runnable, TimeWheelDialog.OnTimePickedListener {

	private AtmobileNativeUIWidgetPlugin plugin;
	private JSONObject config;
	private String callbackId;

	public ShowTimePickerRunnable(AtmobileNativeUIWidgetPlugin plugin, JSONObject config,
			String callbackId) {
		this.plugin = plugin;
		this.config = config;
		this.callbackId = callbackId;
	}

	@Override
	public void run() {
		try {
			// Both maps are written to plugin fields before the dialog is built, so other readers
			// of mapHour and mapMinute share them.
			plugin.mapHour = toMap(config.getJSONObject("mapHour"));
			plugin.mapMinute = toMap(config.getJSONObject("mapMinute"));
		} catch (JSONException e) {
			// A missing or non-object mapHour or mapMinute ends the run here: no dialog opens and
			// the page's callback is never answered.
			e.printStackTrace();
			return;
		}
		TimeWheelDialog dialog = new TimeWheelDialog(plugin.ctx, 1, 5, -1, -1, plugin.mapHour,
				plugin.mapMinute);
		dialog.setTimePickedCallback(this);
		dialog.show();
	}

	/**
	 * Turns each key's JSON array into a String array, e.g. {"8":["00","30"]} becomes "8" ->
	 * {"00","30"}. A value that is not an array throws JSONException, which aborts run.
	 */
	private static Map<String, String[]> toMap(JSONObject json) throws JSONException {
		Map<String, String[]> map = new HashMap<String, String[]>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			JSONArray array = json.getJSONArray(key);
			String[] values = new String[array.length()];
			for (int i = 0; i < values.length; i++) {
				values[i] = array.getString(i);
			}
			map.put(key, values);
		}
		return map;
	}

	@Override
	public void onTimePicked(int hourOfDay, int minute) {
		JSONObject time = new JSONObject();
		try {
			// %02d pads to two digits, so hour 9 and minute 5 are sent as "09" and "05".
			time.put("hourOfDay", String.format("%02d", hourOfDay));
			time.put("minute", String.format("%02d", minute));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PluginResult result = new PluginResult(PluginResult.Status.OK, time);
		// Not kept, so this single answer closes the callback on the page side.
		result.setKeepCallback(false);
		plugin.ctx.sendJavascript(result.toSuccessCallbackString(callbackId));
	}
}
