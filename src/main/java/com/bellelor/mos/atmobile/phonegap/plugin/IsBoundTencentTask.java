/*
 * Looks both names up through tencentFile; each must be a regular file, and one alone answers not
 * bound.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

/**
 * OK while both files of the Tencent weibo sign-in state exist.
 */
class IsBoundTencentTask extends SocialTask {
	IsBoundTencentTask(SocialPlugin plugin, String callbackId) {
		super(plugin, callbackId);
	}

	@Override
	public void run() {
		answer(tencentFile("oauth2").isFile() && tencentFile("oauth2.property").isFile() ? null : "not bound");
	}
}
