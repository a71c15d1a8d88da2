/*
 * Meant for the UI thread. run needs the command's context to be a MobiletBaseActivity and passes
 * it the caption and cancelAction unchanged.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import com.bellelor.mos.atmobile.api.MobiletBaseActivity;

/**
 * Shows the activity's wait dialog that the user can cancel.
 */
public class CancelableBusyRunnable implements Runnable {

	private UICommand command;
	private String caption;
	private String cancelAction;

	public CancelableBusyRunnable(UICommand command, String caption, String cancelAction) {
		this.command = command;
		this.caption = caption;
		this.cancelAction = cancelAction;
	}

	@Override
	public void run() {
		((MobiletBaseActivity) command.ctx).showWaitDialogCancelable(caption, cancelAction);
	}
}
