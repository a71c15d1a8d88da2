/*
 * Each height change sets keyboardShown from its direction and passes the message and the AppProps
 * debug switch to the logger; only the latest change counts, with no size threshold.
 */
package com.bellelor.mos.atmobile.preorder.main;

import com.bellelor.mos.atmobile.phonegap.plugin.ResizeLayout;
import com.bellelor.mos.atmobile.preorder.comm.AppProps;
import com.bellelor.mos.atmobile.util.LogUtil;

/**
 * Tells from the root layout's size whether the soft keyboard came up (it got shorter) or went
 * away (it got taller).
 */
class PageResizeListener implements ResizeLayout.OnResizeListener {
	private static final LogUtil logger = LogUtil.create(PageResizeListener.class.getSimpleName(), "PreOrder");
	boolean keyboardShown = false;

	PageResizeListener(MainActivity activity) {
	}

	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		// With oldh 0 there is no earlier height to compare, and an unchanged height, such as a
		// width-only resize, says nothing about the keyboard.
		if (oldh == 0 || h == oldh) {
			return;
		}
		keyboardShown = h < oldh;
		logger.debug("keyboard " + (keyboardShown ? "shown" : "hidden"), AppProps.getInstance().isDebug());
	}
}
