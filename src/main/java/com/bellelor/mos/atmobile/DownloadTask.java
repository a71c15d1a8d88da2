/*
 * Performs one HTTP download on a thread of its own, started by start. run can first post
 * requestBody as JSON, then checks for status 200 and copies the response into filePath in 8 KB
 * blocks until cancel is called. finish then calls the listener once, choosing cancel over error
 * over completion. The volatile fields let other threads read progress and the content type while
 * the task thread writes them.
 */
package com.bellelor.mos.atmobile;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download: on its own thread it sends the request body to the URL and streams the answer
 * into the file, keeping the Content-Type and the sizes. The listener hears how it ended.
 */
public class DownloadTask implements Runnable {
	private final String name;
	private final String threadId;
	private final String url;
	private final String filePath;
	private final int method;
	private String requestBody;
	/**
	 * Must be set before start, since finish calls it on the task's thread.
	 */
	private LocaleChangeReceiver listener;
	private volatile boolean cancelled;
	private volatile String contentType;
	private volatile long downloadedSize;
	private volatile long totalSize;

	public DownloadTask(String name, String threadId, String url, String filePath, int method) {
		this.name = name;
		this.threadId = threadId;
		this.url = url;
		this.filePath = filePath;
		this.method = method;
	}

	public void setRequestBody(String requestBody) {
		this.requestBody = requestBody;
	}

	public void setListener(LocaleChangeReceiver listener) {
		this.listener = listener;
	}

	public void start() {
		new Thread(this, "download-" + name).start();
	}

	/** Stops the task; the listener then hears onDownloadCancel. */
	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// With method 1, setRequestBody must have been called before start; its text is sent
			// as the UTF-8 JSON body.
			if (method == 1) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(requestBody.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				finish("HTTP " + code);
				return;
			}
			contentType = conn.getContentType();
			// getContentLength gives -1 when the server sends no length, so totalSize can be -1
			// while downloadedSize grows.
			totalSize = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream file = new FileOutputStream(filePath);
			try {
				byte[] buf = new byte[8192];
				int n;
				// read returns -1 at the end, which ends the loop; a cancel takes effect between
				// blocks, and finish then reports cancellation even though this path passes no
				// error.
				while (!cancelled && (n = in.read(buf)) > 0) {
					file.write(buf, 0, n);
					downloadedSize += n;
				}
			} finally {
				file.close();
				in.close();
			}
			finish(null);
		} catch (IOException e) {
			finish(e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void finish(String error) {
		if (cancelled) {
			listener.onDownloadCancel(this);
		} else if (error != null) {
			listener.onDownloadError(this, error);
		} else {
			listener.onDownloadComplete(this);
		}
	}

	public String getThreadId() {
		return threadId;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getContentType() {
		return contentType;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public long getTotalSize() {
		return totalSize;
	}
}
