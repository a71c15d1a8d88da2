/*
 * Base of the social requests: it holds the plugin and callback id for subclasses. answer runs a
 * ResultRunnable synchronously on the calling thread, and tencentFile builds paths in a social
 * folder under the app's data directory.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import com.bellelor.mos.atmobile.social.ResultRunnable;

import java.io.File;

/**
 * A social request posted by SocialPlugin on the main looper. It answers the page's callback once,
 * through answer, or hands the callback to a screen that answers it.
 */
abstract class SocialTask implements Runnable {
	final SocialPlugin plugin;
	final String callbackId;

	SocialTask(SocialPlugin plugin, String callbackId) {
		this.plugin = plugin;
		this.callbackId = callbackId;
	}

	/** OK when errorMessage is null, else result "1" with the message. */
	void answer(String errorMessage) {
		new ResultRunnable(plugin.ctx, callbackId, errorMessage).run();
	}

	/** A file of TencentOAuthActivity's sign-in state: "oauth2" or "oauth2.property". */
	File tencentFile(String name) {
		// For example, name "oauth2" resolves to dataDir/social/oauth2.
		return new File(plugin.ctx.getApplicationInfo().dataDir + "/social", name);
	}
}
