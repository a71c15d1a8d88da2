/*
 * Calls startAssistFunction on every broadcast it receives. ServiceLocator sends this action each
 * time all four services become bound, which can happen more than once.
 */
package com.bellelor.mos.atmobile.preorder.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On SERVICES_READY the container goes on with its start (update check, usage log).
 */
class ServicesReadyReceiver extends BroadcastReceiver {
	private final MainActivity activity;

	ServicesReadyReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.startAssistFunction();
	}
}
