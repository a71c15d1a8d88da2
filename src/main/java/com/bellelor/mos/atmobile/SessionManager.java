/*
 * Process-wide holder of the signed-in user and of string properties scoped by user and app. Both
 * stores use the key layout from key(), and lookups try the app's own key before falling back to
 * the global key with an empty app part. Persistent values go to the private "session_properties"
 * preferences of the login context, or of AppContext's context when login gave none. Runtime
 * values sit in a map that clearSession empties, leaving persistent values untouched.
 */
package com.bellelor.mos.atmobile;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The current user and the properties the pages keep per user and app. Persistent properties
 * live in the app's preferences, runtime properties in memory until the session is cleared. A
 * global property is shared by all apps of the user; an app's own value of the same key wins.
 * A null value is not stored.
 */
public class SessionManager {
	private static final String PREFS = "session_properties";
	private static final SessionManager instance = new SessionManager();
	private static final UserInfo NOBODY = new UserInfo("", "");

	private UserInfo currentUser;
	private Context context;
	private final Map<String, String> runtime = new HashMap<String, String>();

	public static SessionManager getInstance() {
		return instance;
	}

	/**
	 * @param context where the persistent properties are kept; null keeps the application's
	 */
	public synchronized UserInfo login(String userName, String password, String token, Context context) {
		if (context != null) {
			this.context = context.getApplicationContext();
		}
		currentUser = new UserInfo(userName, token);
		return currentUser;
	}

	/** The signed-in user, or null. */
	public synchronized UserInfo getCurrentUser() {
		return currentUser;
	}

	/** The signed-in user, or one with an empty name and token. */
	public UserInfo getUser() {
		UserInfo user = getCurrentUser();
		return user != null ? user : NOBODY;
	}

	public synchronized void clearSession() {
		currentUser = null;
		runtime.clear();
	}

	private static String key(String key, String user, String appId) {
		// User "u1", app "app1" and key "theme" give "u1/app1/theme"; a global or null app gives
		// "u1//theme".
		return user + "/" + (appId != null ? appId : "") + "/" + key;
	}

	private SharedPreferences prefs() {
		// Needs either a login context or a prior AppContext.resetSetting; otherwise there is no
		// context to read from.
		Context ctx = context != null ? context : AppContext.getInstance().getContext();
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public synchronized void setPersistProperties(HashMap<String, String> values, String user, String appId,
			boolean isGlobal) {
		SharedPreferences.Editor editor = prefs().edit();
		for (Map.Entry<String, String> e : values.entrySet()) {
			if (e.getValue() != null) {
				editor.putString(key(e.getKey(), user, isGlobal ? null : appId), e.getValue());
			}
		}
		// commit writes synchronously, so the values are stored when this returns; entries with a
		// null value are skipped and no key is removed.
		editor.commit();
	}

	public synchronized String getPersistProperty(String key, String user, String appId) {
		SharedPreferences sp = prefs();
		// The global value is looked up first and passed in as the default, so it is returned only
		// when the app key is absent.
		return sp.getString(key(key, user, appId), sp.getString(key(key, user, null), null));
	}

	public synchronized void setRuntimeProperties(HashMap<String, String> values, String user, String appId,
			boolean isGlobal) {
		for (Map.Entry<String, String> e : values.entrySet()) {
			if (e.getValue() != null) {
				runtime.put(key(e.getKey(), user, isGlobal ? null : appId), e.getValue());
			}
		}
	}

	public synchronized String getRuntimeProperty(String key, String user, String appId) {
		String value = runtime.get(key(key, user, appId));
		return value != null ? value : runtime.get(key(key, user, null));
	}
}
