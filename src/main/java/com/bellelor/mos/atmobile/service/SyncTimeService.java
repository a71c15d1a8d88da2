/*
 * Keeps a millisecond offset between the server clock and the local clock and returns the
 * corrected time. Sync requests run as SyncTimeRunnable on a dedicated background thread.
 */
package com.bellelor.mos.atmobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.bellelor.mos.atmobile.util.LogUtil;

/**
 * 同步服务器时间与本地时间
 */
public class SyncTimeService extends Service {
	private static final String LOG_TAG;
	static final String URL_PATH_SYNCTS = "/mas/mobile/syncTS";
	static final LogUtil mLogUtil;
	/**
	 * The field is static, so one offset is shared by every instance. It starts at 0, so before
	 * any update currentTimeMillis returns the plain local clock.
	 */
	static long timeMillisOffset;

	static {
		LOG_TAG = SyncTimeService.class.getSimpleName();
		timeMillisOffset = 0;
		mLogUtil = LogUtil.create(LOG_TAG ,"PreOrder");
	}
	private ISyncTimeService.Stub mBinder = new SyncTimeServiceStub(this);
	private Handler syncHandler;

	public SyncTimeService() {
	}

	public long currentTimeMillis() {
		// Example: a local clock of 1000000 and an offset of 1500 give 1001500.
		return System.currentTimeMillis() + SyncTimeService.timeMillisOffset;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		HandlerThread syncThread = new HandlerThread(LOG_TAG);
		syncThread.start();
		this.syncHandler = new Handler(syncThread.getLooper());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.syncHandler.getLooper().quit();
	}

	public void syncTime(String baseUrl) {
		this.syncHandler.post(new SyncTimeRunnable(this, baseUrl));
	}
}
