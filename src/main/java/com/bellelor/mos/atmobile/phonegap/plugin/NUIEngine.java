/*
 * Lets JavaScript change attributes of native UI widgets. For "setAttribute", the widget id is
 * read from the first argument and looked up in the widgets manager of the hosting
 * MobiletBaseActivity. The whole argument array, the callback id and the activity are then handed
 * to that widget. Every other action gets INVALID_ACTION, including the other names defined as
 * constants, and isSynch reports every action as synchronous.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;
import com.bellelor.mos.atmobile.api.BasePlugin;
import com.bellelor.mos.atmobile.api.MobiletBaseActivity;
import com.bellelor.mos.atmobile.util.LogUtil;
import com.bellelor.mos.atmobile.nativeui.NUIWidgetsManager;
import com.bellelor.mos.atmobile.nativeui.widget.NUIView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NUIEngine extends BasePlugin {
	// -------------------------- constants -----------------------------
	private static final String LOG_TAG = NUIEngine.class.getSimpleName();
	private static final LogUtil mLogUtil = LogUtil.getLogger(LOG_TAG, "AtMobile");
	
	public static final String OPTIONS_KEY_ID = "id";
	public static final String OPTIONS_KEY_METHOD = "method";
	public static final String OPTIONS_KEY_PARAMETERS = "parameters";
	public static final String OPTIONS_KEY_PARAMS = "params";
	public static final String METHOD_KEY_APPEND_CHILD = "appendChild";
	public static final String METHOD_KEY_REPLACE_PH_CONTENT = "replacePHContent";
	public static final String METHOD_KEY_CLEAR = "clear";
	public static final String METHOD_KEY_REMOVE_CHILD = "removeChild";
	public static final String METHOD_KEY_SET_ATTRIBUTE = "setAttribute";
	public static final String METHOD_KEY_READ_BARCODE = "readBarcode";

	public static final String METHOD_KEY_APPENDCHILD = "appendChild";
	public static final String METHOD_KEY_SETATTRIBUTE = "setAttribute";
	public static final String METHOD_KEY_INVOKEMETHOD = "invokeMethod";
	
	// -------------------------- public methods -----------------------------
	@Override
	protected PluginResult handleKnownActions(String action, JSONArray data,
			String callbackId) {
		PluginResult pluginResult;
		// Unlike Download's commands, the action name is compared with exact case.
		if(METHOD_KEY_SET_ATTRIBUTE.equals(action)) {
			mLogUtil.info("[JS调用Java]  setAttribute：设置nativeUI显示属性");
			pluginResult = doSetAttribute(data, callbackId);
		} else {
			pluginResult = new PluginResult(Status.INVALID_ACTION);
		}
		
		return pluginResult;
	}
	
	@Override
	public boolean isSynch(String action) {
		return true;
	}
	
	// -------------------------- private methods -----------------------------
	private PluginResult doSetAttribute(JSONArray data, String callbackId) {
		PluginResult pluginResult;
		
		try {
			JSONObject json = (JSONObject)data.get(0);
			String id = json.getString(OPTIONS_KEY_ID);
			NUIView nuiView = null;
			// The plugin context is used as a MobiletBaseActivity to reach its widgetsManager
			// field.
			MobiletBaseActivity activity = (MobiletBaseActivity)this.ctx;
			NUIWidgetsManager widgetsManager = activity.widgetsManager;
			
			// get widget object
			if (id.length() > 0 && widgetsManager != null) {
				nuiView = widgetsManager.findWidgetById(id);
			}
			
			// set attribute
			if (nuiView != null) {
				// The widget receives the full argument array rather than the parsed object, so it
				// reads its own attributes from data.
				nuiView.setAttribute(data, callbackId, activity);
			}
			
			pluginResult = new PluginResult(Status.OK);
		} catch (JSONException e) {
			e.printStackTrace();
			pluginResult = new PluginResult(Status.JSON_EXCEPTION);
		}
		
		return pluginResult;
	}
}
