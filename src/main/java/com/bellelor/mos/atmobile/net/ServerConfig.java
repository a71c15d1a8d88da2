/*
 * Holds the server address in static fields shared by the whole process, and turns the server's
 * string maps into MobiletInfo objects.
 */
package com.bellelor.mos.atmobile.net;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Address of the MOS server, set from the settings at start, and the reading of the mobilet
 * descriptions the server sends.
 */
public class ServerConfig
{
	public static String scheme = "http";
	/** The scheme, under the name some callers use. */
	public static final Object protocol = new Object()
	{
		@Override
		public String toString()
		{
			return scheme;
		}
	};
	public static String host;
	public static int port;

	/**
	 * One mobilet as the server describes it: keys id, label, description, lang, size and
	 * version.
	 */
	public static MobiletInfo toMobiletInfo(Map<String, String> map)
	{
		MobiletInfo info = new MobiletInfo();
		info.setId(map.get("id"));
		info.setLabel(map.get("label"));
		info.setDescription(map.get("description"));
		info.setLanguage(map.get("lang"));
		String size = map.get("size");
		// A missing or empty size becomes 0; any other text that is not a number throws
		// NumberFormatException.
		info.setSize(size == null || size.length() == 0 ? 0 : Long.parseLong(size));
		info.setVersion(map.get("version"));
		return info;
	}

	/** The mobilets keyed by their id, in the order the server sent them. */
	public static Map<String, MobiletInfo> toMobiletMap(List<Map<String, String>> list)
	{
		Map<String, MobiletInfo> mobilets = new LinkedHashMap<String, MobiletInfo>();
		for (Map<String, String> map : list)
		{
			MobiletInfo info = toMobiletInfo(map);
			// A repeated id overwrites the earlier entry: it keeps the first entry's position but
			// takes the last entry's values. A null id is kept as a null key.
			mobilets.put(info.getId(), info);
		}
		return mobilets;
	}
}
