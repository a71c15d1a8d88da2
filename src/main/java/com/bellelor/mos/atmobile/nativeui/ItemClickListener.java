/*
 * Click handler bound to one item; it marks the item selected before running its click action, so
 * the action sees the new selection.
 */
package com.bellelor.mos.atmobile.nativeui;

import android.view.View;

/**
 * A tap on a tab bar item selects it (the tab bar deselects the previous one) and runs the
 * item's onclick script on the page.
 */
class ItemClickListener implements View.OnClickListener {
	private AdvTabbarItem mItem;

	ItemClickListener(AdvTabbarItem item) {
		mItem = item;
	}

	@Override
	public void onClick(View v) {
		mItem.setSelected(true);
		mItem.performClick();
	}
}
