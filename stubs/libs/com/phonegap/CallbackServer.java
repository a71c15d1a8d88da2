/*
 * Only collects statements in a list, where PhoneGap's CallbackServer serves them to the page over
 * local HTTP.
 */
package com.phonegap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PhoneGap 1.x's CallbackServer: keeps the JavaScript statements sent to the page,
 * so a run without a JavaScript engine can read what the page was told.
 */
public class CallbackServer {

	private final List<String> javascript = new ArrayList<String>();

	public synchronized void sendJavascript(String statement) {
		javascript.add(statement);
	}

	/** The statements sent since the page opened, oldest first. */
	public synchronized List<String> getJavascript() {
		return new ArrayList<String>(javascript);
	}

	/** The page goes away: its statements are dropped. */
	public synchronized void destroy() {
		javascript.clear();
	}
}
