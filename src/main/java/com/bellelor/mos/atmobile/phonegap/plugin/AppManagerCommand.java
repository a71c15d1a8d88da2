/*
 * Handles the switchApp action by parsing the first argument as JSON text and defaulting appName
 * to the current app's id. It clears the session for LoginApp and asks the container activity to
 * navigate when the target is built in or found in AppRegistry. It also offers protected helpers
 * to create two SQLite tables on demand and to close cursors and databases while only printing
 * errors. The tables are per-app status and per-app runtime key/value pairs.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;
import com.bellelor.mos.atmobile.AppConfig;
import com.bellelor.mos.atmobile.AppRegistry;
import com.bellelor.mos.atmobile.SessionManager;
import com.bellelor.mos.atmobile.api.BasePlugin;
import com.bellelor.mos.atmobile.api.MobiletBaseActivity;
import com.bellelor.mos.atmobile.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppManagerCommand extends BasePlugin {
	
	private static final String LOG_TAG = AppManagerCommand.class.getSimpleName();
	private static final LogUtil mLogUtil = LogUtil.getLogger(LOG_TAG, "AtMobile");	
	/**
	 * TBL_NAMES and TBL_CREATIONS are parallel arrays: the statement at index i creates the table
	 * named at index i, so both must stay in the same order and length.
	 */
	private static final String[] TBL_NAMES={"tbl_status","tbl_runtime"};
	private static final String[] TBL_CREATIONS={
		 "create table if not exists tbl_status (" +
			"mobiletId text primary key, " +
			"statusValue text" +
			")"
		, "create table if not exists tbl_runtime (" +
				"mobiletId text, " +
				"keyName text, " +
				"keyValue text," +
				"primary key (mobiletId, keyName)" +
				");"		
	};

	protected AppConfig getMobilet() {
		return getContainer().getCurrentApp();
	}
	
	private MobiletBaseActivity getContainer() {
		// The cast requires the plugin context to be a MobiletBaseActivity; any other context
		// throws ClassCastException.
		return (MobiletBaseActivity)ctx;
	}
	
	protected void ensureTableExists(SQLiteDatabase db) {
		for (int i=0; i < TBL_NAMES.length; i++) {
			Cursor cursor=db.rawQuery("select count(*) as c from sqlite_master where type ='table' and name = ? "
					, new String[] {TBL_NAMES[i]});
			// A count(*) query yields one row, so a count of zero means the table is missing and
			// its creation statement runs.
			if(cursor.moveToNext() && cursor.getInt(0)==0) {
				/**
				 * 初始化表
				 */
				db.execSQL(TBL_CREATIONS[i]);
			}			
			// Each cursor is closed inside the loop before the next table is checked, and a close
			// failure is only printed.
			silentCloseCursor(cursor);
		}
	}
	private void silentCloseCursor(Cursor cursor) {
		try {
			cursor.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 安静的关闭数据库连接。
	 * @param db
	 */
	protected void silentCloseDb(SQLiteDatabase db) {
		try {
			db.close();			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**切换应用
	 * @throws JSONException
	 */
	private PluginResult doSwitchApp(JSONArray args, String callbackId) throws JSONException {
		String jsonArgs = args.getString(0);
		// 通过JSONTokener来把文本解析成一个实体
		JSONObject json = (JSONObject) new JSONTokener(jsonArgs) .nextValue();
		
		String mobiletId = null;
		try {
			mobiletId = json.getString("appName");
			mLogUtil.verbose("MobiletId = " + mobiletId);
		} catch (JSONException e) {}
		// A missing appName leaves mobiletId null. The current app's id is then written back into
		// json, so navigateToApp always receives an appName.
		if (mobiletId == null) {
			mobiletId = getContainer().getCurrentApp().getId();
			json.put("appName", mobiletId);
		}
		try {
			// page and tabIndex are only logged or checked; failures are ignored and json is
			// passed on unchanged.
			String page = json.getString("page");
			mLogUtil.verbose("page = " + page);
		} catch (JSONException e) {}
		try {
			String tabIndex = json.getString("tabIndex");
			Integer.parseInt(tabIndex);
		} catch (Exception e) {}
		
		boolean builtIn = false;
		PluginResult ret = null;
		/**
		 * 如果指定切换的应用为主页面或登录页面
		 */
		if("HomeApp".equals(mobiletId)) {
			builtIn = true;
		} else if("LoginApp".equals(mobiletId)) {
			SessionManager.getInstance().clearSession();
			builtIn = true;
		}
		// Any other id must be registered in AppRegistry, otherwise an error result names the app.
		if(builtIn || AppRegistry.getInstance().find(mobiletId) != null) {
			((MobiletBaseActivity) ctx).navigateToApp(json.toString());
			ret = new PluginResult(Status.OK);
		} else {
			//应用相关资源可能不可用，导致切换失败。
			ret = new PluginResult(Status.ERROR, "Application [" + mobiletId + "] not available now.");
		}
		return ret;
	}	

	@Override
	protected PluginResult handleKnownActions(String action, JSONArray args,
			String callbackId) throws JSONException {
		PluginResult ret = null;
		// Only switchApp is handled; every other action returns null.
		if ("switchApp".equals(action)) {
			mLogUtil.info("[JS调用Java]  switchApp：切换页面");
			ret = doSwitchApp(args, callbackId);			
		}
		return ret;
	}
}
