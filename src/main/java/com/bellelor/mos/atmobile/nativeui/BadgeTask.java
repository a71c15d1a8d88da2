/*
 * Runnable holding one item and one badge text, passed to setBadge when run is called.
 */
package com.bellelor.mos.atmobile.nativeui;

/**
 * Shows or hides an item's badge on the UI thread.
 */
class BadgeTask implements Runnable {
	private AdvTabbarItem mItem;
	private String mText;

	BadgeTask(AdvTabbarItem item, String text) {
		mItem = item;
		mText = text;
	}

	@Override
	public void run() {
		mItem.setBadge(mText);
	}
}
