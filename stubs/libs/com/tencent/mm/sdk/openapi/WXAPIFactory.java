/*
 * Stand-in for the WeChat SDK's factory (billing, not rebuilt). The device has no WeChat client:
 * it reports not installed and API level 0. Only a test's own call to installClient sets another
 * state; requests sent then are recorded, and nothing is paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	private static boolean installed;
	private static int supportApi;
	private static final List<BaseReq> sent = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return installed;
			}

			@Override
			public int getWXAppSupportAPI() {
				return installed ? supportApi : 0;
			}

			@Override
			public boolean isWXAppInstalled() {
				return installed;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!installed) {
					return false;
				}
				sent.add(req);
				return true;
			}
		};
	}

	/** For a test: a WeChat client of the given API level is installed (0 removes it). */
	public static void installClient(int apiLevel) {
		installed = apiLevel > 0;
		supportApi = apiLevel;
		sent.clear();
	}

	/** The requests handed to the installed client. */
	public static List<BaseReq> sentRequests() {
		return sent;
	}
}
