package com.bellelor.mos.atmobile.api;

import android.app.Activity;
import android.os.Bundle;

import com.bellelor.mos.atmobile.AppContext;
import com.bellelor.mos.atmobile.util.LogUtil;

public abstract class AtMobileBaseActivity extends Activity {
	private static final String TAG = AtMobileBaseActivity.class.getSimpleName();
	private static final LogUtil logUtil = LogUtil.getLogger(TAG, "AtMobile");
	
	/**
	 * App setting configuration
	 * will be overrided in sub class
	 * @param setting
	 */
	protected void applyDefaultSetting(AtMobileSetting setting) {
		
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		logUtil.info("1. Configure default AtMobileSetting");
		AppContext ac = AppContext.getInstance();
		AtMobileSetting setting = ac.getSetting();
		// Subclass defaults are applied first, then resetSetting runs with the application
		// context, so any value it sets wins over the same value set in applyDefaultSetting.
		applyDefaultSetting(setting);
		
		logUtil.info("2. ReSet default AtMobileSetting by Context");
		// Reset default value by android application context information
		ac.resetSetting(getApplicationContext());
		
		
	}

}
