/*
 * Posts postData to the base URL plus a fixed path and reads the reply as JSON. Only a status of
 * "ok" deletes logFile and sets the activity's logSent. Every outcome, including a failed parse,
 * ends by posting finish to the UI thread.
 */
package com.bellelor.mos.atmobile.preorder.main;

import android.text.TextUtils;

import com.bellelor.mos.atmobile.net.NetRequest;
import com.bellelor.mos.atmobile.preorder.comm.AppProps;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;

/**
 * Posts the crash report to the server's log path. Once the server takes it, the crash file is
 * deleted and the report counts as sent; the screen closes either way.
 */
class LogSender implements Runnable {
	/**
	 * A fixed path: it uses only the base URL, not AppProps' server.context.
	 */
	private static final String URL_PATH_POSTLOG = "/mos2server/mas/mobile/postLog";
	private final HandleCrashActivity activity;
	private final String postData;
	private final File logFile;

	LogSender(HandleCrashActivity activity, String postData, File logFile) {
		this.activity = activity;
		this.postData = postData;
		this.logFile = logFile;
	}

	@Override
	public void run() {
		NetRequest request = new NetRequest("crash log", AppProps.getInstance().getBaseUrl() + URL_PATH_POSTLOG);
		request.setBody(postData);
		String response = request.execute(activity);
		try {
			// A reply that is not a JSON object fails the cast, lands in the catch and counts as
			// not sent.
			if (!TextUtils.isEmpty(response)
					&& "ok".equals(((JSONObject) new JSONTokener(response).nextValue()).optString("status"))) {
				if (logFile != null) {
					logFile.delete();
				}
				activity.logSent = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}
}
