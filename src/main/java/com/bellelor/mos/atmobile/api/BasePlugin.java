package com.bellelor.mos.atmobile.api;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.bellelor.mos.atmobile.util.LogUtil;
import com.bellelor.mos.atmobile.util.PluginErrorFactory;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <strong>Lookup:</strong>
 * <ul>
 * <li>{@link MobiletBaseActivity#registerPlugins()}</li>
 * </ul>
 * <br/>
 * 工作过程：<br/>
 * <ol>
 * 	<li>MobiletBaseActivity中通过addService将插件className和名字保存(放到)MobiletBaseActivity父类的pluginManager中管理)</li>
 * 	<li>MobiletBaseActivity页面onPause，onResume，onDestory时，则通过PluginManager相关方法调用插件中相应方法</li>
 * 	<li>PluginManager通过反射调用相关方法</li>
 * </ol>
 */
public abstract class BasePlugin extends Plugin {
	private static final String LOG_TAG = BasePlugin.class.getSimpleName();
	private static final LogUtil mLogUtil = LogUtil.getLogger(LOG_TAG, "AtMobile");
	/** 
	 * Default super implementations of execute method <br/>
	 * Handle ( {@link #handleKnownActions(String, JSONArray, String)} ) and 
	 * pass the action to sub class for execution ( {@link #handleUnknownAction(String, JSONArray, String)} ) <br/>
	 * for action JavaScript calls
	 */
	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		PluginResult ret = null;
		// Any exception, checked or runtime, becomes an error result. That result is both sent
		// through error() on callbackId and returned, so the caller still gets a non-null result.
		try {
			ret = doExecution(action, args, callbackId);
		} catch (Exception e) {
			mLogUtil.error("Exception when executing action [" + action + "], " + e.toString());
			e.printStackTrace();
			ret = PluginErrorFactory.createErrorResult(e);
			error(ret, callbackId);
		}
		return ret;
	}
	
	/**
	 * 供{@link #execute(String, JSONArray, String)}方法调用
	 * @param action
	 * @param args
	 * @param callbackId
	 * @return
	 */
	protected PluginResult doExecution(String action, JSONArray args, String callbackId) throws JSONException {
		PluginResult ret = handleKnownActions(action, args, callbackId);
		// A null result means the subclass did not recognise the action. Subclasses must never
		// return null for an action they handled, or it falls through to the invalid-action path.
		if (ret == null) {
			ret = handleUnknownAction(action, args, callbackId);
		}
		return ret;
	}
	/**
	 * Return action status of Invalid action by default <br/>
	 * @param action
	 * @param args
	 * @param callbackId
	 * @return
	 */
	protected PluginResult handleUnknownAction(String action, JSONArray args, String callbackId) {
		// Subclasses can override this to accept actions not matched in handleKnownActions. By
		// default it only logs and reports INVALID_ACTION.
		mLogUtil.error("Invalid action : ["+action+"] passed");
		return new PluginResult(PluginResult.Status.INVALID_ACTION);
	}
    
    /**
     * handle predefined known actions<br/>
     * Sub Plugin class to implements action handling 
     *  return null if action not know
     * @param action
     * @param args
     * @param callbackId
     * @return
     */
    protected abstract PluginResult handleKnownActions(String action, JSONArray args, String callbackId) throws JSONException;
	
}
