/*
 * A LinearLayout that reports each setVisibility call to an optional listener, right after the
 * base class has applied the new value.
 */
package com.bellelor.mos.atmobile.nativeui.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 监听显示事件的LinearLayout
 */
public class VisibilitySensitivedLinearLayout extends LinearLayout{
	
	private OnVisibilityChangedListener mOnVisibilityChangedListener; //显示属性变化监听
	
	public VisibilitySensitivedLinearLayout(Context context) {
		super(context);
	}

	//设置显示属性监听
	public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
		mOnVisibilityChangedListener = listener;
	}
	
	@Override
	public void setVisibility(int visibility) {
		// The base call runs first, so the listener sees the view already changed; it fires on
		// every call, even when the value did not change.
		super.setVisibility(visibility);
		
		// With no listener set, only the base behavior runs.
		if (mOnVisibilityChangedListener != null) {
			mOnVisibilityChangedListener.onVisibilityChanged(visibility);
		}
	}
	
	/**
	 * View显示属性变化监听
	 */
	public interface OnVisibilityChangedListener {
		void onVisibilityChanged(int visibility);
	}
	
}
