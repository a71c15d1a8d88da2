/*
 * RelativeLayout that lets the tab bar's content draw outside its bounds.
 */
package com.bellelor.mos.atmobile.nativeui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Outer container of an {@link AdvTabbar}. Centered items and badges may reach above the bar, so
 * neither this container nor its parent clips its children.
 */
public class AdvTabbarContainer extends RelativeLayout {

	public AdvTabbarContainer(AdvTabbar tabbar, Context context) {
		super(context);
		setClipChildren(false);
		setClipToPadding(false);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The parent exists only once the view is attached, so its clipping is turned off here
		// rather than in the constructor.
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).setClipChildren(false);
		}
	}
}
