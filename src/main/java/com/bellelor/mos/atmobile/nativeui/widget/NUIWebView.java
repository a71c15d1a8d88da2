/*
 * Builds the WebView for the webview tag and gives it layout parameters meant for a vertical
 * LinearLayout parent.
 */
package com.bellelor.mos.atmobile.nativeui.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.bellelor.mos.atmobile.nativeui.NUIWidgetsManager;

/**
 * The page's WebView (tag "webview"); it takes the height the other widgets leave.
 */
public class NUIWebView extends NUIView {

	public NUIWebView(NUIWidgetsManager manager, Context context) {
		super(manager, context);
	}

	@Override
	protected void createNativeView(NUIWidgetParams params) {
		WebView webView = new WebView(mContext);
		// A height of 0 with weight 1 makes the LinearLayout give this view the height its other
		// children leave, at full width.
		webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		mNativeView = webView;
	}
}
