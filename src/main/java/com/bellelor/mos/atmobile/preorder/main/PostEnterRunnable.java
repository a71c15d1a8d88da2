/*
 * Sets the activity's needLogin flag and nothing else; nothing here resets it, so it stays true
 * once run.
 */
package com.bellelor.mos.atmobile.preorder.main;

/**
 * Runs a second after the app is entered: from then on a resume may take the user to the login
 * with the parameters it was started with.
 */
class PostEnterRunnable implements Runnable {
	private final MainActivity activity;

	PostEnterRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.needLogin = true;
	}
}
