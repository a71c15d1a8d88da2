/*
 * Runs an Alipay payment through the SDK's PayTask and reports the outcome on the thread that
 * built the object. pay starts a new thread for the blocking PayTask.pay call, then posts the raw
 * result string to mHandler. The handler parses it with AliPayResult and routes the status to
 * exactly one listener method. mHandler is created during field initialization, so the instance
 * must be constructed on a thread with a Looper, normally the UI thread.
 */
package com.bellelor.mos.kfc.preorder.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

public class AliPay {
	// 商户PID
	public static final String PARTNER = "";
	// 商户收款账号
	public static final String SELLER = "";
	// 商户私钥，pkcs8格式
	public static final String RSA_PRIVATE = "";
	// 支付宝公钥
	public static final String RSA_PUBLIC = "";
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private Activity ctx;
	private AliPayResultInterface callback;

	/**
	 * Bound to the constructing thread's Looper, so listener methods run there rather than on the
	 * pay thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				AliPayResult payResult = new AliPayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					callback.onSuccess(resultStatus);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// "8000"代表支付结果还在等待确认
					callback.onConfirm(resultStatus);
				} else {
					// 其他值判断为支付失败
					callback.onFail(resultStatus);
				}
				break;
			}
			// pay only ever sends SDK_PAY_FLAG; this branch just toasts msg.obj.
			case SDK_CHECK_FLAG: {
				Toast.makeText(ctx, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Returns at once; each call starts its own thread and the outcome arrives later through the
	 * listener.
	 */
	public void pay(final String payInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(ctx);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	public AliPay(Activity ctx, AliPayResultInterface listener) {
		callback = listener;
		this.ctx = ctx;
	}

	public interface AliPayResultInterface {
		void onSuccess(String resultStatus);

		void onConfirm(String resultStatus);

		void onFail(String resultStatus);
	}
}
