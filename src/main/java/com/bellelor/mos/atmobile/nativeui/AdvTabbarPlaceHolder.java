/*
 * Spacer view whose width follows the floating centered item and whose height follows the row's
 * measure spec.
 */
package com.bellelor.mos.atmobile.nativeui;

import android.content.Context;
import android.view.View;

/**
 * Empty view in the tab bar's row that keeps the slot of a centered item, which floats in the
 * outer container: it is as wide as the floating item.
 */
public class AdvTabbarPlaceHolder extends View {
	private View mFloatingItem;

	public AdvTabbarPlaceHolder(AdvTabbar tabbar, Context context, View floatingItem) {
		super(context);
		mFloatingItem = floatingItem;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The row is measured before the container measures the floating item.
		mFloatingItem.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// getDefaultSize takes the spec size for EXACTLY or AT_MOST and the suggested minimum for
		// UNSPECIFIED; a floating item 64 px wide at its natural size gives a 64 px placeholder.
		setMeasuredDimension(mFloatingItem.getMeasuredWidth(),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}
}
