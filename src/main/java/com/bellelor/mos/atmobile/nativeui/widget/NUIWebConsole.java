/*
 * A widget for the webconsole tag whose createNativeView assigns no native view, so it exists only
 * as a widget.
 */
package com.bellelor.mos.atmobile.nativeui.widget;

import android.content.Context;

import com.bellelor.mos.atmobile.nativeui.NUIWidgetsManager;

/**
 * The delegate console (tag "webconsole"): a widget the page can address that has no view of
 * its own on the screen.
 */
public class NUIWebConsole extends NUIView {

	public NUIWebConsole(NUIWidgetsManager manager, Context context) {
		super(manager, context);
	}

	@Override
	protected void createNativeView(NUIWidgetParams params) {
	}
}
