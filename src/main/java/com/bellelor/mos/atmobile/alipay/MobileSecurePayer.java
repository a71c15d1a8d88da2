/*
 * Tries to bind to a payment service and always answers through the caller's Handler with a
 * failure string in the resultStatus/memo/result layout. The message's what is the caller's own
 * value and its obj is the formatted string.
 */
package com.bellelor.mos.atmobile.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

/**
 * 调用支付宝安全支付服务。支付结果以 resultStatus={..};memo={..};result={..} 的形式交给 Handler。
 */
public class MobileSecurePayer {
	static final String RESULT_FAILED = "resultStatus={4000};memo={%s};result={}";

	/**
	 * Binds to the secure pay service that serviceAction names. The Alipay client is a billing
	 * service this app does not hold: when it is absent, or once it answers the binding, the order
	 * is reported to the handler as not paid, with the given what.
	 */
	public void pay(final String orderInfo, final Handler callback, final int what,
			final Activity activity, String serviceAction) {
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Unbinds at once so the connection is not kept open, then reports the order as
				// not taken.
				activity.unbindService(this);
				sendResult(callback, what, "secure pay service did not take the order");
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		boolean bound = false;
		if (serviceAction != null) {
			Intent intent = new Intent(serviceAction);
			// The package is the action up to its last dot: "a.b.c.Pay" gives "a.b.c".
			intent.setPackage(serviceAction.substring(0, serviceAction.lastIndexOf('.')));
			bound = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		}
		// bindService returns false when no service matches, and a null action skips binding, so
		// both cases report at once instead of waiting.
		if (!bound) {
			sendResult(callback, what, "secure pay service not installed");
		}
	}

	private static void sendResult(Handler callback, int what, String memo) {
		Message msg = callback.obtainMessage(what, String.format(RESULT_FAILED, memo));
		callback.sendMessage(msg);
	}
}
