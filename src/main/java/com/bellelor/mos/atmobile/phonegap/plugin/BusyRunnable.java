/*
 * Meant for the UI thread. run casts the command's context to MobiletBaseActivity, so it throws
 * ClassCastException in any other context.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import com.bellelor.mos.atmobile.api.MobiletBaseActivity;

/**
 * Shows the activity's wait dialog, closed after ms (the earlier timeout when ms is 0).
 */
public class BusyRunnable implements Runnable {

	private UICommand command;
	private String caption;
	private int ms;

	public BusyRunnable(UICommand command, String caption, int ms) {
		this.command = command;
		this.caption = caption;
		this.ms = ms;
	}

	@Override
	public void run() {
		((MobiletBaseActivity) command.ctx).showWaitDialog(caption, ms);
	}
}
