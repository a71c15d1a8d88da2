/*
 * Stand-in for the Webtrends analytics SDK's configurator. The stand-in's data collector sends
 * nothing, so there is nothing to configure.
 */
package com.webtrends.mobile.analytics;

import android.app.Activity;

public class WebtrendsConfigurator {

	public static void ConfigureDC(Activity activity) {
	}
}
