/*
 * Runs the metadata request on a background thread, then decides in onPostExecute whether to enter
 * the app now or leave that to UpgradeReceiver. The service is looked up by interface name, and
 * requests and replies travel as Gson JSON. A registered receiver links the download's broadcast
 * back to this activity.
 */
package com.bellelor.mos.atmobile.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.bellelor.mos.atmobile.AppConfig;
import com.bellelor.mos.atmobile.AppRegistry;
import com.bellelor.mos.atmobile.preorder.comm.AppProps;
import com.bellelor.mos.atmobile.preorder.comm.ServiceLocator;
import com.bellelor.mos.atmobile.preorder.main.MainActivity;
import com.bellelor.mos.atmobile.service.IMobiletService;
import com.bellelor.mos.atmobile.util.LogUtil;
import com.bellelor.mos.atmobile.vo.mobilet.MobiletDiffDownloadRequest;
import com.bellelor.mos.atmobile.vo.mobilet.MobiletMetaRequest;
import com.bellelor.mos.atmobile.vo.mobilet.MobiletMetaResponse;

/**
 * Asks the server (through MobiletService) for the mobilet's metadata. When the server holds a
 * newer resource version than the installed one, its package is downloaded and unpacked into
 * the app folder, Info.txt is read again once MobiletService reports the upgrade done, and then
 * the app is entered; otherwise (also when the server cannot be asked) the app is entered at once.
 */
public class MetaRequestTask extends AsyncTask<MobiletMetaRequest, Void, Boolean> {
	/**
	 * The receiver listens for this broadcast action and reads the int extra below; any status
	 * other than 1 or 2 is ignored.
	 */
	public static final String ACTION_UPGRADE_PROGRESS = "com.bellelor.mos.atmobile.intent.action.MOBLITET_UPGRADE_PROGRESS_UPDATED";
	public static final String EXTRA_STATUS = "MOBLITET_UPGRADE_STATUS_CHANGED_EXTRA_STATUS";
	private static final LogUtil logger = LogUtil.create(MetaRequestTask.class.getSimpleName(), "PreOrder");

	private final MainActivity activity;
	private final Gson gson = new Gson();

	public MetaRequestTask(MainActivity activity) {
		this.activity = activity;
	}

	/** True when a newer package is being installed; the app is entered once it is. */
	@Override
	protected Boolean doInBackground(MobiletMetaRequest... requests) {
		try {
			IMobiletService service = (IMobiletService) ServiceLocator.getInstance().getService(
					IMobiletService.class.getName());
			String base = AppProps.getInstance().getMosUrl();
			// Only the first request is used, and the reply is either JSON or null.
			String reply = service.mobiletMeta(base, gson.toJson(requests[0]));
			MobiletMetaResponse meta = reply == null ? null : gson.fromJson(reply, MobiletMetaResponse.class);
			// Any result code other than "0", or missing data, keeps the installed version and
			// enters the app.
			if (meta == null || !"0".equals(meta.result) || meta.data == null) {
				logger.info("no metadata: " + reply);
				return false;
			}
			AppConfig config = AppRegistry.getInstance().getAppConfig(requests[0].mobilet);
			// A server version that is equal, older or missing needs no download.
			if (!isNewer(meta.data.resouceContainerVersion, config.getVersion())) {
				return false;
			}
			logger.info("upgrading " + config.getId() + " " + config.getVersion() + " -> "
					+ meta.data.resouceContainerVersion);
			MobiletDiffDownloadRequest diff = new MobiletDiffDownloadRequest();
			diff.mobilet = config.getId();
			// A null installed version is sent as an empty string.
			diff.localVer = config.getVersion() != null ? config.getVersion() : "";
			diff.platform = "Android";
			diff.language = "default";
			diff.deviceType = requests[0].deviceType;
			// The receiver is registered before the download is requested, so a broadcast sent
			// during the download still reaches it; the receiver unregisters itself later.
			activity.registerReceiver(new UpgradeReceiver(config), new IntentFilter(ACTION_UPGRADE_PROGRESS));
			// When this returns true, only UpgradeReceiver enters the app.
			service.downloadMobiletDiff(base, gson.toJson(diff), config.getRootPath());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean upgrading) {
		// Runs on the UI thread; while an upgrade is in progress, entering the app waits for
		// UpgradeReceiver.
		if (!upgrading) {
			activity.enterAtMobile();
		}
	}

	/** Whether version is above installed; dotted numbers compare part by part, none is the lowest. */
	static boolean isNewer(String version, String installed) {
		// An empty or missing server version is never treated as newer.
		if (version == null || version.length() == 0) {
			return false;
		}
		// Any server version beats having no installed version at all.
		if (installed == null || installed.length() == 0) {
			return true;
		}
		// The shorter list is padded with 0. For example, "1.10" against "1.9" ties on 1, then 10
		// > 9 gives true; "1.0" against "1" ties throughout and gives false.
		String[] parts = version.split("\\."), installedParts = installed.split("\\.");
		for (int i = 0; i < Math.max(parts.length, installedParts.length); i++) {
			int x = i < parts.length ? parse(parts[i]) : 0, y = i < installedParts.length ? parse(installedParts[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	/**
	 * Trims spaces, and any non-numeric part counts as 0, so "1.a" equals "1.0".
	 */
	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Waits for the upgrade's end: status 1 unpacked, 2 failed; then enters the app. */
	private class UpgradeReceiver extends BroadcastReceiver {
		/**
		 * Its id and root path are used to read the upgraded config again.
		 */
		private final AppConfig config;

		UpgradeReceiver(AppConfig config) {
			this.config = config;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0 and is ignored, like any in-progress status.
			int status = intent.getIntExtra(EXTRA_STATUS, 0);
			if (status != 1 && status != 2) {
				return;
			}
			// The receiver unregisters on the first final status, so the app is entered only once
			// per upgrade.
			activity.unregisterReceiver(this);
			if (status == 1) {
				// Only a successful unpack replaces the registry's config; a failed one keeps the
				// old config and still enters the app.
				AppRegistry.getInstance().updateAppConfig(AppConfig.read(config.getId(), config.getRootPath()));
			}
			activity.enterAtMobile();
		}
	}
}
