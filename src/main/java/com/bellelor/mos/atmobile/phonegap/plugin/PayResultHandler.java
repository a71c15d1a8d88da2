/*
 * Tied to the main looper, so handleMessage runs on the UI thread whichever thread posts. Only
 * what 1 is handled, with obj taken as the result string.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.phonegap.api.PluginResult;

/**
 * 支付宝支付结果：关闭进度框，把结果字符串交给页面的回调
 */
class PayResultHandler extends Handler {
	private final PayPlugin plugin;

	PayResultHandler(PayPlugin plugin) {
		super(Looper.getMainLooper());
		this.plugin = plugin;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			plugin.closeProgress();
			plugin.success(new PluginResult(PluginResult.Status.OK, (String) msg.obj), plugin.cb);
		}
	}
}
