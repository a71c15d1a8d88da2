/*
 * Runs on its own thread and reads the plugin's shared fields after waiting out the rest of the
 * timeout.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

/**
 * Timeout watchdog of a location request, counting from the plugin's begin: when no listener
 * has ended the request in time, it sends the best fix known, or fails with TIMEOUT. Interrupted
 * (the request ended or was stopped), it ends quietly.
 */
public class ControlRunnable implements Runnable {
	/** How long a request may wait for a fix, in ms. */
	static long timeout = 20000L;

	private final LbsPlugin plugin;

	public ControlRunnable(LbsPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void run() {
		try {
			// Sleeps only for the time left. For example, with begin 10 s ago and a timeout of
			// 20000 it sleeps 10000 ms; a begin already past the timeout fires at once.
			long left = plugin.begin + timeout - System.currentTimeMillis();
			if (left > 0) {
				Thread.sleep(left);
			}
		} catch (InterruptedException e) {
			return;
		}
		// Catches an interrupt that arrives after the sleep ends but before a result is sent.
		if (Thread.currentThread().isInterrupted()) {
			return;
		}
		if (plugin.currentBestLocation != null) {
			LbsPlugin.mLogUtil.info("定位超时，发送最佳位置");
			// A fix held at the deadline is sent as success for all providers, and both providers
			// are stopped. Without a fix, only the failure is sent.
			plugin.success(plugin.currentBestLocation, "ALL");
			plugin.stop("ALL");
		} else {
			plugin.fail(LbsPlugin.TIMEOUT, "Location request timed out.", "ALL");
		}
	}
}
