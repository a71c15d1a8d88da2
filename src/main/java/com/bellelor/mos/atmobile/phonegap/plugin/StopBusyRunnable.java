/*
 * Casts the command's ctx to MobiletBaseActivity and dismisses its wait dialog; any other context
 * type makes the cast throw ClassCastException.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import com.bellelor.mos.atmobile.api.MobiletBaseActivity;

/**
 * Closes the activity's wait dialog.
 */
public class StopBusyRunnable implements Runnable {

	private UICommand command;

	public StopBusyRunnable(UICommand command) {
		this.command = command;
	}

	@Override
	public void run() {
		((MobiletBaseActivity) command.ctx).dismissWaitDialog();
	}
}
