/*
 * Logger that prefixes each message with its module in brackets and writes it at the matching
 * android.util.Log level under one tag. create, getInstance and getLogger are the same factory,
 * and log and e are aliases of info and error.
 */
package com.bellelor.mos.atmobile.util;

import android.util.Log;

/**
 * Tagged logger over android.util.Log. Each message carries the module it belongs to.
 */
public class LogUtil {
	private final String tag;
	private final String module;

	private LogUtil(String tag, String module) {
		this.tag = tag;
		this.module = module;
	}

	public static LogUtil getLogger(String tag, String module) {
		// Each call makes a new logger; nothing is cached.
		return new LogUtil(tag, module);
	}

	public static LogUtil create(String tag, String module) {
		return getLogger(tag, module);
	}

	public static LogUtil getInstance(String tag, String module) {
		return getLogger(tag, module);
	}

	private String format(String msg) {
		// Module "net" and message "ok" give "[net] ok".
		return "[" + module + "] " + msg;
	}

	public void verbose(String msg) {
		Log.v(tag, format(msg));
	}

	public void debug(String msg) {
		Log.d(tag, format(msg));
	}

	/** Logs only when the flag is true, as the debug switch of the settings. */
	public void debug(String msg, Boolean flag) {
		// A null flag counts as false, so nothing is logged.
		if (flag != null && flag) {
			debug(msg);
		}
	}

	public void info(String msg) {
		Log.i(tag, format(msg));
	}

	public void log(String msg) {
		info(msg);
	}

	public void warn(String msg) {
		Log.w(tag, format(msg));
	}

	public void error(String msg) {
		Log.e(tag, format(msg));
	}

	public void e(String msg) {
		error(msg);
	}
}
