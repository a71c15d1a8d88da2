/*
 * The callbacks DownloadManager calls on each download's own worker thread, never on the UI
 * thread.
 */
package com.bellelor.mos.atmobile.net;

/**
 * Told by DownloadManager how each download goes. Status 3 is done; 2 is an error answer of the
 * server and 5 a failed transfer.
 */
public interface DownloadListener {
	/**
	 * total is the Content-Length, which is -1 when the server sends none.
	 */
	void onProgressChanged(String taskId, String uri, int method, long current, long total, Object tag);

	void onStatusChange(String taskId, String filePath, int status, Object tag);
}
