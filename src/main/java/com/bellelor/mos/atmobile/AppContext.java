/*
 * Process-wide singleton holding the shared AtMobileSetting, a Device record and the application
 * context. resetSetting must run before getContext is used; until then the context is null and the
 * device type stays PHONE.
 */
package com.bellelor.mos.atmobile;

import android.content.Context;
import android.content.res.Configuration;

import com.bellelor.mos.atmobile.api.AtMobileSetting;

/**
 * State of the container: its settings, the device and the application context.
 */
public class AppContext {
	private static final AppContext instance = new AppContext();
	private final AtMobileSetting setting = new AtMobileSetting();
	private final Device device = new Device();
	private Context context;

	/** The kind of device: 1 a tablet, 2 a phone. */
	public static class Device {
		public static final int TABLET = 1;
		public static final int PHONE = 2;
		int type = PHONE;

		public int getType() {
			return type;
		}
	}

	public static AppContext getInstance() {
		return instance;
	}

	public AtMobileSetting getSetting() {
		return setting;
	}

	public AtMobileSetting getConfig() {
		return getSetting();
	}

	public Device getDevice() {
		return device;
	}

	public Context getContext() {
		return context;
	}

	/** Takes the application context and what it tells of the device. */
	public void resetSetting(Context ctx) {
		context = ctx.getApplicationContext();
		// The masked size is SMALL, NORMAL, LARGE or XLARGE; LARGE and XLARGE count as a tablet,
		// and the rest, including an undefined size, count as a phone.
		int size = ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		device.type = size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? Device.TABLET : Device.PHONE;
	}
}
