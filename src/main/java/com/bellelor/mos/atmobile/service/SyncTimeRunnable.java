/*
 * Runs NetRequest with the service as context and logs the reply. A null reply, a status other
 * than "ok" or unparsable JSON leaves timeMillisOffset, a static shared with SyncTimeService,
 * unchanged.
 */
package com.bellelor.mos.atmobile.service;

import com.bellelor.mos.atmobile.net.NetRequest;

import org.json.JSONObject;

/**
 * Asks the server for its time ({"status":"ok","time":ms}) and keeps the difference to this
 * device's clock. Without an answer the offset stays as it was.
 */
class SyncTimeRunnable implements Runnable {
	private final SyncTimeService service;
	private final String baseUrl;

	SyncTimeRunnable(SyncTimeService service, String baseUrl) {
		this.service = service;
		this.baseUrl = baseUrl;
	}

	public void run() {
		String response = new NetRequest("syncTS", baseUrl + SyncTimeService.URL_PATH_SYNCTS).execute(service);
		SyncTimeService.mLogUtil.log("syncTS response = " + response);
		if (response == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(response);
			if ("ok".equals(json.getString("status"))) {
				// Server time minus local time: a server time of 1000500 against a local 1000000
				// stores 500, so the local clock plus the offset gives server time.
				SyncTimeService.timeMillisOffset = json.getLong("time") - System.currentTimeMillis();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
