/*
 * Forwards a log string from JavaScript to the ILogService obtained from ServiceLocator, posting
 * it to the base URL from AppProps. Only "postLog" is handled, matched in any case. It always
 * answers NO_RESULT, and JSON or remote-call failures are only printed.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.os.RemoteException;
import android.util.Log;

import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;
import com.bellelor.mos.atmobile.api.BasePlugin;
import com.bellelor.mos.atmobile.preorder.comm.AppProps;
import com.bellelor.mos.atmobile.preorder.comm.ServiceLocator;
import com.bellelor.mos.atmobile.service.ILogService;

import org.json.JSONArray;
import org.json.JSONException;

public class LogPlugin extends BasePlugin {
	private static final String TAG = "LogPlugin";
	public static final String ACTION_POST_LOG = "postLog";

	@Override
	protected PluginResult handleKnownActions(String action, JSONArray args,
			String callbackId) {
		if (ACTION_POST_LOG.equalsIgnoreCase(action)) {
			return doPostLog(args, callbackId);
		}
		return null;
	}

	private PluginResult doPostLog(JSONArray args, String callbackId) {
		PluginResult result = new PluginResult(Status.NO_RESULT);
		try {
			// The first argument is forwarded as a raw string and is not parsed as JSON.
			String json = args.getString(0);
			Log.d(TAG, "doPostLog : json = " + json);
			
			String urlStr = AppProps.getInstance().getBaseUrl();
			ILogService service = (ILogService)ServiceLocator.getInstance().getService(ILogService.class.getName());
			service.postLog(urlStr, json);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
}
