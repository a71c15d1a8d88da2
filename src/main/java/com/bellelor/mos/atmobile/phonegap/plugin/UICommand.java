/*
 * Routes UI action names from the JavaScript side to handlers that parse the JSON arguments and
 * post runnables through ctx.runOnUiThread, so every handler returns without waiting for the UI.
 * The message box, confirm and combo box handlers return NO_RESULT with the callback kept open,
 * which leaves the later answer to their runnables. The instant message, popup menu and busy
 * handlers return OK at once. Confirm requests are throttled by lastConfirmTime, and the confirm
 * callback id is stored in callbackId_ for ConfirmRunnable, which receives this instance.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import com.google.gson.Gson;
import com.phonegap.api.PluginResult;
import com.bellelor.mos.atmobile.api.BasePlugin;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UICommand extends BasePlugin {
	public static final String COMMAND_KEY_SHOW_COMBOBOX = "showComboBox";
	public static final String COMMAND_KEY_SHOW_MAP = "showMap";
	public static final String COMMAND_KEY_SHOW_MESSAGE_BOX = "showMessageBox";
	public static final String COMMAND_KEY_SHOW_INSTANT_MESSAGE = "showInstantMessage";
	public static final String COMMAND_KEY_START_BUSY = "startBusy";
	public static final String COMMAND_KEY_STOP_BUSY = "stopBusy";
	public static final String COMMAND_KEY_READ_QRCODE = "readQRcode";
	public static final String COMMAND_KEY_READ_BARCODE = "readBarcode";
	public static final String COMMAND_KEY_SHOW_POPUP_MENU = "showPopupMenu";

	public static final String COMMAND_KEY_OPEN_URL = "openUrl";
	public static final String COMMAND_ATTRIBUTE_KEY_FILEPATH = "filePath";

	public static final String COMMAND_VIEWFILE = "viewFile";
	public static final String OPEN_URL_KEY_URL = "url";
	public static final int REQUEST_READ_BARCODE = 101;
	public static final int REQUEST_READ_QRCODE = 102;

	// 上次执行confirm的时间，用于防止短时间内重复弹出
	private long lastConfirmTime = 0;
	/**
	 * doConfirm sets this before posting ConfirmRunnable; the runnable gets this instance but not
	 * the id, and a later confirm overwrites the value.
	 */
	String callbackId_;
	public static final String OPTIONS_KEY_CAPTION = "caption";
	public static final String OPTIONS_KEY_DESCRIPTION = "description";
	public static final String OPTIONS_KEY_OK = "okCaption";
	public static final String OPTIONS_KEY_CANCEL = "cancelCaption";
	public static final String METHOD_KEY_CONFIRM = "confirm";

	/**
	 * 覆写父类方法，执行具体的JS请求
	 */
	@Override
	protected PluginResult handleKnownActions(String action, JSONArray data, String callbackId) throws JSONException {

		// ret stays null for names without a branch, which includes the declared keys showMap,
		// readQRcode, readBarcode, openUrl and viewFile.
		PluginResult ret = null;
		if (COMMAND_KEY_SHOW_MESSAGE_BOX.equalsIgnoreCase(action)) {
			ret = this.doAlert(data, callbackId);
		} else if (COMMAND_KEY_START_BUSY.equalsIgnoreCase(action)) {
			ret = this.doStartBusy(data, callbackId);
		} else if (COMMAND_KEY_STOP_BUSY.equalsIgnoreCase(action)) {
			ret = this.doStopBusy(data, callbackId);
		} else if (COMMAND_KEY_SHOW_INSTANT_MESSAGE.equalsIgnoreCase(action)) {
			ret = this.doShowInstantMessage(data, callbackId);
		} else if (COMMAND_KEY_SHOW_POPUP_MENU.equalsIgnoreCase(action)) {
			ret = this.doShowPopupMenu(data, callbackId);
		} else if (METHOD_KEY_CONFIRM.equals(action)) {
			long now = System.currentTimeMillis();
			// A confirm within 800 ms of the last accepted one is dropped and ret stays null;
			// lastConfirmTime is kept per instance. Unlike the other actions, this name match is
			// case-sensitive.
			if (now - lastConfirmTime > 800) {
				lastConfirmTime = now;
				ret = this.doConfirm(data, callbackId);
			}
		} else if (COMMAND_KEY_SHOW_COMBOBOX.equalsIgnoreCase(action)) {
			ret = this.doShowComboBox(data, callbackId);
		}

		return ret;
	}

	/**
	 * 显示confirm对话框
	 * 
	 * @param data
	 * @param callbackId
	 * @return
	 */
	private PluginResult doConfirm(JSONArray data, String callbackId) {

		try {
			// All four keys are required; a missing one returns JSON_EXCEPTION before any dialog
			// is posted and before callbackId_ changes.
			JSONObject options = (JSONObject) data.get(0);
			String caption = options.getString(OPTIONS_KEY_CAPTION);
			String description = options.getString(OPTIONS_KEY_DESCRIPTION);
			String okCaption = options.getString(OPTIONS_KEY_OK);
			String cancelCaption = options.getString(OPTIONS_KEY_CANCEL);

			// The id is stored before the runnable is posted so that it is in place when the
			// dialog runs.
			callbackId_ = callbackId;
			ctx.runOnUiThread(new ConfirmRunnable(this, description, caption,
					okCaption, cancelCaption));
		} catch (JSONException e) {
			e.printStackTrace();
			return new PluginResult(PluginResult.Status.JSON_EXCEPTION);
		}
		// NO_RESULT with keepCallback leaves the JavaScript callback open for the answer chosen in
		// the dialog.
		PluginResult ret = new PluginResult(PluginResult.Status.NO_RESULT);
		ret.setKeepCallback(true);
		return ret;

	}

	private PluginResult doShowComboBox(JSONArray data, String callbackId) {
		PluginResult ret;
		try {
			JSONObject options = data.getJSONObject(0);
			String title = options.getString("title");
			JSONArray itemObjects = options.getJSONArray("items");
			// Only each item's caption is kept, in order; an item without one returns
			// JSON_EXCEPTION and no combo box is shown.
			int length = itemObjects.length();
			String[] items = new String[length];
			for (int i = 0; i < length; i++) {
				JSONObject itemJson = itemObjects.getJSONObject(i);
				items[i] = itemJson.getString("caption");
			}

			ctx.runOnUiThread(new ComboBoxRunnable(this, title, items,
					callbackId));

			ret = new PluginResult(PluginResult.Status.NO_RESULT);
			ret.setKeepCallback(true);
		} catch (JSONException e) {
			e.printStackTrace();
			ret = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
		}
		return ret;
	}

	/**
	 * 显示消息ALERT对话框<br/>
	 * 
	 * @param data
	 * @param callbackId
	 * @return
	 * @throws JSONException
	 */
	private PluginResult doAlert(JSONArray data, String callbackId)
			throws JSONException {

		// The first argument is the plain message text; a JSONException here passes out through
		// handleKnownActions.
		String message = data.getString(0);

		ctx.runOnUiThread(new AlertRunnable(this, message, callbackId));

		PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
		r.setKeepCallback(true);
		return r;
	}

	/**
	 * 显示消息TOAST<br/>
	 * 
	 * @param data
	 * @param callbackId
	 * @return
	 * @throws JSONException
	 */
	private synchronized PluginResult doShowInstantMessage(JSONArray data,
			String callbackId) throws JSONException {

		// The first argument is JSON text that Gson reads into a string map, for example
		// {"content":"Saved","duration":"2000"}, which gives a duration of 2000.
		String data_ = data.getString(0);
		Gson gson = new Gson();
		HashMap<String, String> map = gson.fromJson(data_,
				new MessageTypeToken().getType());

		String message = map.get("content");

		String time;
		try {
			time = map.get("duration");
			if (time == null)
				time = "0";
		} catch (Exception e) {
			time = "0";
		}
		// A missing duration becomes 0, but a non-numeric one makes Integer.parseInt throw
		// NumberFormatException.
		int duration = Integer.parseInt(time);
		ctx.runOnUiThread(new InstantMessageRunnable(this, duration, message));

		return new PluginResult(PluginResult.Status.OK);
	}

	/**
	 * 显示消息POPUPMENU<br/>
	 * 
	 * <pre>
	 * Eg: ["{
	 * 			'title' : 'Menu',
				'items' : [{'caption' : 'X', 'action' : '...'}]
	 * 		}"
	 *  ]
	 * </pre>
	 * 
	 * @param data
	 * @param callbackId
	 * @return
	 * @throws JSONException
	 */
	private PluginResult doShowPopupMenu(JSONArray data, String callbackId)
			throws JSONException {
		String data_ = data.getString(0);
		JSONObject json = (JSONObject) new JSONTokener(data_).nextValue();

		String title = json.getString("title");
		JSONArray itemObjects = json.getJSONArray("items");

		// items and actions are parallel arrays, so index i of one matches index i of the other.
		String[] items = new String[itemObjects.length()];
		String[] actions = new String[itemObjects.length()];
		for (int i = 0; i < itemObjects.length(); i++) {
			JSONObject itemJson = itemObjects.getJSONObject(i);
			String item = itemJson.getString("caption");
			String action = "";
			try {
				// action is optional; any failure while reading it leaves the empty string.
				action = itemJson.getString("action");
			} catch (Exception e) {

			}
			items[i] = item;
			actions[i] = action;
		}

		ctx.runOnUiThread(new PopupMenuRunnable(this, title, items, actions));

		return new PluginResult(PluginResult.Status.OK);
	}

	/**
	 * 执行busy操作<br/>
	 * 
	 * @param data
	 * @param callbackId
	 * @return
	 */
	private PluginResult doStartBusy(JSONArray data, String callbackId) {
		String caption = null;
		String cancelable = "false";
		String cancelAction = null;
		String timeout = "0";

		try {
			JSONObject params = data.getJSONObject(0);
			if (params.has("caption"))
				caption = params.getString("caption");
			if (params.has("cancelable"))
				cancelable = params.getString("cancelable");
			if (params.has("cancelAction"))
				cancelAction = params.getString("cancelAction");
			// Keys that are missing, or a first argument that is no object, keep the defaults
			// above.
			if (params.has("timeout"))
				timeout = params.getString("timeout");
		} catch (JSONException e) {
		}

		// All values start from the defaults above; a non-numeric timeout makes parseInt throw
		// NumberFormatException.
		int time = Integer.parseInt(timeout);
		if (cancelAction == null)
			cancelAction = "";
		// Only "true", in any case, selects the cancelable busy view, which gets no timeout; any
		// other value uses BusyRunnable with the parsed time.
		if (cancelable.equalsIgnoreCase("true")) {
			ctx.runOnUiThread(new CancelableBusyRunnable(this, caption,
					cancelAction));
		} else {
			ctx.runOnUiThread(new BusyRunnable(this, caption, time));
		}
		return new PluginResult(PluginResult.Status.OK);
	}

	private PluginResult doStopBusy(JSONArray data, String callbackId) {
		// The arguments are ignored; the stop request is posted to the UI thread like the other
		// handlers.
		ctx.runOnUiThread(new StopBusyRunnable(this));

		return new PluginResult(PluginResult.Status.OK);
	}

	@Override
	public boolean isSynch(String action) {
		// Every action is reported as synchronous, whatever its name.
		return true;
	}
}
