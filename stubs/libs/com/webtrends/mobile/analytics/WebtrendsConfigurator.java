/*
 * Stand-in for the Webtrends analytics SDK's configurator: ConfigureDC readies the data collector
 * for the activity's app.
 */
package com.webtrends.mobile.analytics;

import android.app.Activity;

public class WebtrendsConfigurator {

	public static void ConfigureDC(Activity activity) {
		WebtrendsDataCollector.getInstance().configured = true;
	}
}
