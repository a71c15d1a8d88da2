/*
 * Checks whether either of two payment client packages is installed on the device by asking the
 * PackageManager for its package info.
 */
package com.bellelor.mos.atmobile.alipay;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检测支付宝客户端（安全支付服务）是否已安装
 */
public class MobileSecurePayHelper {
	static final String ALIPAY_GPHONE_PACKAGE = "com.eg.android.AlipayGphone";
	static final String MOBILE_SP_PACKAGE = "com.alipay.android.app";

	private Context mContext;

	public MobileSecurePayHelper(Context context) {
		this.mContext = context;
	}

	public boolean detectAlipayGphone() {
		return isInstalled(ALIPAY_GPHONE_PACKAGE);
	}

	public boolean detectMobile_sp() {
		return isInstalled(MOBILE_SP_PACKAGE);
	}

	private boolean isInstalled(String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which becomes false; flags 0 asks for no extra data.
			mContext.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
