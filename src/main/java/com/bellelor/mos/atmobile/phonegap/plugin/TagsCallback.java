/*
 * Called by the push library with a result code. It sends an empty OK success to the page's
 * callback, or an ERROR result whose payload is the non-zero code itself. The returned tag set is
 * ignored.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import com.phonegap.api.PluginResult;

import java.util.Set;

import cn.jpush.android.api.TagCallback;

/**
 * 设置推送标签的结果：0 为成功，其余为失败
 */
class TagsCallback implements TagCallback {
	private final JPushPlugin plugin;
	private final String callbackId;

	TagsCallback(JPushPlugin plugin, String callbackId) {
		this.plugin = plugin;
		this.callbackId = callbackId;
	}

	@Override
	public void gotResult(int code, Set<String> tags) {
		if (code == 0) {
			plugin.success(new PluginResult(PluginResult.Status.OK), callbackId);
		} else {
			plugin.error(new PluginResult(PluginResult.Status.ERROR, code), callbackId);
		}
	}
}
