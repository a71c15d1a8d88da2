/*
 * Only afterTextChanged acts: it cuts the text back to MAX_LENGTH characters and writes
 * "count/500" to the activity's textLengthText.
 */
package com.bellelor.mos.atmobile.preorder.main;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 操作步骤字数："n/500"，输入限制在500字以内
 */
class LengthTextWatcher implements TextWatcher {
	static final int MAX_LENGTH = 500;
	private final HandleCrashActivity activity;

	LengthTextWatcher(HandleCrashActivity activity) {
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
		if (s.length() > MAX_LENGTH) {
			// For example, pasting up to 520 characters removes the last 20; the edit fires this
			// watcher again at 500, which only rewrites the label.
			s.delete(MAX_LENGTH, s.length());
		}
		activity.textLengthText.setText(s.length() + "/" + MAX_LENGTH);
	}
}
