/*
 * Meant to be posted to the UI thread: run builds and shows the dialog, and onDismiss sends the
 * result back through the container.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.phonegap.api.PluginResult;

/**
 * Shows the message with an ok button; the callback is answered when the alert closes.
 */
public class AlertRunnable implements Runnable, DialogInterface.OnDismissListener {

	private UICommand command;
	private String message;
	private String callbackId;

	public AlertRunnable(UICommand command, String message, String callbackId) {
		this.command = command;
		this.message = message;
		this.callbackId = callbackId;
	}

	@Override
	public void run() {
		new AlertDialog.Builder(command.ctx).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).setOnDismissListener(this).show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		PluginResult result = new PluginResult(PluginResult.Status.OK);
		result.setKeepCallback(false);
		// Dismissal covers both the ok button and the back key, so the page is answered once
		// either way. The result carries no payload, and keep-callback false ends the callback.
		command.ctx.sendJavascript(result.toSuccessCallbackString(callbackId));
	}
}
