/*
 * Process-wide list of download tasks: createTask prepares the target file and records the task,
 * and removeTask takes it out; a task stays listed until removeTask is called.
 */
package com.bellelor.mos.atmobile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the download tasks that are running.
 */
public class DownloadManager {
	private static final DownloadManager instance = new DownloadManager();

	private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();

	public static DownloadManager getInstance() {
		return instance;
	}

	/**
	 * Creates the task and its (empty) target file.
	 * @param method 1 for POST, any other value for GET
	 * @throws IOException when the file cannot be created (no storage, or storage full)
	 */
	public synchronized DownloadTask createTask(String name, String threadId, String url, String filePath, int method)
			throws IOException {
		File file = new File(filePath);
		file.getParentFile().mkdirs();
		// mkdirs makes missing parent folders; createNewFile keeps an existing file as it is, and
		// the task's run later overwrites it from the start.
		file.createNewFile();
		DownloadTask task = new DownloadTask(name, threadId, url, filePath, method);
		tasks.add(task);
		return task;
	}

	public synchronized void removeTask(DownloadTask task) {
		tasks.remove(task);
	}
}
