/*
 * Ignores the intent's content and, on every broadcast it gets, hides the keyboard using the
 * window token of the activity's decor view, so no focused view has to be found.
 */
package com.bellelor.mos.atmobile.preorder.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

/**
 * When the system closes its dialogs (home or recent apps pressed) the soft keyboard is hidden.
 */
class CloseSystemDialogsReceiver extends BroadcastReceiver {
	private final MainActivity activity;

	CloseSystemDialogsReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no input method manager, nothing is hidden.
		if (imm != null) {
			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
		}
	}
}
