/*
 * Checks the type first, so in any other activity the ready report is ignored instead of causing a
 * ClassCastException.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import com.bellelor.mos.atmobile.preorder.main.MainActivity;

/**
 * Tells the container that the page reported itself loaded (system.appLoadReady), so the
 * content replaces the splash. Runs on the UI thread.
 */
class ReadyNotifier implements Runnable {
	private final AtmobileSystemPlugin plugin;

	ReadyNotifier(AtmobileSystemPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void run() {
		if (plugin.ctx instanceof MainActivity) {
			((MainActivity) plugin.ctx).onLoadFinished();
		}
	}
}
