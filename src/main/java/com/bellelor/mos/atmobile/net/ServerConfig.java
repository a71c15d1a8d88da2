package com.bellelor.mos.atmobile.net;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server the container talks to, filled at start from the settings, and the reading of the
 * server's mobilet lists.
 */
public class ServerConfig {
	public static String scheme = "http";
	/** The same as scheme. */
	public static String protocol = "http";
	public static String host = "";
	public static int port = 80;

	public static void setScheme(String value) {
		scheme = value;
		protocol = value;
	}

	/** The mobilets of a server list, by id. */
	public static Map<String, MobiletInfo> toMobiletMap(List<Map<String, String>> list) {
		Map<String, MobiletInfo> map = new LinkedHashMap<String, MobiletInfo>();
		if (list != null) {
			for (Map<String, String> m : list) {
				MobiletInfo info = toMobiletInfo(m);
				map.put(info.getId(), info);
			}
		}
		return map;
	}

	/** One mobilet from its keys id, label, description, lang, size and version. */
	public static MobiletInfo toMobiletInfo(Map<String, String> map) {
		if (map == null) {
			return null;
		}
		MobiletInfo info = new MobiletInfo();
		info.setId(map.get("id"));
		info.setLabel(map.get("label"));
		info.setDescription(map.get("description"));
		info.setLanguage(map.get("lang"));
		try {
			info.setSize(Long.parseLong(map.get("size")));
		} catch (NumberFormatException e) {
			info.setSize(0);
		}
		info.setVersion(map.get("version"));
		return info;
	}
}
