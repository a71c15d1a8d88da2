/*
 * A lazily created singleton holds a Properties table filled from the bundled asset by load. Every
 * getter reads it through the synchronized get, so values read as empty until load succeeds.
 * setPort replaces the port at run time, and URLs built afterward use the new one. The push status
 * lives in memory and initPush sets it from preferences.
 */
package com.bellelor.mos.atmobile.preorder.comm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Properties of the preorder app, read once from the asset settings.properties: the app code,
 * the server (scheme, host, port and paths), the debug switch and the third-party keys. The push
 * status comes from the preferences sp_application_settings/push_status (1 on, 0 off).
 */
public class AppProps {
	private static AppProps instance;
	private final Properties props = new Properties();
	/**
	 * Set only after props.load succeeds, so an IOException leaves it false and the next load call
	 * tries the asset again.
	 */
	private boolean loaded = false;
	/**
	 * Memory copy only; setPushStatus does not write the preference, and initPush overwrites this
	 * value from it.
	 */
	private int pushStatus = 1;

	public static synchronized AppProps getInstance() {
		if (instance == null) {
			instance = new AppProps();
		}
		return instance;
	}

	/** Reads the settings asset the first time; later calls keep what was read or set. */
	public synchronized void load(Context context) {
		if (loaded) {
			return;
		}
		try {
			InputStream in = context.getAssets().open("settings.properties");
			try {
				props.load(in);
			} finally {
				in.close();
			}
			loaded = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private synchronized String get(String key) {
		// Absent keys read as ""; for example, without server.port, getBaseUrl ends in a bare
		// colon.
		return props.getProperty(key, "");
	}

	public String getAppCode() {
		return get("app.code");
	}

	public String getAppId() {
		return getAppCode();
	}

	public String getScheme() {
		return get("server.scheme");
	}

	public String getHost() {
		return get("server.host");
	}

	public String getPort() {
		return get("server.port");
	}

	/** Points the app at another port of the server, e.g. a server started for a run. */
	public synchronized void setPort(String port) {
		props.setProperty("server.port", port);
	}

	/** scheme://host:port of the server. */
	public String getBaseUrl() {
		// Joins scheme, "://", host, ":" and port with no trailing slash, reading the port on
		// every call so setPort takes effect.
		return getScheme() + "://" + getHost() + ":" + getPort();
	}

	public String getServerUrl() {
		return getBaseUrl();
	}

	/** The server's web context, e.g. http://127.0.0.1:8080/mos2server, the services' base. */
	public String getMosUrl() {
		// Adds one slash and the server.context value; an empty context leaves a trailing slash.
		return getBaseUrl() + "/" + get("server.context");
	}

	/** The path that service requests post to, below the server address. */
	public String getConnectorPath() {
		return get("server.connector");
	}

	public boolean getDownloadPackage() {
		// Anything but "true" in any letter case, including an absent key, gives false.
		return Boolean.parseBoolean(get("download.package"));
	}

	public long getCacheDuration() {
		// parseLong throws NumberFormatException when cache.duration is absent, because get
		// returns "".
		return Long.parseLong(get("cache.duration"));
	}

	public boolean isDebug() {
		return Boolean.parseBoolean(get("debug"));
	}

	public String getThirdPartyId() {
		return get("thirdparty.id");
	}

	public String getThirdPartySecret() {
		return get("thirdparty.secret");
	}

	public int getPushStatus() {
		return pushStatus;
	}

	public void setPushStatus(int status) {
		pushStatus = status;
	}

	/** Loads the settings, then starts or stops push as the user last chose. */
	public void initPush(Context context) {
		// The settings are loaded before push is touched; load returns at once after a successful
		// first read.
		load(context);
		SharedPreferences sp = context.getSharedPreferences("sp_application_settings", Context.MODE_PRIVATE);
		// Without a stored value the status defaults to 1.
		pushStatus = sp.getInt("push_status", 1);
		// Only exactly 1 calls d.b; 0 or any other stored value calls d.c.
		if (pushStatus == 1) {
			cn.jpush.android.api.d.b(context);
		} else {
			cn.jpush.android.api.d.c(context);
		}
	}
}
