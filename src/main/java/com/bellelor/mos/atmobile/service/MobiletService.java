/*
 * Handles mobilet requests for bound clients. mobiletMeta forwards a request body to the server
 * and returns the raw response, and downloadMobiletDiff starts a POST download of a zip into the
 * cache directory. DownloadManager reports back through onProgressChanged and onStatusChange,
 * passing the DownloadTask as the tag. The service turns those reports into broadcasts and unzips
 * the file into the target directory when the download completes. Progress up to 90 covers the
 * download, and the final step to 100 covers the unzip.
 */
package com.bellelor.mos.atmobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

import com.bellelor.mos.atmobile.util.ArchiveUtil;
import com.bellelor.mos.atmobile.util.LogUtil;
import com.bellelor.mos.atmobile.net.DownloadListener;
import com.bellelor.mos.atmobile.net.DownloadManager;
import com.bellelor.mos.atmobile.net.NetRequest;

public class MobiletService extends Service implements DownloadListener {
	private static final String LOG_TAG;
	private static final String URL_PATH_DOWNLOAD_MOBILET_DIFF = "/mas/mobile/downloadMobiletDiff";
	private static final String URL_PATH_MOBILET_META = "/mas/mobile/mobiletMeta";
	private static final LogUtil mLogUtil;

	static {
		LOG_TAG = MobiletService.class.getSimpleName();
		mLogUtil = LogUtil.create(LOG_TAG ,"PreOrder");
	}
	private DownloadManager downloadUtil;
	private IMobiletService.Stub mBinder = new MobiletServiceStub(this);

	public MobiletService() {
	}

	/**
	 * Every progress and status update leaves the service only through this broadcast, and the
	 * request string is the only extra that identifies which download an update belongs to.
	 */
	private void notifyMobiletDownloadProgress(String request, int percent, int status, String error) {
		Intent intent = new Intent("com.bellelor.mos.atmobile.intent.action.MOBLITET_UPGRADE_PROGRESS_UPDATED");
		intent.putExtra("MOBLITET_UPGRADE_PROGRESS_UPDATED_EXTRA_REQUEST", request);
		intent.putExtra("MOBLITET_UPGRADE_PROGRESS_UPDATED_EXTRA_PERCENT", percent);
		intent.putExtra("MOBLITET_UPGRADE_STATUS_CHANGED_EXTRA_STATUS", status);
		intent.putExtra("MOBLITET_UPGRADE_STATUS_CHANGED_EXTRA_ERROR", error);
		this.sendBroadcast(intent);
	}

	public String downloadMobilet(String baseUrl, String request) {
		throw new UnsupportedOperationException();
	}

	public int downloadMobiletDiff(String baseUrl, String request, String output) {
		mLogUtil.log("downloadMobiletDiff request = " + request);
		// The task goes to DownloadManager as the tag and comes back in every callback, carrying
		// the request to report under, the unzip target and the last reported percent.
		DownloadTask task = new DownloadTask();
		task.request = request;
		task.targetDir = output;
		task.lastPercent = 0;
		String url = baseUrl + URL_PATH_DOWNLOAD_MOBILET_DIFF;
		// A random UUID file name keeps simultaneous downloads from writing to the same cache
		// file.
		String filePath = new File(getCacheDir(), UUID.randomUUID() + ".zip").getPath();
		int result = this.downloadUtil.download(url, filePath, DownloadManager.METHOD_POST, request, task);
		mLogUtil.log("downloadMobiletDiff result = " + result);
		return result;
	}

	public String mobiletMeta(String baseUrl, String request) {
		mLogUtil.log("mobiletMeta request = " + request);
		NetRequest req = new NetRequest("mobiletMeta " + request, baseUrl + URL_PATH_MOBILET_META);
		req.setBody(request);
		String response = req.execute(this);
		mLogUtil.log("mobiletMeta response = " + response);
		return response;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.mBinder;
	}

	@Override
	public void onCreate() {
		// The listener is registered before any download can start, and onDestroy unregisters it
		// before dropping the manager.
		this.downloadUtil = new DownloadManager(this);
		this.downloadUtil.register(this);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		this.downloadUtil.unregister(this);
		this.downloadUtil = null;
		super.onDestroy();
	}

	@Override
	public void onProgressChanged(String taskId, String uri, int method, long current, long total, Object tag) {
		DownloadTask task = (DownloadTask) tag;
		if(method == DownloadManager.METHOD_POST) {
			// Example: 3300 of 10000 bytes gives 33. With a last report of 0 the jump of 33
			// exceeds 10, so 33*9/10 = 29 is broadcast and 33 is stored. A later value of 40
			// differs by only 7 and is skipped.
			int percent = (int) (current * 100 / total);
			if(percent - task.lastPercent > 10) {
				task.lastPercent = percent;
				notifyMobiletDownloadProgress(task.request, percent * 9 / 10, 0, null);
			}
		}
	}

	@Override
	public void onStatusChange(String taskId, String filePath, int status, Object tag) {
		DownloadTask task = (DownloadTask) tag;
		switch(status) {
			case DownloadManager.STATUS_SERVER_ERROR:
			case DownloadManager.STATUS_FAILED: {
				notifyMobiletDownloadProgress(task.request, 0,
						2, "internal error");
				break;
			}

			case DownloadManager.STATUS_COMPLETE:{
				notifyMobiletDownloadProgress(task.request, 90,
						0, null);
				File zipFile = new File(filePath);
				if(zipFile.exists() && zipFile.isFile()) {
					try {
						ArchiveUtil.unzip(filePath, task.targetDir);
						FileUtils.deleteQuietly(zipFile);
						notifyMobiletDownloadProgress(task.request, 100,
								1, null);
					} catch (IOException e) {
						e.printStackTrace();
						notifyMobiletDownloadProgress(task.request, 0, 2, e.toString());
					}
				}
				break;
			}
		}
	}
}
