/*
 * Stand-in for the QQ wallet SDK's factory (billing, not rebuilt): hands out an API that pays
 * nothing.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;

public class OpenApiFactory {
	public static IOpenApi getInstance(Context context, String appId) {
		return new IOpenApi() {
		};
	}
}
