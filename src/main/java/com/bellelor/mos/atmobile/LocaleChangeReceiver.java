/*
 * Callback that DownloadTask.finish uses to report how a download ended, passing the task so its
 * file, sizes and content type can be read.
 */
package com.bellelor.mos.atmobile;

/**
 * Receives the end of a {@link DownloadTask}: exactly one of these is called, on the task's
 * thread. (Not the locale broadcast receiver of preorder.main, which shares the name.)
 */
public interface LocaleChangeReceiver {

	void onDownloadCancel(DownloadTask task);

	void onDownloadComplete(DownloadTask task);

	void onDownloadError(DownloadTask task, String error);
}
