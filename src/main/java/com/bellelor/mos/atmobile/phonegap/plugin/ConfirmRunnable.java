/*
 * Meant for the UI thread; every way the dialog can close sends exactly one answer.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.phonegap.api.PluginResult;

/**
 * Shows the confirm dialog and answers the command's latest confirm callback with "ok" or
 * "cancel" (also when the dialog is cancelled).
 */
public class ConfirmRunnable implements Runnable, DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener {

	private UICommand command;
	private String description;
	private String caption;
	private String okCaption;
	private String cancelCaption;

	public ConfirmRunnable(UICommand command, String description, String caption,
			String okCaption, String cancelCaption) {
		this.command = command;
		this.description = description;
		this.caption = caption;
		this.okCaption = okCaption;
		this.cancelCaption = cancelCaption;
	}

	@Override
	public void run() {
		new AlertDialog.Builder(command.ctx).setTitle(caption).setMessage(description)
				.setPositiveButton(okCaption, this).setNegativeButton(cancelCaption, this)
				.setOnCancelListener(this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button counts as ok; the negative button gives cancel.
		answer(which == DialogInterface.BUTTON_POSITIVE ? "ok" : "cancel");
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Reached through the back key or a touch outside the dialog; the buttons go through
		// onClick instead, so the page is answered only once.
		answer("cancel");
	}

	private void answer(String button) {
		PluginResult result = new PluginResult(PluginResult.Status.OK, button);
		result.setKeepCallback(false);
		// The callback id is read from command when the answer is sent, not when the dialog
		// opened. A newer confirm on the same command therefore takes over this answer.
		command.ctx.sendJavascript(result.toSuccessCallbackString(command.callbackId_));
	}
}
