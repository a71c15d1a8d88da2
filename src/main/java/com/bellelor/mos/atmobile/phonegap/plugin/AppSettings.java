/*
 * Turns push notifications on or off and reports their state. Turning them on or off stores 1 or 0
 * under push_status in the private "sp_application_settings" preferences, mirrors the value into
 * AppProps, and then calls the JPush library with the context. Reading the status uses only the
 * AppProps value.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.phonegap.api.PluginResult;
import com.bellelor.mos.atmobile.api.BasePlugin;
import com.bellelor.mos.atmobile.preorder.comm.AppProps;

import org.json.JSONArray;

public class AppSettings extends BasePlugin {

	private static final String ACTION_PUSH_ON = "pushOn";
	private static final String ACTION_PUSH_OFF = "pushOff";
	private static final String ACTION_PUSH_STATUS = "getRemoteNotificationType";

	@Override
	protected PluginResult handleKnownActions(String action, JSONArray data, String callbackId) {
		PluginResult ret = null;
		if(ACTION_PUSH_OFF.equals(action)) {
			ret = pushOff();
		} else if(ACTION_PUSH_ON.equals(action)) {
			ret = pushOn();
		} else if(ACTION_PUSH_STATUS.equals(action)) {
			ret = pushStatus();
		}
		return ret;
	}
	
	private PluginResult pushOff() {
    	Context ctx = this.ctx;
    	SharedPreferences sp = ctx.getSharedPreferences("sp_application_settings", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putInt("push_status", 0);
    	// commit writes the preference synchronously before the in-memory AppProps copy is
    	// updated.
    	editor.commit();
    	AppProps.getInstance().setPushStatus(0);
    	cn.jpush.android.api.d.c(ctx);
		return new PluginResult(PluginResult.Status.OK);
	}
	
    private PluginResult pushOn() {
    	Context ctx = this.ctx;
    	SharedPreferences sp = ctx.getSharedPreferences("sp_application_settings", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sp.edit();
    	// Same steps as pushOff with value 1 and the other JPush call, so the two methods must
    	// stay in step.
    	editor.putInt("push_status", 1);
    	editor.commit();
    	AppProps.getInstance().setPushStatus(1);
    	cn.jpush.android.api.d.b(ctx);
		return new PluginResult(PluginResult.Status.OK);
	}
    
    private PluginResult pushStatus() {
    	// Reads the cached AppProps value rather than the preferences, and returns it as an
    	// integer result.
    	int status = AppProps.getInstance().getPushStatus();
		return new PluginResult(PluginResult.Status.OK, status);
    }
	
}
