/*
 * Runnable holding one item and one image path, passed to setSelectedImage when run is called.
 */
package com.bellelor.mos.atmobile.nativeui;

/**
 * Sets an item's image when selected, on the UI thread.
 */
class SelectedImageTask implements Runnable {
	private AdvTabbarItem mItem;
	private String mPath;

	SelectedImageTask(AdvTabbarItem item, String path) {
		mItem = item;
		mPath = path;
	}

	@Override
	public void run() {
		mItem.setSelectedImage(mPath);
	}
}
