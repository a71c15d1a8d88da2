/*
 * Sends body as a JSON POST and reads the whole reply as UTF-8 text. It blocks the calling thread,
 * so on Android it cannot run on the UI thread.
 */
package com.bellelor.mos.atmobile.net;

import android.content.Context;

import com.bellelor.mos.atmobile.util.LogUtil;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One synchronous POST of a raw body. execute answers the reply's body, or null when the
 * request fails or the server answers an error code.
 */
public class NetRequest {
	private static final LogUtil mLogUtil = LogUtil.create(NetRequest.class.getSimpleName(), "PreOrder");
	private final String name;
	private final String url;
	/**
	 * Starts empty, so execute without setBody posts an empty body.
	 */
	private String body = "";

	public NetRequest(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String execute(Context context) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			// getInputStream throws for an error status. The catch turns that into a logged
			// warning and null, so callers cannot tell an error reply from a lost connection.
			try (InputStream in = conn.getInputStream()) {
				return IOUtils.toString(in, StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			mLogUtil.warn(name + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
