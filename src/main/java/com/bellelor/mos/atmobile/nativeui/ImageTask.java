/*
 * Runnable holding one item and one image path, passed to setUnSelectedImage when run is called.
 */
package com.bellelor.mos.atmobile.nativeui;

/**
 * Sets an item's image when not selected, on the UI thread.
 */
class ImageTask implements Runnable {
	private AdvTabbarItem mItem;
	private String mPath;

	ImageTask(AdvTabbarItem item, String path) {
		mItem = item;
		mPath = path;
	}

	@Override
	public void run() {
		mItem.setUnSelectedImage(mPath);
	}
}
