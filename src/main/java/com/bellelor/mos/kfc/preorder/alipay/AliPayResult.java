/*
 * Pulls resultStatus out of the payment result string; the other fields are not kept.
 */
package com.bellelor.mos.kfc.preorder.alipay;

import android.text.TextUtils;

/**
 * The string PayTask.pay returns: resultStatus={9000};memo={...};result={...}
 */
public class AliPayResult {
	private static final String STATUS = "resultStatus={";
	private String resultStatus;

	public AliPayResult(String raw) {
		if (TextUtils.isEmpty(raw)) {
			return;
		}
		for (String part : raw.split(";")) {
			if (part.startsWith(STATUS)) {
				// "resultStatus={9000}" gives "9000", the text after "resultStatus={" up to the
				// last "}". An empty or null input leaves resultStatus null.
				resultStatus = part.substring(STATUS.length(), part.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
