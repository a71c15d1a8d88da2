/*
 * Exposes native Android screens to JavaScript through the PhoneGap plugin bridge.
 * handleKnownActions routes each action name to a do* method that either starts an activity or
 * posts a runnable to the UI thread, and passes unrecognised names to the superclass. Actions
 * whose answer arrives later return NO_RESULT with the callback kept open. For the search list and
 * store map, the callback id is stored in cb, and onActivityResult later matches the request code,
 * builds the reply and sends it to JavaScript as a success or error callback. Because cb is a
 * single field, a second pending request replaces the id of the first.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.phonegap.api.PhonegapActivity;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;
import com.bellelor.mos.atmobile.uiwidget.SearchListActivity;
import com.bellelor.mos.atmobile.uiwidget.WebViewActivity;
import com.bellelor.mos.atmobile.uiwidget.sydedex.StoreMapActivity;
import com.bellelor.mos.atmobile.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * PhoneGap插件，定义提供给JS访问的原生UI控件。
 * 
 */

public class AtmobileNativeUIWidgetPlugin extends UICommand {

	private static final String LOG_TAG = AtmobileNativeUIWidgetPlugin.class.getSimpleName();
	private static final LogUtil mLogUtil = LogUtil.getLogger(LOG_TAG, "PreOrder");

	public static final String ACTION_SHOW_TIME_PICKER = "showTimePicker";
	public static final String ACTION_OPEN_STORE_MAP = "openStoreMap";
	public static final String ACTION_OPEN_URL_WITH_BROWSER = "openUrlWithBrowser";

	public static final String KEY_STORE_LIST = "storeList";
	public static final String KEY_SELECTED_INDEX = "selectedIndex";
	public static final String KEY_CITY_CODE = "cityCode";
	public static final String KEY_SYNC_TIME = "syncTime";
	public static final String KEY_LOCATE_ME = "locateMe";
	public static final String KEY_LONGITUDE = "longitude";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_KEYWORDS = "keywords";

	public static final String METHOD_KEY_OPENSEARCHLIST = "openSearchList";
	public static final String COMMAND_KEY_SHOW_INSTANT_MESSAGE2 = "showInstantMessage2";
	public static final String METHOD_KEY_POPUPWEBSITE = "popupWebsite";
	/**
	 * Request codes compared in onActivityResult, which also tests the literal codes 1 and 2, so
	 * new codes must not reuse any of these values.
	 */
	private static final int REQUEST_OPEN_STORE_MAP = 3;
	public static final int REQUEST_CODE_OPEN_URL_WITH_BROWSER = 4;
	public static final String KEY_URL = "url";

	// 定义时间列表
	Map<String, String[]> mapHour;
	Map<String, String[]> mapMinute;

	/**
	 * Public and static, so it can be read without a plugin instance; it holds the activity of the
	 * most recent handleKnownActions call.
	 */
	public static PhonegapActivity latestCtx;
	/**
	 * Callback id of the pending search-list or store-map request, read back in onActivityResult;
	 * each new request of either kind overwrites it.
	 */
	public String cb;

	@Override
	public boolean isSynch(String action) {
		// Every action is reported as synchronous, so the bridge runs it directly; slow work is
		// handed to activities or the UI thread instead.
		return true;
	}

	@Override
	protected PluginResult handleKnownActions(String action, JSONArray args,
			String callbackId) throws JSONException {
		PluginResult ret = null;
		// Recorded before dispatch, so it is updated even for actions that fall through to the
		// superclass.
		latestCtx = this.ctx;
		if (METHOD_KEY_POPUPWEBSITE.equals(action)) {
			ret = doPopupWebsite(args, callbackId);
		} else if (METHOD_KEY_OPENSEARCHLIST.equals(action)) {
			mLogUtil.log("[JS调用Java]  openSearchList：打开搜索列表");
			ret = doOpenSearchlist(args, callbackId);
		} else if (ACTION_SHOW_TIME_PICKER.equalsIgnoreCase(action)) {
			ret = doShowTimePicker(args, callbackId);
		} else if (ACTION_OPEN_STORE_MAP.equals(action)) {
			ret = doOpenStoreMap(args, callbackId);
		} else if (ACTION_OPEN_URL_WITH_BROWSER.equals(action)) {
			ret = doOpenUrlWithBrowser(args, callbackId);
		} else if ("showInstantMessage"
				.equalsIgnoreCase(action)) {
			ret = doShowInstantMessage2(args, callbackId);
		}

		else if( COMMAND_KEY_SHOW_INSTANT_MESSAGE2.equalsIgnoreCase( action))
		{
			ret = doShowInstantMessage2( args, callbackId );		
		}
		else {
			ret = super.handleKnownActions(action, args, callbackId);
		}
		return ret;
	}

	/**
	 * Sends the first argument's JSON text as the "option" extra under request code 1. If args[0]
	 * is missing or is not an object, JSON_EXCEPTION is returned and nothing is started.
	 */
	private PluginResult doOpenSearchlist(JSONArray args, String callbackId)
			{
		PluginResult ret=null;
		try {
			JSONObject json = args.getJSONObject(0);
			this.cb = callbackId;
			Intent intent = new Intent(ctx, SearchListActivity.class);
			intent.putExtra("option", json.toString());
			ctx.startActivityForResult(this, intent, 1);
			ret = new PluginResult(Status.NO_RESULT);
			ret.setKeepCallback(true);
		} catch (JSONException e) {
			e.printStackTrace();
			ret = new PluginResult(Status.JSON_EXCEPTION);
		}
		
		return ret;
	}

	/**
	 * Uses plain startActivity, so no result comes back through onActivityResult; the callback id
	 * travels to WebViewActivity in the "cb" extra instead. Missing title, url or colour fields
	 * arrive there as empty strings because optString is used.
	 */
	private PluginResult doPopupWebsite(JSONArray args, String callbackId) {
		PluginResult ret = null;
		JSONObject retJson = new JSONObject();
		// Kept as the error message when args is null or its first element is not a JSON object;
		// replaced by the exception message if launching fails.
		String errMsg = "no data";
		if (args != null) {
			JSONObject options = args.optJSONObject(0);
			if (null != options) {
				try {
					String title = options.optString("title");
					String url = options.optString("url");
					String titleBarColor = options.optString("titleBarColor");
					Intent intent = new Intent(ctx, WebViewActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("url", url);
					intent.putExtra("cb", callbackId);
					intent.putExtra("titleBarColor", titleBarColor);
					ctx.startActivity(intent);
					ret = new PluginResult(Status.NO_RESULT);
					ret.setKeepCallback(true);
					return ret;
				} catch (Exception e) {
					e.printStackTrace();
					errMsg = e.getMessage();
				}
			}
		}
		try {
			// Error payload shape shared with the other failure replies: result "1" plus a
			// message.
			retJson.put("result", "1");
			retJson.put("message", errMsg);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ret = new PluginResult(Status.ERROR, retJson.toString());
		return ret;
	}

	/**
	 * Reads args[0] as a flat JSON object of string values. For example,
	 * {"content":"hi","duration":"2000"} posts a runnable with "hi" and 2000. A missing duration
	 * becomes 0. A non-numeric duration makes parseInt throw NumberFormatException, which is not
	 * caught here. OK is returned at once, before the message is shown.
	 */
	private synchronized PluginResult doShowInstantMessage2( JSONArray args, String callbackId )
			throws JSONException
	{
		String messageJsonStr = args.getString(0);
		Gson gson = new Gson();
		HashMap< String, String > msgMap = gson.fromJson(
                messageJsonStr
                , new TypeToken< HashMap< String, String > >() {}.getType()
        );
		final String msg = msgMap.get("content");
		String durationText;
		try
		{
			durationText = msgMap.get( "duration" );
			if (durationText == null) { durationText = "0"; }
		}
		catch (Exception e)
		{
			durationText = "0";
		}
		int duration = Integer.parseInt( durationText );
		
		ctx.runOnUiThread(new ShowInstantMessageRunnable(this, msg, duration));
		
		return new PluginResult(Status.OK);
	}
	
	public PluginResult doShowTimePicker(JSONArray args, String callbackId) {
		mLogUtil.log("[JS调用Java]  showTimePicker：调用Android原生时间选择器");
		PluginResult ret = new PluginResult(Status.NO_RESULT);
		ret.setKeepCallback(true);
		try {
			JSONObject selectTimeConfig = args.getJSONObject(0);
			// The callback id goes into the runnable, so the reply to JavaScript is sent from
			// there rather than from onActivityResult.
			ctx.runOnUiThread(new ShowTimePickerRunnable(this,
					selectTimeConfig, callbackId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}	
	
	/**
	 * 封装需要传递到native map模块的参数，并打开地图。
	 */
	private PluginResult doOpenStoreMap(JSONArray args, String callbackId) {
		// Stored before parsing, so it is replaced even when the request later fails with a JSON
		// error.
		this.cb = callbackId;
		// Stays ERROR if any lookup below throws, for example when locateMe is not a boolean or
		// selectedIndex is not a number.
		PluginResult ret = new PluginResult(Status.ERROR);
		JSONObject selectStoreConfig = null;
		try {
			selectStoreConfig = args.getJSONObject(0);
			String storeListJson = "";
			if (selectStoreConfig.has(KEY_STORE_LIST)) {
				JSONObject storeList = selectStoreConfig
						.getJSONObject(KEY_STORE_LIST);
				// An absent or empty store list is forwarded as an empty string, never as "{}".
				if (storeList != null && storeList.length() > 0) {
					storeListJson = storeList.toString();
				}
			}
			mLogUtil.log("storeListJson = " + storeListJson);

			boolean locateMe = false;
			if (selectStoreConfig.has(KEY_LOCATE_ME)) {
				locateMe = selectStoreConfig.getBoolean(KEY_LOCATE_ME);
			}

			int selectedIndex = 0;
			if (selectStoreConfig.has(KEY_SELECTED_INDEX)) {
				selectedIndex = selectStoreConfig.getInt(KEY_SELECTED_INDEX);
			}
			String syncTime = "";
			if (selectStoreConfig.has(KEY_SYNC_TIME)) {
				syncTime = selectStoreConfig.getString(KEY_SYNC_TIME);
			}
			String cityCode = "";
			if (selectStoreConfig.has(KEY_CITY_CODE)) {
				cityCode = selectStoreConfig.getString(KEY_CITY_CODE);
			}
			String latitude = "";
			if (selectStoreConfig.has(KEY_LATITUDE)) {
				latitude = selectStoreConfig.getString(KEY_LATITUDE);
			}
			String longitude = "";
			if (selectStoreConfig.has(KEY_LONGITUDE)) {
				longitude = selectStoreConfig.getString(KEY_LONGITUDE);
			}
			String keywords = "";
			if(selectStoreConfig.has(KEY_KEYWORDS)){
				keywords = selectStoreConfig.getString(KEY_KEYWORDS);
			}
			// The millisecond value is formatted in the device's default time zone; Locale.CHINA
			// only selects formatting symbols. A non-numeric value throws NumberFormatException,
			// which the JSONException handler does not catch.
			if (!TextUtils.isEmpty(syncTime)) {
				// 同步时间为毫秒时间戳，转换为“HH:mm”格式
				long time = Long.parseLong(syncTime);
				Date date = new Date(time);
				syncTime = new SimpleDateFormat("HH:mm", Locale.CHINA)
						.format(date);
			}

			Intent intent = new Intent(ctx, StoreMapActivity.class);
			intent.putExtra("storeListJson", storeListJson);
			intent.putExtra("locateMe", locateMe);
			intent.putExtra("selectedIndex", selectedIndex);
			intent.putExtra("cityCode", cityCode);
			intent.putExtra("syncTime", syncTime);
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			intent.putExtra("keywords", keywords);
			ctx.startActivityForResult(this, intent,
					REQUEST_OPEN_STORE_MAP);
			ret = new PluginResult(Status.NO_RESULT);
			ret.setKeepCallback(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	private PluginResult doOpenUrlWithBrowser(JSONArray args, String callbackId) {
		// Failure is the default; it is replaced only when a non-empty url is present.
		PluginResult ret = new PluginResult(Status.ERROR,
				"{\"result\":-1,\"message\":\"launch failed\"}");
		JSONObject options;
		try {
			options = args.getJSONObject(0);
			if (options.has(KEY_URL)) {
				String url = options.getString(KEY_URL);
				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					// Success is reported as soon as the view intent is handed off. Its request
					// code 4 has no branch here, so any result falls through to the superclass.
					ctx.startActivityForResult(this, intent,
							REQUEST_CODE_OPEN_URL_WITH_BROWSER);
					ret = new PluginResult(Status.OK,
							"{\"result\":0,\"message\":\"launch success\"}");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 1 is the one used by doOpenSearchlist.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_CANCELED) {
				PluginResult result = new PluginResult(Status.ERROR,
						"{\"result\":\"1\",\"message\":\"Canceled by user\"}");
				result.setKeepCallback(false);
				ctx.sendJavascript(result.toErrorCallbackString(this.cb));
			} else if (resultCode == Activity.RESULT_OK) {
				// The string is re-encoded with one character per UTF-8 byte. For example, "é"
				// (bytes C3 A9) becomes the two characters "Ã©". This assumes the RESULT_OK intent
				// carries extras.
				String info = intent.getExtras().getString("result");
				String retMessage = "";
				try {
					retMessage = new String(info.getBytes("UTF-8"),
							"iso-8859-1");
					PluginResult result = new PluginResult(Status.OK,
							retMessage);
					result.setKeepCallback(false);
					ctx.sendJavascript(result.toSuccessCallbackString(this.cb));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

		} else if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				PluginResult result = new PluginResult(Status.ERROR,
						"{\"result\":\"1\",\"message\":\"error\"}");
				result.setKeepCallback(false);
				ctx.sendJavascript(result.toErrorCallbackString(this.cb));
			} else if (resultCode == Activity.RESULT_CANCELED) {
				PluginResult result = new PluginResult(Status.OK,
						"{\"result\":\"0\",\"message\":\"OK\"}");
				result.setKeepCallback(false);
				ctx.sendJavascript(result.toSuccessCallbackString(this.cb));
			}

		} else if (REQUEST_OPEN_STORE_MAP == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				// A RESULT_OK without an intent sends nothing, so the JavaScript callback stays
				// open.
				if (intent != null) {
					try {
						// -1 marks a missing extra, since valid values are never negative here.
						int resultType = intent.getIntExtra("resultType", -1);
						int selectedIndex = intent
								.getIntExtra("selectedIndex", -1);
						String storeCode = intent.getStringExtra("storeCode");
						String storeDataJson = intent
								.getStringExtra("storeData");
						String storeListJson = intent.getStringExtra("storeListJson");
						String hourOfDay = intent.getStringExtra("hourOfDay");
						String minute = intent.getStringExtra("minute");
						String keywords = intent.getStringExtra(KEY_KEYWORDS);		
						// Same one-character-per-byte re-encoding as the search-list result,
						// applied before parsing so the JSON text survives the later string
						// conversion.
						if (storeDataJson != null) {
							storeDataJson = new String(
									storeDataJson.getBytes("UTF-8"),
									"ISO-8859-1");
						}
						
						if (storeListJson != null) {
							storeListJson = new String(
									storeListJson.getBytes("UTF-8"),
									"ISO-8859-1");
						}
						
						// Parsed into objects so JavaScript receives nested JSON rather than
						// quoted strings; empty or missing text leaves the key out of the reply.
						JSONObject storeData = null;
						if(!TextUtils.isEmpty(storeDataJson)){
							storeData = new JSONObject(storeDataJson);
						}
						
						JSONObject storeList = null;
						if(!TextUtils.isEmpty(storeListJson)){
							storeList = new JSONObject(storeListJson);
						}
						
						if(!TextUtils.isEmpty(keywords)){
							keywords = new String(keywords.getBytes("UTF-8"), "ISO-8859-1");
						}
						
						JSONObject resultJson = new JSONObject();
						resultJson.put("resultType", resultType);
						resultJson.put("selectedIndex", selectedIndex);
						// Missing string extras are null here, and JSONObject.put with a null
						// value removes or omits the key.
						resultJson.put("storeCode", storeCode);
						resultJson.put("hourOfDay", hourOfDay);
						resultJson.put("minute", minute);
						resultJson.put("keywords", keywords);
						if(storeData != null){
							resultJson.put("storeData", storeData);
						}
						if(storeList != null){
							resultJson.put("storeListJson", storeList);
						}

						PluginResult result = new PluginResult(Status.OK, resultJson);
						result.setKeepCallback(false);
						ctx.sendJavascript(result.toSuccessCallbackString(cb));
					} catch (JSONException e) {
						e.printStackTrace();
						PluginResult result = new PluginResult(Status.ERROR,
								"{\"result\":\"-1\",\"message\":\"error\"}");
						result.setKeepCallback(false);
						ctx.sendJavascript(result.toErrorCallbackString(cb));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						PluginResult result = new PluginResult(Status.ERROR,
								"{\"result\":\"-1\",\"message\":\"error\"}");
						result.setKeepCallback(false);
						ctx.sendJavascript(result.toErrorCallbackString(cb));
					}

				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// Cancelling the map is reported as an error with result "1", matching the
				// search-list cancel reply.
				PluginResult result = new PluginResult(Status.ERROR,
						"{\"result\":\"1\",\"message\":\"user cancled\"}");
				result.setKeepCallback(false);
				ctx.sendJavascript(result.toErrorCallbackString(cb));
			}

		} else {
			// Any other request code, including the browser's code 4, is left to the superclass.
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	
}
