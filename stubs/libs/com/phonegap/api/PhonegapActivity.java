package com.phonegap.api;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for PhoneGap 1.x's PhonegapActivity: the activity a plugin is handed as its ctx.
 */
public abstract class PhonegapActivity extends Activity {

	/** Runs the statement in the page. */
	public abstract void sendJavascript(String statement);

	/** Starts the activity; its result goes to command's onActivityResult. */
	public abstract void startActivityForResult(Plugin command, Intent intent, int requestCode);
}
