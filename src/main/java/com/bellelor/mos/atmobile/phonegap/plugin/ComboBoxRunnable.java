/*
 * Meant for the UI thread: run shows the list, and onClick answers the page.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.phonegap.api.PluginResult;

/**
 * Shows a single-choice list; the chosen index goes to the callback.
 */
public class ComboBoxRunnable implements Runnable, DialogInterface.OnClickListener {

	private UICommand command;
	private String title;
	private String[] items;
	private String callbackId;

	public ComboBoxRunnable(UICommand command, String title, String[] items, String callbackId) {
		this.command = command;
		this.title = title;
		this.items = items;
		this.callbackId = callbackId;
	}

	@Override
	public void run() {
		// -1 starts the list with no item checked, so any tap is a real choice.
		new AlertDialog.Builder(command.ctx).setTitle(title)
				.setSingleChoiceItems(items, -1, this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A tap dismisses the dialog at once and sends the 0-based index. Leaving with the back
		// key sends nothing, so the callback is then never answered.
		dialog.dismiss();
		PluginResult result = new PluginResult(PluginResult.Status.OK, which);
		result.setKeepCallback(false);
		command.ctx.sendJavascript(result.toSuccessCallbackString(callbackId));
	}
}
