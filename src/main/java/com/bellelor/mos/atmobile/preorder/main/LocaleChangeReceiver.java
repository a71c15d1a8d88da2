/*
 * Ignores the intent and calls enterAtMobile on the activity it was built with, for every
 * broadcast it is registered for.
 */
package com.bellelor.mos.atmobile.preorder.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On change_locale (sent after the app was pointed at the folder of the new locale) the
 * container enters the app again, so its pages come from that folder.
 */
class LocaleChangeReceiver extends BroadcastReceiver {
	private final MainActivity activity;

	LocaleChangeReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.enterAtMobile();
	}
}
