/*
 * Asks the activity for a fresh page view from the config. A null view stops the run before
 * anything is touched; otherwise it replaces all of the root's children with the view at full size
 * and loads one URL.
 */
package com.bellelor.mos.atmobile.preorder.main;

import android.view.View;
import android.view.ViewGroup;

import com.bellelor.mos.atmobile.AppConfig;

/**
 * Builds the app's page view into the container's root layout and loads the given page, or the
 * home page when none is given. Runs on the UI thread.
 */
class OpenPageRunnable implements Runnable {
	private final MainActivity activity;
	private final AppConfig config;
	private final String page;

	OpenPageRunnable(MainActivity activity, AppConfig config, String page) {
		this.activity = activity;
		this.config = config;
		this.page = page;
	}

	@Override
	public void run() {
		View view = activity.createPageView(config);
		if (view == null) {
			return;
		}
		activity.rootLayout.removeAllViews();
		activity.rootLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// A null or empty page picks getHomeUrl; a name such as "orders" goes through
		// config.getPageUrl.
		activity.loadUrl(page == null || page.length() == 0 ? activity.getHomeUrl() : config.getPageUrl(page));
	}
}
