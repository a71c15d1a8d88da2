/*
 * Meant for the UI thread. items and actions are paired by index, so actions needs at least as
 * many entries as items.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows a menu; choosing item i sends actions[i] to the page as JavaScript.
 */
public class PopupMenuRunnable implements Runnable, DialogInterface.OnClickListener {

	private UICommand command;
	private String title;
	private String[] items;
	private String[] actions;

	public PopupMenuRunnable(UICommand command, String title, String[] items, String[] actions) {
		this.command = command;
		this.title = title;
		this.items = items;
		this.actions = actions;
	}

	@Override
	public void run() {
		new AlertDialog.Builder(command.ctx).setTitle(title).setItems(items, this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// An empty action means the item only closes the menu; no callback result is ever sent.
		if (actions[which].length() > 0) {
			command.ctx.sendJavascript(actions[which]);
		}
	}
}
