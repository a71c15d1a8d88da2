/*
 * Lets JavaScript pages store and read per-user key/value strings through SessionManager, in a
 * persisted store and a runtime store, and read a few values computed from the hosting activity.
 * Every action first needs a current user; without one it replies ERROR
 * {"result":"1","message":"no user"}. Writes take one JSON object string that Gson parses into a
 * string map, whose optional "isGlobal" entry chooses the scope and is then blanked before the map
 * is stored. The app id comes from the hosting activity, so ctx must be a MobiletBaseActivity.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.net.Proxy;

import com.google.gson.Gson;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;
import com.bellelor.mos.atmobile.SessionManager;
import com.bellelor.mos.atmobile.UserInfo;
import com.bellelor.mos.atmobile.api.BasePlugin;
import com.bellelor.mos.atmobile.api.MobiletBaseActivity;
import com.bellelor.mos.atmobile.util.LogUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContainerEnv extends BasePlugin {

    private static final String LOG_TAG = ContainerEnv.class.getSimpleName();
    private static final LogUtil mLogUtil = LogUtil.create(LOG_TAG, "AtMobile");

    /**
     * An action matching none of the four names returns null, and JSONExceptions from the handlers
     * propagate to the caller.
     */
    @Override
    protected PluginResult handleKnownActions(String action, JSONArray json, String callbackId) throws JSONException {
        PluginResult result = null;

        if ("persistProperty".equals(action)) {
            mLogUtil.info("[JS调用Java]  persistProperty：获取...");
            result = doPersistProperty(json, callbackId);
        } else if ("readProperty".equals(action)) {
            mLogUtil.info("[JS调用Java]  readProperty：获取...");
            result = doReadProperty(json, callbackId);
        } else if ("saveRuntime".equals(action)) {
            mLogUtil.info("[JS调用Java]  saveRuntime：获取...");
            result = doSaveRuntime(json, callbackId);
        } else if ("loadRuntime".equals(action)) {
            mLogUtil.info("[JS调用Java]  loadRuntime：获取运行时环境信息");
            result = doLoadRuntime(json, callbackId);
        }
        return result;
    }

    /**
     * Reports every action as synchronous to the PhoneGap bridge.
     */
    @Override
    public boolean isSynch(String action) {
        return true;
    }

    /**
     * The first argument is a JSON object string, e.g. {"theme":"dark","isGlobal":"false"}, read
     * into HashMap<String,String> through the PersistPropertyMapType token. Scope defaults to
     * global; only the exact string "true" keeps it global, so "false" or "TRUE" both store
     * per-app. A missing argument throws JSONException to the caller.
     */
    private PluginResult doPersistProperty(JSONArray json, String callbackId) throws JSONException {
        PluginResult result = null;

        UserInfo _oInfo = SessionManager.getInstance().getCurrentUser();

        if (null != _oInfo) {

            String _propertiesJson = json.getString(0);
            Gson _gson = new Gson();
            java.util.HashMap<String, String> _map = _gson.fromJson(_propertiesJson, new PersistPropertyMapType().getType());

            boolean _isGlobal = true;
            String _globalObj = _map.get("isGlobal");
            if (null != _globalObj) {
                if (_globalObj.equals("true")) {
                } else {
                    _isGlobal = false;
                }
                // the flag itself is not stored as a property
                _map.put("isGlobal", null);
            }

            // This cast, like those in the other handlers, throws ClassCastException unless the
            // plugin is hosted by a MobiletBaseActivity.
            MobiletBaseActivity _ctx = (MobiletBaseActivity) ctx;
            SessionManager.getInstance().setPersistProperties(_map, _oInfo.getUserName(), _ctx.getAppInfo().getAppId(), _isGlobal);
            result = new PluginResult(Status.OK);
        } else {
            result = new PluginResult(Status.ERROR, "{\"result\": \"1\", \"message\":" + "\"no user\"}");
        }

        return result;
    }

    /**
     * The first argument is the key; a stored value is returned as the OK message, a missing value
     * gives "no value", and a missing argument gives "args error!".
     */
    private PluginResult doReadProperty(JSONArray json, String callbackId) {
        PluginResult result = null;

        UserInfo _oInfo = SessionManager.getInstance().getCurrentUser();
        String _strResult;

        if (null != _oInfo) {
            try {
                String _key = json.getString(0);

                MobiletBaseActivity _ctx = (MobiletBaseActivity) ctx;
                _strResult = SessionManager.getInstance().getPersistProperty(_key, _oInfo.getUserName(), _ctx.getAppInfo().getAppId());

                if (null != _strResult) {

                    // With no default proxy host, the value's UTF-8 bytes are reread as
                    // ISO-8859-1, one character per byte: ASCII stays the same, while a three-byte
                    // character such as "中" becomes three characters. With a proxy host set, the
                    // value passes unchanged.
                    String _host = Proxy.getDefaultHost();
                    try {
                        if (null == _host) {
                            _strResult = new String(_strResult.getBytes("UTF-8"),
                                    "iso-8859-1");
                        }
                    } catch (UnsupportedEncodingException e) {
                        _strResult = "{\"result\": \"1\", \"message\":";
                        e.printStackTrace();
                        return new PluginResult(Status.ERROR, _strResult);
                    }
                    result = new PluginResult(Status.OK, _strResult);

                } else {
                    _strResult = "{\"result\": \"1\", \"message\":" + "\"no value\"}";
                    result = new PluginResult(Status.ERROR, _strResult);
                }
            } catch (JSONException e) {
                _strResult = "{\"result\": \"1\", \"message\":";
                _strResult += "\"args error!\"}";
                result = new PluginResult(Status.ERROR, _strResult);
                e.printStackTrace();
            }
        } else {
            _strResult = "{\"result\": \"1\", \"message\":" + "\"no user\"}";
            result = new PluginResult(Status.ERROR, _strResult);
        }

        return result;
    }

    /**
     * Parses the map like doPersistProperty but writes to the runtime store, and its scope
     * defaults to per-app: only an exact "true" makes it global.
     */
    private PluginResult doSaveRuntime(JSONArray json, String callbackId) throws JSONException {
        PluginResult result = null;

        UserInfo _oInfo = SessionManager.getInstance().getCurrentUser();

        if (null != _oInfo) {
            String _propertiesJson = json.getString(0);
            Gson _gson = new Gson();
            java.util.HashMap<String, String> _map = _gson.fromJson(_propertiesJson,
                    new SaveRuntimeMapType().getType());

            String _globalObj = _map.get("isGlobal");
            boolean _isGlobal = false;

            if (null != _globalObj) {
                _isGlobal = _globalObj.equals("true") ? true : false;
                // the flag itself is not stored as a property
                _map.put("isGlobal", null);
            }

            MobiletBaseActivity _ctx = (MobiletBaseActivity) ctx;
            SessionManager.getInstance().setRuntimeProperties(_map, _oInfo.getUserName(), _ctx.getAppInfo().getAppId(), _isGlobal);
            result = new PluginResult(Status.OK);
        } else {
            result = new PluginResult(Status.ERROR, "{\"result\": \"1\", \"message\":" + "\"no user\"}");
        }

        return result;
    }

    /**
     * "currentUserName" returns the user name and "viewHeight" the view height as a decimal
     * string. "viewScreen" returns {"height":800,"width":480} for an 800 by 480 view, but only
     * when both sides are positive; otherwise the value stays null. Any other key is read from the
     * runtime store.
     */
    private PluginResult doLoadRuntime(JSONArray json, String callbackId) throws JSONException {
        PluginResult result = null;

        UserInfo _oInfo = SessionManager.getInstance().getCurrentUser();

        if (null != _oInfo) {
            String _key = json.getString(0);
            String _value = null;
            MobiletBaseActivity _ctx = null;

            if (_key.equals("currentUserName")) {
                _value = _oInfo.getUserName();
            } else if (_key.equals("viewHeight")) {
                _value = ((MobiletBaseActivity) ctx).getViewHeight() + "";
            } else if (_key.equals("viewScreen")) {
                JSONObject _screen = new JSONObject();
                int _iHeight = -1;
                int _iWidth = -1;
                if (_key.equals("viewScreen")) {
                    _iHeight = ((MobiletBaseActivity) ctx).getViewHeight();
                    _iWidth = ((MobiletBaseActivity) ctx).getViewWidth();
                }
                if (_iHeight > 0 && _iWidth > 0) {
                    _screen.put("height", _iHeight);
                    _screen.put("width", _iWidth);
                    _value = _screen.toString();
                }
            } else {
                _ctx = (MobiletBaseActivity) ctx;
                _value = SessionManager.getInstance().getRuntimeProperty(_key, _oInfo.getUserName(), _ctx.getAppInfo().getAppId());
            }

            // A null value from any branch, including a non-positive screen size or an unset
            // runtime key, gives ERROR "no value".
            if (null != _value) {
                result = new PluginResult(Status.OK, _value);
            } else {
                result = new PluginResult(Status.ERROR, "{\"result\": \"1\", \"message\":" + "\"no value\"}");
            }
        } else {
            result = new PluginResult(Status.ERROR, "{\"result\": \"1\", \"message\":" + "\"no user\"}");
        }

        return result;
    }


}
