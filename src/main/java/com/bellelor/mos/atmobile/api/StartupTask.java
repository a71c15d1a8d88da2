/*
 * Runs the container's start sequence as an AsyncTask, with the pre and post steps on the UI
 * thread and the folder reading in the background. The app codes are copied in onPreExecute so the
 * background loop never touches the shared settings list.
 */
package com.bellelor.mos.atmobile.api;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.bellelor.mos.atmobile.AppConfig;
import com.bellelor.mos.atmobile.AppContext;
import com.bellelor.mos.atmobile.AppRegistry;
import com.bellelor.mos.atmobile.net.ServerConfig;
import com.bellelor.mos.atmobile.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The one-time start of a container activity: onPrepare, the settings (AppContext's context
 * values, then the activity's applyInitialSetting), the server address; then, off the UI thread,
 * the registry of the installed mobilets; then onAfterLoad.
 */
public class StartupTask extends AsyncTask<Void, Void, Void> {
	private static final LogUtil logUtil = LogUtil.getLogger(StartupTask.class.getSimpleName(), "AtMobile");
	private final MobiletBaseActivity activity;
	private List<String> appCodes;

	public StartupTask(MobiletBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.onPrepare();

		AppContext ac = AppContext.getInstance();
		AtMobileSetting setting = ac.getSetting();
		// Sets the application context and device type before applyInitialSetting, so the activity
		// can read them while it fills the settings.
		ac.resetSetting(activity.getApplicationContext());
		// Clearing first keeps a second start from adding the same codes again.
		setting.getAppCodes().clear();
		activity.applyInitialSetting(setting);
		appCodes = new ArrayList<String>(setting.getAppCodes());

		ServerConfig.scheme = setting.getScheme();
		ServerConfig.host = setting.getHost();
		ServerConfig.port = setting.getPort();
	}

	@Override
	protected Void doInBackground(Void... params) {
		AtMobileSetting setting = AppContext.getInstance().getSetting();
		// Same choice as InitialSetting.getDownloadDir: either <external>/<cacheDirName> or the
		// private folder app_apps.
		File apps = setting.isCacheOnSdcard()
				? new File(Environment.getExternalStorageDirectory(), setting.getCacheDirName())
				: activity.getDir("apps", Context.MODE_PRIVATE);
		for (String code : appCodes) {
			File root = new File(apps, code);
			root.mkdirs();
			// Each code is registered even without an Info.txt; its version is then null, which
			// the log line shows as "version null".
			AppConfig config = AppConfig.read(code, root.getAbsolutePath());
			logUtil.info("registered " + code + " version " + config.getVersion() + " at " + root);
			AppRegistry.getInstance().updateAppConfig(config);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.onAfterLoad();
	}
}
