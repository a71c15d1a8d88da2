/*
 * Maps the trackPage action, in any letter case, to one call of the bound usage log service, with
 * the first argument as the path. Any other action gives null. A successful call answers with an
 * empty OK result.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.os.RemoteException;

import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;
import com.bellelor.mos.atmobile.api.BasePlugin;
import com.bellelor.mos.atmobile.preorder.comm.ServiceLocator;
import com.bellelor.mos.atmobile.service.IUsageLogService;

import org.json.JSONArray;
import org.json.JSONException;

/** The page's "usageProfile" service: adds the pages it names to the open usage record. */
public class UsageProfilePlugin extends BasePlugin {
	public static final String ACTION_TRACK_PAGE = "trackPage";

	@Override
	protected PluginResult handleKnownActions(String action, JSONArray args,
			String callbackId) throws JSONException {
		if (ACTION_TRACK_PAGE.equalsIgnoreCase(action)) {
			return doTrackPage(args);
		}
		return null;
	}

	private PluginResult doTrackPage(JSONArray args) throws JSONException {
		// No page path, or no open record, ends in BasePlugin.execute as an error answer.
		String path = args.getString(0);
		// Looked up by interface name in ServiceLocator, which holds the entry only after that
		// bind has connected.
		IUsageLogService service = (IUsageLogService) ServiceLocator.getInstance().getService(IUsageLogService.class.getName());
		try {
			service.trackPage(path);
		} catch (RemoteException e) {
			// A failed remote call is rethrown unchecked, so it leaves this method outside the
			// declared JSONException path.
			throw new IllegalStateException(e);
		}
		return new PluginResult(Status.OK);
	}
}
