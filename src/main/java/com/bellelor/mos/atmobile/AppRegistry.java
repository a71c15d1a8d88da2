/*
 * Process-wide map from app id to its AppConfig, guarded by the instance lock; StartupTask fills
 * it, and getApp and find are aliases of getAppConfig.
 */
package com.bellelor.mos.atmobile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The installed mobilets by id, one AppConfig each.
 */
public class AppRegistry {
	private static final AppRegistry instance = new AppRegistry();
	/**
	 * LinkedHashMap keeps first registration order, and replacing a config keeps its place.
	 */
	private final Map<String, AppConfig> apps = new LinkedHashMap<String, AppConfig>();

	public static AppRegistry getInstance() {
		return instance;
	}

	/** The app of that id, or null when it is not registered. */
	public synchronized AppConfig getAppConfig(String id) {
		return apps.get(id);
	}

	public AppConfig getApp(String id) {
		return getAppConfig(id);
	}

	public AppConfig find(String id) {
		return getAppConfig(id);
	}

	/**
	 * Matches on getAppId, which equals the map key, so the fresh list holds at most one config.
	 */
	public synchronized List<AppConfig> getAppConfigs(String appId) {
		List<AppConfig> list = new ArrayList<AppConfig>();
		for (AppConfig config : apps.values()) {
			if (config.getAppId().equals(appId)) {
				list.add(config);
			}
		}
		return list;
	}

	/** Registers the app, replacing an earlier config of the same id. */
	public synchronized void updateAppConfig(AppConfig config) {
		apps.put(config.getId(), config);
	}
}
