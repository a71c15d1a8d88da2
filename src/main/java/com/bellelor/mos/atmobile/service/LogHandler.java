/*
 * Ignores every message other than MSG_COMMIT_ALL_LOGS; the work runs on the looper passed in, so
 * the caller chooses the thread.
 */
package com.bellelor.mos.atmobile.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the LogService's own thread: a message MSG_COMMIT_ALL_LOGS sends every queued log.
 */
class LogHandler extends Handler {
	private final LogService service;

	LogHandler(LogService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == LogService.MSG_COMMIT_ALL_LOGS) {
			service.commitAllLocalLogs();
		}
	}
}
