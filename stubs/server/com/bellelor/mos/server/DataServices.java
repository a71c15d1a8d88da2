/*
 * Stand-in for two services behind the MOS server's service connector, which the pages reach
 * through the container: the service call (webService.execServiceConnector) and the file download
 * (download.download), both posted to the connector's path. Both answer from the request: the
 * service call echoes the request's data, the download sends the named file of filesDir.
 */
package com.bellelor.mos.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DataServices {
	/** The files the download serves, by name. */
	public static File filesDir = new File("stubs/server/files");
	/**
	 * When a test sets it, the connector waits for it before answering and the download sends
	 * the first half of the file, then waits for it before sending the rest.
	 */
	public static volatile CountDownLatch hold;

	/** A download is a service request whose data.inputData names a downloadType. */
	static boolean isDownload(String body) throws JSONException {
		JSONObject input = new JSONObject(body).getJSONObject("data").optJSONObject("inputData");
		return input != null && input.has("downloadType");
	}

	/** Answers {"result":"0","message":"OK","responseData":<the request's data>}. */
	static void connector(HttpExchange ex, String body) throws IOException, JSONException {
		JSONObject request = new JSONObject(body);
		waitForHold();
		MosServer.send(ex, 200, "application/json", new JSONObject().put("result", "0").put("message", "OK")
				.put("responseData", request.get("data")).toString());
	}

	/** Sends the file named by data.inputData.imgUrl with its Content-Type, or 404. */
	static void download(HttpExchange ex, String body) throws IOException, JSONException {
		String name = new JSONObject(body).getJSONObject("data").getJSONObject("inputData").getString("imgUrl");
		File file = new File(filesDir, name);
		if (name.contains("/") || !file.isFile()) {
			MosServer.send(ex, 404, "text/plain", "no such file: " + name);
			return;
		}
		String type = URLConnection.guessContentTypeFromName(name);
		byte[] bytes = Files.readAllBytes(file.toPath());
		ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes, 0, bytes.length / 2);
			out.flush();
			waitForHold();
			out.write(bytes, bytes.length / 2, bytes.length - bytes.length / 2);
		}
	}

	private static void waitForHold() {
		CountDownLatch latch = hold;
		try {
			if (latch != null) {
				latch.await(10, TimeUnit.SECONDS);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
