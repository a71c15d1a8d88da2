/*
 * download hands each request to a new thread named after a process-wide id and returns that id at
 * once. The thread runs fetch and then reports one final status to every listener. fetch posts or
 * gets, streams the body into the file in 8 KB chunks and reports progress after each chunk.
 * Listeners therefore see many progress calls followed by exactly one status call, all on the
 * worker thread. Listeners may register or unregister while downloads run.
 */
package com.bellelor.mos.atmobile.net;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads a URL into a file on a thread of its own (method 1 posts the body first, others
 * get) and tells every registered listener the progress and the final status.
 */
public class DownloadManager {
	public static final int METHOD_POST = 1;
	public static final int STATUS_SERVER_ERROR = 2;
	public static final int STATUS_COMPLETE = 3;
	public static final int STATUS_FAILED = 5;
	/**
	 * Static, so ids stay unique across all managers; the first download gets 1.
	 */
	private static final AtomicInteger lastId = new AtomicInteger();
	/**
	 * Copy-on-write, so worker threads can iterate while register or unregister run on other
	 * threads without a ConcurrentModificationException.
	 */
	private final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();

	public DownloadManager(Context context) {
	}

	public void register(DownloadListener listener) {
		listeners.add(listener);
	}

	public void unregister(DownloadListener listener) {
		listeners.remove(listener);
	}

	/** Starts the download and answers its id, the taskId the listeners are given. */
	public int download(final String url, final String path, final int method, final String body,
			final Object tag) {
		final int id = lastId.incrementAndGet();
		new Thread(new Runnable() {
			public void run() {
				// The status is sent after fetch returns, whatever the outcome, and the id reaches
				// listeners as a string.
				notifyStatus(String.valueOf(id), path, fetch(String.valueOf(id), url, path, method, body, tag), tag);
			}
		}, "download " + id).start();
		return id;
	}

	private int fetch(String id, String url, String path, int method, String body, Object tag) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (method == METHOD_POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					// A null body posts an empty body instead of failing.
					out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
				}
			}
			// Any code other than 200 answers STATUS_SERVER_ERROR before the file is opened, so an
			// existing file at path keeps its content.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return STATUS_SERVER_ERROR;
			}
			long total = conn.getContentLengthLong();
			long current = 0;
			// getAbsoluteFile gives even a bare name such as "a.bin" a parent. The result of
			// mkdirs is not checked, so a failure shows up later as an exception from
			// FileOutputStream.
			new File(path).getAbsoluteFile().getParentFile().mkdirs();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(path)) {
				byte[] buf = new byte[8192];
				int n;
				// Each chunk is written before progress is reported. For example, a 20000-byte
				// body reports 8192, 16384 and then 20000.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					current += n;
					for (DownloadListener listener : listeners) {
						listener.onProgressChanged(id, url, method, current, total, tag);
					}
				}
			}
			return STATUS_COMPLETE;
		} catch (Exception e) {
			e.printStackTrace();
			return STATUS_FAILED;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void notifyStatus(String id, String path, int status, Object tag) {
		for (DownloadListener listener : listeners) {
			listener.onStatusChange(id, path, status, tag);
		}
	}
}
