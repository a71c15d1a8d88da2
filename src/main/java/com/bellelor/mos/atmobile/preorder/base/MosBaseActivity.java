/*
 * Lets the parent fill the setting first, then overwrites two values from AppProps.
 */
package com.bellelor.mos.atmobile.preorder.base;

import com.bellelor.mos.atmobile.api.InitialSetting;
import com.bellelor.mos.atmobile.api.MobiletBaseActivity;
import com.bellelor.mos.atmobile.preorder.comm.AppProps;

/**
 * Base of the preorder container's activities: the AtMobile container with the preorder app's
 * service path and debug switch.
 */
public class MosBaseActivity extends MobiletBaseActivity {

	@Override
	protected void applyInitialSetting(InitialSetting setting) {
		// The parent runs first so the connector path in the version slot and the debug switch win
		// over what it set.
		super.applyInitialSetting(setting);
		setting.setVersion(AppProps.getInstance().getConnectorPath());
		setting.setDebugMode(AppProps.getInstance().isDebug());
	}
}
