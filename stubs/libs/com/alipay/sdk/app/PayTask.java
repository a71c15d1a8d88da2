/*
 * Stand-in for the Alipay SDK's PayTask (a billing service, not rebuilt). No Alipay client is
 * here, so every order comes back unpaid, as cancelled by the user.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static final String USER_CANCELLED = "6001";

	public PayTask(Activity activity) {
	}

	/** Answers the order with Alipay's result string for a payment the user cancelled. */
	public String pay(String orderInfo) {
		return "resultStatus={" + USER_CANCELLED + "};memo={user cancelled};result={}";
	}
}
