/*
 * Maps a Content-Type value to a file extension through Android's MimeTypeMap.
 */
package com.bellelor.mos.atmobile.util;

import android.webkit.MimeTypeMap;

/**
 * MIME type helpers.
 */
public class MimeUtil {

	/**
	 * The file extension (without the dot) for a Content-Type such as "image/png" or
	 * "text/plain; charset=UTF-8", or null when the type is unknown.
	 */
	public static String getExtension(String mime) {
		int idx = mime.indexOf(';');
		// Parameters after ';' are dropped and the type is lower-cased: "Image/PNG; q=1" becomes
		// "image/png", which gives "png".
		String type = (idx >= 0 ? mime.substring(0, idx) : mime).trim().toLowerCase();
		return MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
	}
}
