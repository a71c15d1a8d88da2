/*
 * Runnable holding one item and one image path, captured at construction and applied when run is
 * called.
 */
package com.bellelor.mos.atmobile.nativeui;

/**
 * Sets an item's background image on the UI thread.
 */
class BackgroundImageTask implements Runnable {
	private AdvTabbarItem mItem;
	private String mPath;

	BackgroundImageTask(AdvTabbarItem item, String path) {
		mItem = item;
		mPath = path;
	}

	@Override
	public void run() {
		mItem.setBackgroundImage(mPath);
	}
}
