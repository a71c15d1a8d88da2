/*
 * RelativeLayout that forwards each size change to a single optional OnResizeListener, passing the
 * new and old width and height, after the superclass has handled the change.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout {
	private OnResizeListener mListener;

	public interface OnResizeListener {
		public void OnResize(int w, int h, int oldw, int oldh);
	}
	
	public ResizeLayout(Context context) {
		super(context);
	}


	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
	
	/**
	 * Replaces any earlier listener; passing null stops the notifications.
	 */
	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

}
