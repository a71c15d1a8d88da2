/*
 * Deletes oauth2 and oauth2.property in the social folder without checking the delete results, so
 * OK is sent even when a file was absent.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

/**
 * Removes both files of the Tencent weibo sign-in state.
 */
class UnbindTencentTask extends SocialTask {
	UnbindTencentTask(SocialPlugin plugin, String callbackId) {
		super(plugin, callbackId);
	}

	@Override
	public void run() {
		tencentFile("oauth2").delete();
		tencentFile("oauth2.property").delete();
		answer(null);
	}
}
