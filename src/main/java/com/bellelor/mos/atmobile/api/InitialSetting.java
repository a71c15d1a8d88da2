/*
 * Mutable settings bean that MobiletBaseActivity.applyInitialSetting fills during StartupTask. The
 * server fields are copied into ServerConfig, and the app codes decide which folders get
 * registered. getDownloadDir and StartupTask both use cacheOnSdcard to choose between external
 * storage and private app folders.
 */
package com.bellelor.mos.atmobile.api;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Start-up settings of the container: the mobilets it holds, the server it talks to, the context
 * path of the server's service connector (the "version" of the API), the debug switch and where
 * downloads are kept. AtMobileSetting is this class under the name the AtMobile base uses.
 */
public class InitialSetting {
	/**
	 * getAppCodes hands out this live list, so callers add codes to it directly; StartupTask
	 * clears it before each start.
	 */
	private final List<String> appCodes = new ArrayList<String>();
	private String scheme;
	private String host;
	private int port;
	/**
	 * Empty until set, so getContextPath returns "" rather than null.
	 */
	private String version = "";
	private boolean debugMode;
	private boolean downloadPackage;
	private long cacheDuration;
	private boolean cacheOnSdcard;
	private String cacheDirName = "atmobile";

	public List<String> getAppCodes() {
		return appCodes;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/** The context path that service requests post to, e.g. "mos2server/mas/mobile/serviceConnector". */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getContextPath() {
		return getVersion();
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public boolean isDebug() {
		return isDebugMode();
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	/** Whether mobilet packages come from the server. */
	public void setDownloadPackage(boolean downloadPackage) {
		this.downloadPackage = downloadPackage;
	}

	/** How long cached content is kept, in seconds. */
	public void setCacheDuration(long cacheDuration) {
		this.cacheDuration = cacheDuration;
	}

	public boolean isCacheOnSdcard() {
		return cacheOnSdcard;
	}

	public String getCacheDirName() {
		return cacheDirName;
	}

	/** The folder downloads go to, made when missing. */
	public File getDownloadDir(Context context) throws IOException {
		// External storage gives <external>/<cacheDirName>/download, by default under "atmobile";
		// otherwise Context.getDir returns a private folder named app_download, creating it if
		// needed.
		File dir = cacheOnSdcard
				? new File(new File(Environment.getExternalStorageDirectory(), cacheDirName), "download")
				: context.getDir("download", Context.MODE_PRIVATE);
		// An existing folder is used as it is; only a failed mkdirs on a missing folder throws.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot make " + dir);
		}
		return dir;
	}
}
