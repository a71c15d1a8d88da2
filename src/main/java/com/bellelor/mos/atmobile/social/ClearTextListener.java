/*
 * Empties the share screen's content field through the activity kept from construction, no matter
 * which dialog button raised the click.
 */
package com.bellelor.mos.atmobile.social;

import android.content.DialogInterface;

/**
 * The confirmed "delete all" of the share screen: empties the text.
 */
class ClearTextListener implements DialogInterface.OnClickListener {
	private final ShareActivity activity;

	ClearTextListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.contentEditText.setText("");
	}
}
