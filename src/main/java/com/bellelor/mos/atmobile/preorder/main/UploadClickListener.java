/*
 * Sets logSent right after sendCrashLog returns, then disables the tapped button so it cannot send
 * a second time.
 */
package com.bellelor.mos.atmobile.preorder.main;

import android.view.View;

/**
 * 上传按钮：发送崩溃日志，之后不再重复发送
 */
class UploadClickListener implements View.OnClickListener {
	private final HandleCrashActivity activity;

	UploadClickListener(HandleCrashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sendCrashLog();
		activity.logSent = true;
		v.setEnabled(false);
	}
}
