/*
 * Describes one mobilet folder and the fields read from its Info.txt JSON. read starts from
 * defaults: the name equals the id, there is no version, the home page is index.html and full
 * screen is off. It then overwrites them from the file when the file exists and parses, and any
 * read or parse failure keeps the defaults. StartupTask calls read for each app code and hands the
 * result to AppRegistry, and page URLs are built from the separator-terminated root path.
 */
package com.bellelor.mos.atmobile;

import com.bellelor.mos.atmobile.util.DecodingReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One installed mobilet (H5 app): its folder and what its Info.txt says, e.g.
 * {"name":"PREORDER_MOS","version":"1.0","ui":"ui.xml","home":"index.html","fullScreen":false}.
 * A mobilet that is not installed yet has no version.
 */
public class AppConfig {
	private final String id;
	private String rootPath;
	private String name;
	private String version;
	private String homePage = "index.html";
	private boolean fullScreen;

	public AppConfig(String id, String rootPath) {
		this.id = id;
		this.name = id;
		setAppPath(rootPath);
	}

	/** The app of that id in the folder, with what its Info.txt holds, if it has one. */
	public static AppConfig read(String id, String rootPath) {
		AppConfig config = new AppConfig(id, rootPath);
		File info = new File(config.rootPath, "Info.txt");
		if (!info.isFile()) {
			return config;
		}
		try {
			StringBuilder text = new StringBuilder();
			BufferedReader reader = new BufferedReader(new DecodingReader(new FileInputStream(info), null));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					text.append(line).append('\n');
				}
			} finally {
				reader.close();
			}
			// The JSONObject constructor fails before any field is set, so bad JSON keeps every
			// default; a missing "version" key leaves version null, which marks the app as not
			// installed.
			JSONObject json = new JSONObject(text.toString());
			config.name = json.optString("name", id);
			config.version = json.optString("version", null);
			config.homePage = json.optString("home", config.homePage);
			config.fullScreen = json.optBoolean("fullScreen", false);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return config;
	}

	public String getId() {
		return id;
	}

	public String getAppId() {
		return getId();
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getAppVersion() {
		return getVersion();
	}

	public String getHomePage() {
		return homePage;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	/** The app folder, ending with a separator. */
	public String getRootPath() {
		return rootPath;
	}

	public void setAppPath(String path) {
		// Adds the separator only when it is missing, so "/data/apps/X" and "/data/apps/X/" both
		// give "/data/apps/X/".
		rootPath = path.endsWith(File.separator) ? path : path + File.separator;
	}

	public String getPageUrl(String page) {
		return "file://" + rootPath + page;
	}
}
