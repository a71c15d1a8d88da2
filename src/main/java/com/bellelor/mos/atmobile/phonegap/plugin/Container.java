/*
 * Answers the "getContainerInfo" action with {"version": the installed package's versionName}; any
 * other action gets OK with an empty message, and a JSON failure gets JSON_EXCEPTION.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;
import com.bellelor.mos.atmobile.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Container extends Plugin {

	private static final String LOG_TAG = Container.class.getSimpleName();
	private static final LogUtil mLogUtil = LogUtil.create(LOG_TAG, "AtMobile");

	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		PluginResult result = new PluginResult(Status.OK, "");
		try {
			if (action.equals("getContainerInfo")) {
				mLogUtil.info("[JS调用Java]  getContainerInfo：获取APK的版本信息");
				JSONObject info = new JSONObject();
				info.put("version", getVersion());
				result = new PluginResult(Status.OK, info);
			}
		} catch (JSONException e) {
			result = new PluginResult(Status.JSON_EXCEPTION);
		}
		return result;
	}

	@Override
	public boolean isSynch(String action) {
		return true;
	}

	/**
	 * Returns null if the package lookup throws; org.json's put drops a key whose value is null,
	 * so the reply becomes {}.
	 */
	private String getVersion() {
		String _sVersion = null;
		try {
			_sVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _sVersion;
	}

}
