/*
 * Meant for the UI thread. duration goes straight to Toast.makeText, and no other value is mapped
 * here.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.widget.Toast;

/**
 * Shows a toast; duration is the toast's length (0 short, 1 long).
 */
public class InstantMessageRunnable implements Runnable {

	private UICommand command;
	private int duration;
	private String message;

	public InstantMessageRunnable(UICommand command, int duration, String message) {
		this.command = command;
		this.duration = duration;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(command.ctx, message, duration).show();
	}
}
