/*
 * Routes JavaScript bridge actions to handlers that read the server-synced time, post client error
 * reports, signal that the app has loaded, acknowledge event-logging calls, and read or switch the
 * UI locale. handleKnownActions is the only entry point and returns whatever the chosen handler
 * builds. Most replies carry a JSON string whose "result" is "0" on success or "1" on failure. The
 * locale handlers also push their reply through the success and error callbacks inherited from
 * BasePlugin. Switching the locale first repoints the app's stored path to a directory for that
 * locale, then updates the resource configuration, then broadcasts a change intent.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;
import com.bellelor.mos.atmobile.AppContext;
import com.bellelor.mos.atmobile.AppConfig;
import com.bellelor.mos.atmobile.AppRegistry;
import com.bellelor.mos.atmobile.SessionManager;
import com.bellelor.mos.atmobile.UserInfo;
import com.bellelor.mos.atmobile.api.BasePlugin;
import com.bellelor.mos.atmobile.preorder.comm.AppProps;
import com.bellelor.mos.atmobile.preorder.comm.Constants;
import com.bellelor.mos.atmobile.preorder.comm.ServiceLocator;
import com.bellelor.mos.atmobile.service.ILogService;
import com.bellelor.mos.atmobile.service.ISyncTimeService;
import com.bellelor.mos.atmobile.util.LogUtil;
import com.bellelor.mos.atmobile.vo.log.BaseInfoLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtmobileSystemPlugin extends BasePlugin
{
	private static final String	LOG_TAG						= AtmobileSystemPlugin.class.getSimpleName();
	private static final LogUtil mLogUtil					= LogUtil.create(LOG_TAG, "PreOrder");
	/**
	 * Action names compared against a_sAction in handleKnownActions; the comparison uses equals,
	 * so case must match exactly.
	 */
	public final static String	METHOD_KEY_LOGENT_INSTANT	= "logInstantEvent";
	public final static String	METHOD_KEY_LOGENT_START		= "logEventStart";
	public final static String	METHOD_KEY_LOGENT_END		= "logEventEnd";
	public final static String	METHOD_LOCALE				= "locale";
	public final static String	METHOD_KEY_POSTLOG			= "postLog";
	public final static String	METHOD_KEY_SYNCTIME			= "syncTime";
	/**
	 * Keys and values of the locale action's JSON parameter and reply: "method" selects get or
	 * set, "value" carries the locale string, and "result" is "0" for success or "1" for failure.
	 */
	public final static String	METHOD_LOCALE_KEY_METHOD		= "method";
	public final static String	METHOD_LOCALE_METHOD_VALUE_GET	= "get";
	public final static String	METHOD_KEY_LOCALE_RESULT_SUCCESS	= "0";
	public final static String	METHOD_KEY_LOCALE_RESULT_FAIL		= "1";
	public final static String	METHOD_LOCALE_METHOD_VALUE_SET	= "set";
	public final static String	METHOD_KEY_LOCALE_VALUE			= "value";
	public final static String	METHOD_KEY_LOCALE_RESULT		= "result";
	public final static String	METHOD_KEY_APPLOADREADY			= "appLoadReady";

	/**
	 * Tests each known name in turn and returns the handler's result unchanged; a name that
	 * matches none yields INVALID_ACTION with no message.
	 */
	@Override
	protected PluginResult handleKnownActions(String a_sAction, JSONArray a_jaArgs, String a_sCallbackId)
	{
		PluginResult _result = null;
		mLogUtil.debug("action=" + a_sAction + ";args=" + a_jaArgs + ";callbackId=" + a_sCallbackId);

		if (METHOD_KEY_SYNCTIME.equals(a_sAction))
		{
			// syncTime initialize time with server
			mLogUtil.info("[JS调用Java]  syncTime：syncTime同步系统时间");
			_result = doSyncTime(a_sCallbackId);
		}
		else if (METHOD_KEY_POSTLOG.equals(a_sAction))
		{
			_result = doPostLog(a_jaArgs, a_sCallbackId);
		}
		else if (METHOD_KEY_APPLOADREADY.equals(a_sAction))
		{
			_result = doAppLoadReady(a_sCallbackId);
		}
		else if (METHOD_KEY_LOGENT_INSTANT.equals(a_sAction))
		{ // instant event
			_result = doLogInstantEvent(a_jaArgs, a_sCallbackId);
		}
		else if (METHOD_KEY_LOGENT_START.equals(a_sAction))
		{ // event start
			_result = doLogEventStart(a_jaArgs, a_sCallbackId);
		}
		else if (METHOD_KEY_LOGENT_END.equals(a_sAction))
		{ // event end
			_result = doLogEventEnd(a_jaArgs, a_sCallbackId);
		}
		else if (METHOD_LOCALE.equals(a_sAction))
		{ // get or set locale
			_result = doLocale(a_jaArgs, a_sCallbackId);
		}
		else
		{
			_result = new PluginResult(Status.INVALID_ACTION);
		}

		return _result;
	}

	/**
	 * Reads the first argument object, e.g. {"method":"get"} or {"method":"set","value":"en-us"}.
	 * "get" in any letter case returns the current locale, and any other method value goes to
	 * setLocale. A missing argument or "method" key, or any exception thrown from setLocale,
	 * becomes an ERROR result carrying the exception message, which is also sent through error().
	 */
	private PluginResult doLocale(JSONArray a_jaArgs, String a_callbackId)
	{
		PluginResult _result = null;
		try
		{
			JSONObject _joParam = a_jaArgs.getJSONObject(0);
			String method = _joParam.getString(METHOD_LOCALE_KEY_METHOD);
			if (METHOD_LOCALE_METHOD_VALUE_GET.equalsIgnoreCase(method))
			{
				_result = getLocale(a_callbackId);
			}
			else
			{
				_result = setLocale(_joParam, a_callbackId);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			try
			{
				JSONObject _err = new JSONObject();
				_err.put(METHOD_KEY_LOCALE_RESULT, METHOD_KEY_LOCALE_RESULT_FAIL);
				_result = new PluginResult(Status.ERROR, e.getMessage());
				error(_result, a_callbackId);
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try
			{
				JSONObject _err = new JSONObject();
				_err.put(METHOD_KEY_LOCALE_RESULT, METHOD_KEY_LOCALE_RESULT_FAIL);
				_result = new PluginResult(Status.ERROR, e.getMessage());
				error(_result, a_callbackId);
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
		}
		return _result;
	}

	/**
	 * Replies with, for example, {"result":"0","value":"zh-cn"}; keep-callback is false, so the
	 * JavaScript callback is released after this one reply.
	 */
	private PluginResult getLocale(String a_callbackId) throws JSONException
	{
		mLogUtil.debug("getLocale");
		PluginResult _result;
		String locale = getLocale();
		JSONObject _jo = new JSONObject();
		_jo.put(METHOD_KEY_LOCALE_RESULT, METHOD_KEY_LOCALE_RESULT_SUCCESS);
		_jo.put(METHOD_KEY_LOCALE_VALUE, locale);
		_result = new PluginResult(Status.OK, _jo.toString());
		_result.setKeepCallback(false);
		success(_result, a_callbackId);

		return _result;
	}

	/**
	 * Joins the active configuration's language and country with "-" and lowercases the result, so
	 * Locale("zh","CN") gives "zh-cn"; with an empty country, the string ends in "-", e.g. "en-".
	 */
	private String getLocale()
	{
		Resources resources = ctx.getResources();
		Locale locale = resources.getConfiguration().locale;
		String language = locale.getLanguage() + "-" + locale.getCountry();
		return language.toLowerCase();
	}

	/**
	 * The requested value is compared without regard to case, so "zh-CN" while "zh-cn" is active
	 * changes nothing and only replies success. The reply echoes the requested string exactly as
	 * it was sent.
	 */
	private PluginResult setLocale(JSONObject a_param, String a_callbackId) throws JSONException
	{
		mLogUtil.debug("setLocale");
		PluginResult _result = null;
		String _newLocale = a_param.getString(METHOD_KEY_LOCALE_VALUE);
		String _currentLocale = getLocale();
		if (!_newLocale.equalsIgnoreCase(_currentLocale))
		{
			// "en-US" splits into ["en","US"], and language and country come from the first two
			// parts; any further part, as in "zh-Hans-CN", is passed over, giving language "zh"
			// and country "Hans".
			String[] strings = _newLocale.split("-");
			// Read before the app is repointed, so a value without a "-" changes nothing.
			Locale _locale = new Locale(strings[0], strings[1]);

			AppRegistry _appRegistry = AppRegistry.getInstance();
			List<AppConfig> _appConfigList = AppRegistry.getInstance().getAppConfigs(AppProps.getInstance().getAppId());
			File device, appcore;

			// Only the first config registered for the current app id is repointed; with none
			// registered, the path stays as it is but the resources are still switched below.
			if (_appConfigList.size() > 0)
			{
				// The cache base is either external storage plus the configured cache directory
				// name, or the app-private "apps" directory.
				if (AppContext.getInstance().getConfig().isCacheOnSdcard())
				{ // Save Cache on SDCARD
					device = Environment.getExternalStorageDirectory();
					appcore = new File(device, AppContext.getInstance().getConfig().getCacheDirName());
				}
				else
				{
					appcore = ctx.getDir("apps", Context.MODE_PRIVATE);
				}
				AppConfig _appConfig = _appConfigList.get(0);
				// The path has the shape base/appId/locale/appId, so app id "demo" with value
				// "en-us" gives base/demo/en-us/demo; the requested string is used with its case
				// unchanged.
				_appConfig.setAppPath(appcore.getAbsolutePath()
		        		+ File.separator + AppProps.getInstance().getAppId()
		        		+ File.separator + _newLocale
		        		+ File.separator + AppProps.getInstance().getAppId());
				_appRegistry.updateAppConfig(_appConfig);
			}

			// The shared Configuration is changed and then applied before the broadcast is sent,
			// so receivers of the change intent already see the new locale.
			Resources _resources = ctx.getResources();
			Configuration _config = _resources.getConfiguration();
			_config.locale = _locale;
			_resources.updateConfiguration(_config, _resources.getDisplayMetrics());
			// 发送广播，切换语言
			Intent _intent = new Intent("com.bellelor.mos.action.change_locale");
			ctx.sendBroadcast(_intent);
		}
		// Only building the reply is guarded here; a JSONException leaves _result null.
		try
		{
			JSONObject _jo = new JSONObject();
			_jo.put(METHOD_KEY_LOCALE_RESULT, METHOD_KEY_LOCALE_RESULT_SUCCESS);
			_jo.put(METHOD_KEY_LOCALE_VALUE, _newLocale);
			_result = new PluginResult(Status.OK, _jo.toString());
			_result.setKeepCallback(false);
			success(_result, a_callbackId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return _result;
	}

	/**
	 * Ignores its arguments and replies OK with {"result":"0","message":"OK"}.
	 */
	private PluginResult doLogEventEnd(JSONArray a_jaArgs, String a_sCallbackId)
	{
		PluginResult _result;
		JSONObject _jo = new JSONObject();

		try
		{
			_jo.put("result", "0");
			_jo.put("message", "OK");
			_result = new PluginResult(Status.OK, _jo.toString());

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			_result = new PluginResult(Status.ERROR, "do log event end error!");
		}

		return _result;
	}

	/**
	 * Requires the first argument to be an object holding an "eventProperties" object, and reads
	 * each property into a map with getString; a missing argument, a missing object or a null
	 * property value gives ERROR with a fixed message, otherwise the reply is
	 * {"result":"0","message":"OK"}.
	 */
	private PluginResult doLogEventStart(JSONArray a_jaArgs, String a_sCallbackId)
	{
		PluginResult _result;
		JSONObject _jo = new JSONObject();

		try
		{
			JSONObject _joParam = a_jaArgs.getJSONObject(0);
			JSONObject _param = _joParam.getJSONObject("eventProperties");
			JSONArray _names = _param.names();
			HashMap<String, String> _attributes = new HashMap<String, String>();
			// names() returns null for an empty object, so the null check in the loop condition
			// lets {} pass as zero properties.
			for (int i = 0; _names != null && i < _names.length(); i++)
			{
				String _name = _names.getString(i);
				String _value = _param.getString(_name);
				_attributes.put(_name, _value);
			}
			_jo.put("result", "0");
			_jo.put("message", "OK");
			_result = new PluginResult(Status.OK, _jo.toString());

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			_result = new PluginResult(Status.ERROR, "do log event start error!");
		}

		return _result;
	}

	/**
	 * Same argument handling and reply as doLogEventStart, with its own error text.
	 */
	private PluginResult doLogInstantEvent(JSONArray a_jaArgs, String a_sCallbackId)
	{
		PluginResult _result;
		JSONObject _jo = new JSONObject();
		try
		{
			JSONObject _joParam = a_jaArgs.getJSONObject(0);
			JSONObject _param = _joParam.getJSONObject("eventProperties");
			JSONArray _names = _param.names();
			HashMap<String, String> _attributes = new HashMap<String, String>();
			for (int i = 0; _names != null && i < _names.length(); i++)
			{
				String _name = _names.getString(i);
				String _value = _param.getString(_name);
				_attributes.put(_name, _value);
			}
			_jo.put("result", "0");
			_jo.put("message", "OK");
			_result = new PluginResult(Status.OK, _jo.toString());

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			_result = new PluginResult(Status.ERROR, "do log instant event error!");
		}
		return _result;
	}

	/**
	 * Queues ReadyNotifier on the main thread and replies OK right away; a JSON failure still
	 * yields OK, with an empty object as the message.
	 */
	private PluginResult doAppLoadReady(String a_sCallbackId)
	{
		PluginResult _result = null;
		JSONObject _jo = new JSONObject();

		try
		{
			// Posting defers the run to the main looper's queue, so it executes after this call
			// has returned and not inside it.
			Handler _mainThread = new Handler(Looper.getMainLooper());
			_mainThread.post(new ReadyNotifier(this));
			_jo.put("result", "0");
			_jo.put("message", "OK");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		_result = new PluginResult(Status.OK, _jo.toString());
		return _result;
	}

	/**
	 * Obtains the sync service from ServiceLocator by interface name and formats its clock as
	 * "yyyy-MM-dd HH:mm:ss" in the device's default time zone, replying {"result":"0","time":...}.
	 * Any exception, including a lookup that yields null or an object of another type, becomes
	 * ERROR with {"result":"1","message":...}.
	 */
	private PluginResult doSyncTime(String a_sCallbackId)
	{
		PluginResult _result = null;
		String _message;
		JSONObject _jo = new JSONObject();

		try
		{

			final ISyncTimeService _syncService = (ISyncTimeService) ServiceLocator.getInstance().getService(
						ISyncTimeService.class.getName());
			final long _iTime = _syncService.currentTimeMillis();
			SimpleDateFormat _sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);

			_jo.put("result", "0");
			String _date = _sdf.format(new Date(_iTime));
			_jo.put("time", _date);
			_result = new PluginResult(Status.OK, _jo.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			_message = e.getMessage();
			try
			{
				_jo.put("result", "1");
				_jo.put("message", _message);
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			_result = new PluginResult(Status.ERROR, _jo.toString());
		}

		return _result;
	}

	/**
	 * Reads errCode, errName, errMsg and errStack with optString, so a missing field becomes "".
	 * The user id is the "SYS_USER_ID" property persisted for the current user, or "" when there
	 * is no user or no stored value. The report is serialized with Gson and posted to the
	 * configured server URL, and success returns early.
	 */
	private PluginResult doPostLog(JSONArray a_jaArgs, String a_sCallbackId)
	{
		PluginResult _result = null;
		String _message = "no data";
		JSONObject _jo = new JSONObject();
		if (null != a_jaArgs)
		{
			JSONObject _jsonObject = a_jaArgs.optJSONObject(0);
			if (null != _jsonObject)
			{
				try
				{
					String _errCode = _jsonObject.optString("errCode");
			    	String _errName = _jsonObject.optString("errName");
			    	String _errMsg = _jsonObject.optString("errMsg");
			    	String _errStack = _jsonObject.optString("errStack");
			    	// write down error information.

			    	UserInfo _info = SessionManager.getInstance().getCurrentUser();
			    	String userId = null;
			    	if (null != _info)
			    	{
			    		userId = SessionManager.getInstance().getPersistProperty("SYS_USER_ID", _info.getUserName(), AppProps.getInstance().getAppId());
			    	}
					if (null == userId)
					{
						userId = "";
					}
					ILogService _logService = (ILogService) ServiceLocator.getInstance().getService(
			                ILogService.class.getName());
					// A null config for the current app id throws on the next line and is handled
					// by the catch.
					AppConfig _appConfig = AppRegistry.getInstance().getAppConfig(AppProps.getInstance().getAppId());
					BaseInfoLog _baseLog = BaseInfoLog.newPostLog(userId, _appConfig.getAppId(),
							Constants.wtUid, _appConfig.getAppVersion(), Constants.hybridVersion, _errCode, _errName, _errMsg, _errStack);
					String _jLog = new Gson().toJson(_baseLog);
					_logService.postLog(AppProps.getInstance().getServerUrl(), _jLog);

					_jo.put("result", "0");
					_jo.put("message", "OK");
					_result = new PluginResult(Status.OK, _jo.toString());
					return _result;
				}
				catch (Exception e)
				{
					_message = e.getMessage();
					e.printStackTrace();
				}
			}
		}
		// Reached when the arguments are null, the first element is not an object ("no data"), or
		// posting threw (the exception message).
		try
		{
			_jo.put("result", "1");
			_jo.put("message", _message);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		_result = new PluginResult(Status.ERROR, _jo.toString());
		return _result;
	}
}
