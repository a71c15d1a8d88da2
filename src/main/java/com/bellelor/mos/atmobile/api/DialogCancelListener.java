/*
 * Bridges a wait dialog's cancel event to MobiletBaseActivity.cancelPendingRequest for one request
 * key.
 */
package com.bellelor.mos.atmobile.api;

import android.content.DialogInterface;

/**
 * Cancels the pending request of a cancelable wait dialog when the dialog is cancelled.
 */
public class DialogCancelListener implements DialogInterface.OnCancelListener {

	private MobiletBaseActivity activity;
	private String requestKey;

	public DialogCancelListener(MobiletBaseActivity activity, String requestKey) {
		this.activity = activity;
		this.requestKey = requestKey;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// onCancel runs for a user cancel or a cancel() call but not for dismiss(), so closing the
		// dialog normally keeps the request.
		activity.cancelPendingRequest(requestKey);
	}
}
