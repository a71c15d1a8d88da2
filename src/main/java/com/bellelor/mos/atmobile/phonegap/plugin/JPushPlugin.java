/*
 * Handles one JS action, "setTags", matched with exact case. The tags array from the first
 * argument is copied into a set and passed on, together with a TagsCallback bound to this plugin
 * and the callback id. The JS callback is kept open so a reply can come later.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;
import com.bellelor.mos.atmobile.api.BasePlugin;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JPushPlugin extends BasePlugin {

	private static final String ACTION_SET_TAGS = "setTags";
	private static final String KEY_TAGS = "tags";

	@Override
	protected PluginResult handleKnownActions(String action, JSONArray args, String callbackId) {
		if (ACTION_SET_TAGS.equals(action)) {
			return setTags(args, callbackId);
		}
		return null;
	}

	private PluginResult setTags(JSONArray data, String callbackId) {
		PluginResult pluginResult;
		
		try {
			JSONObject jsonObj = data.getJSONObject(0);
			// A first argument without a "tags" key gets an ERROR result that closes the callback
			// instead of keeping it open.
			if (jsonObj.has(KEY_TAGS)) {
				JSONArray tagArray = jsonObj.getJSONArray(KEY_TAGS);
				if (tagArray != null) {
					// The set drops duplicates, so ["a","a"] is passed on as one tag.
					HashSet<String> tags = new HashSet<String>();
					for (int i = 0; i < tagArray.length(); i++) {
						tags.add((String) tagArray.get(i));
					}
					cn.jpush.android.api.d.a(ctx, tags, new TagsCallback(this, callbackId));
					pluginResult = new PluginResult(Status.NO_RESULT);
					pluginResult.setKeepCallback(true);
					return pluginResult;
				}
			}
			
			pluginResult = new PluginResult(Status.ERROR);
			pluginResult.setKeepCallback(false);
		} catch (JSONException e) {
			e.printStackTrace();
			pluginResult = new PluginResult(Status.JSON_EXCEPTION);
		}
		
		return pluginResult;
	}
}
