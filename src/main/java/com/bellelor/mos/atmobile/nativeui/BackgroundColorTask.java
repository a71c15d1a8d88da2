/*
 * Runnable holding one item and one color, captured at construction and applied when run is
 * called.
 */
package com.bellelor.mos.atmobile.nativeui;

/**
 * Sets an item's background color on the UI thread.
 */
class BackgroundColorTask implements Runnable {
	private AdvTabbarItem mItem;
	private int mColor;

	BackgroundColorTask(AdvTabbarItem item, int color) {
		mItem = item;
		mColor = color;
	}

	@Override
	public void run() {
		mItem.setBackgroundColor(mColor);
	}
}
