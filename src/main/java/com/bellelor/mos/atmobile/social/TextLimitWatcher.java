/*
 * Recomputes the remaining count after every edit and uses it to drive the share screen's counter
 * view and send button.
 */
package com.bellelor.mos.atmobile.social;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how many of the 140 characters of a status are left, and allows sending only within them.
 */
class TextLimitWatcher implements TextWatcher {
	static final int MAX_LENGTH = 140;

	private final ShareActivity activity;

	TextLimitWatcher(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The count goes negative past the limit: 145 characters show -5 and disable sending,
		// while exactly 140 shows 0 and still allows it.
		int left = MAX_LENGTH - s.length();
		activity.textLimitView.setText(String.valueOf(left));
		activity.sendButton.setEnabled(left >= 0);
	}
}
