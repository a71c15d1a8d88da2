/*
 * Exposes two plugin actions: checking whether an Android package is installed, and launching
 * another app by opening a URL built from a schema, a URI and a map of query parameters.
 * handleKnownActions picks the handler by action name, and any other action leaves the result
 * null. Each handler reads its arguments from the first object of the JSON array and answers with
 * a small JSON text.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.phonegap.api.PluginResult;
import com.bellelor.mos.atmobile.api.BasePlugin;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDispatcher extends BasePlugin {

	private static final String TAG = "AppDispatcher";
	
	private static final String ACTION_IS_APP_AVAILABLE = "isAppAvailable";
	private static final String ACTION_DISPATCH_APP = "dispatchApp";
	
	private static final String KEY_PACKAGE = "packageName";
	
	private static final String KEY_SCHEMA = "schema";
	private static final String KEY_URI = "uri";
	private static final String KEY_DATA = "data";
	
	@Override
	protected PluginResult handleKnownActions(String action, JSONArray data, String callbackId) {
		PluginResult result = null;
		if(ACTION_IS_APP_AVAILABLE.equals(action)) {
			result = isAppAvailable(data, callbackId);
		} else if (ACTION_DISPATCH_APP.equals(action)) {
			result = dispatchApp(data, callbackId);
		}
		return result;
	}
	
	private PluginResult isAppAvailable(JSONArray args, String callbackId) {
		// Starts as unavailable and stays that way on any exception, such as a missing packageName
		// or an uninstalled package, so the status is OK in every case.
		String dstResultJson = "{\"available\":false}";
		String dstPackageName = null;
		try {
			dstPackageName = args.getJSONObject(0).getString(KEY_PACKAGE);
			// getPackageInfo throws NameNotFoundException when the package is not installed, so
			// the true value is set only after a successful lookup.
			ctx.getPackageManager().getPackageInfo(dstPackageName, 0);
			dstResultJson = "{\"available\":true}";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new PluginResult(PluginResult.Status.OK, dstResultJson);

	}
	
	private PluginResult dispatchApp(JSONArray args, String callbackId) {
		// The arguments-error result (-2) is the default, and a JSONException keeps it, for
		// example when schema, uri or data is missing from the first argument.
		String dstResultJson = "{\"result\":-2,\"message\":\"arguments error\"}";
		PluginResult dstResult = new PluginResult(PluginResult.Status.ERROR, dstResultJson);
		String schema = null;
		String uri = null;
		JSONObject data = null;
		try {
			JSONObject jsonArgs = args.getJSONObject(0);
			schema = jsonArgs.getString(KEY_SCHEMA);
			uri = jsonArgs.getString(KEY_URI);
			data = jsonArgs.getJSONObject(KEY_DATA);

			StringBuffer params = new StringBuffer();
			if (data != null) {
				Iterator<String> iterator = data.keys();
				String key;
				// The first pair is written without a separator and each later pair gets a leading
				// '&'. Keys are appended as given and only values are URL-encoded, so {"a":"x
				// y","b":"1"} gives "a=x+y&b=1".
				if(iterator.hasNext()) {
					key = iterator.next();
					params.append(key + "=" + URLEncoder.encode(data.getString(key), "UTF-8"));
				}
				while(iterator.hasNext()) {
					key = iterator.next();
					params.append("&" + key + "=" + URLEncoder.encode(data.getString(key), "UTF-8"));
				}
			}

			String url = schema + "://" + uri + "?" + params.toString();
			Intent intent = new Intent();
			intent.setData(Uri.parse(url));
			intent.setAction(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// If no activity can handle the URL, startActivity throws, and the general catch below
			// reports -1 instead of success.
			ctx.startActivity(intent);
			dstResultJson = "{\"result\":0,\"message\":\"launch success\"}";
			dstResult = new PluginResult(PluginResult.Status.OK, dstResultJson);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			dstResultJson = "{\"result\":-1,\"message\":\"launch failed\"}";
			dstResult = new PluginResult(PluginResult.Status.ERROR, dstResultJson);
		}
		return dstResult;
	}

}
