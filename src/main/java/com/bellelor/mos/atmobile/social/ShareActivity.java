/*
 * Shows an editable post for a microblog share, prefilled from the intent, and sends it with
 * StatusesAPI.update, with this activity as the RequestListener. onCreate must run first, because
 * it creates the progress dialog and finds the editor that onClick and the callbacks use. A send
 * shows the dialog. Each callback (onComplete, onIOException, onError) then hides the keyboard,
 * dismisses the dialog, posts its own outcome runnable and finishes. Close, clear-text and back
 * presses are routed through onClick and onKeyDown in the same way.
 */
package com.bellelor.mos.atmobile.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.phonegap.api.PhonegapActivity;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.bellelor.mos.atmobile.phonegap.plugin.SocialPlugin;
import com.bellelor.mos.kfc.preorder.R;

import java.io.IOException;

public class ShareActivity extends Activity implements View.OnClickListener,
		RequestListener {

	Button sendButton;
	EditText contentEditText;
	TextView textLimitView;
	/**
	 * Only checked for emptiness before a send; a missing or empty extra makes every send show the
	 * login toast instead.
	 */
	private String accessToken = "";
	private ProgressDialog progressDialog;
	private String contentToSend = "";

	/**
	 * Starts as "" but becomes null when the intent has no CALLBACKID extra, since getStringExtra
	 * returns null for absent keys.
	 */
	String callbackId = "";

	/**
	 * Read once by the field initializer when the activity object is constructed, so it keeps
	 * whatever SocialPlugin.latestCtx held at that moment.
	 */
	PhonegapActivity pluginContext = SocialPlugin.latestCtx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.weibosdk_share_mblog_view);
		Intent intent = getIntent();
		this.accessToken = intent.getStringExtra("com.weibo.android.accesstoken");

		progressDialog = new ProgressDialog(ShareActivity.this);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading...");
		// Not cancelable, so only the three request callbacks can remove it once a send has
		// started.
		progressDialog.setCancelable(false);

		this.contentToSend = intent.getStringExtra("CONTENTTOSEND");
		callbackId = intent.getStringExtra("CALLBACKID");

		Button closeButton = (Button) findViewById(R.id.weibosdk_btnClose);
		closeButton.setOnClickListener(this);

		sendButton = (Button) findViewById(R.id.weibosdk_btnSend);
		sendButton.setOnClickListener(this);

		LinearLayout textLimitUnitLayout = (LinearLayout) findViewById(R.id.weibosdk_ll_text_limit_unit);
		textLimitUnitLayout.setOnClickListener(this);

		textLimitView = (TextView) findViewById(R.id.weibosdk_tv_text_limit);

		contentEditText = (EditText) findViewById(R.id.weibosdk_etEdit);

		// A null or empty extra becomes "" so that setText below receives a non-null string.
		if (TextUtils.isEmpty(this.contentToSend)) {
			this.contentToSend = "";
		}

		// The watcher is attached before setText so that the prefilled text already triggers it
		// and the limit view matches the initial content.
		contentEditText.addTextChangedListener(new TextLimitWatcher(this));
		contentEditText.setText(this.contentToSend);

		// 设置输入法隐藏
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.weibosdk_btnClose) { // 取消按钮
			// The close runnable is posted before the keyboard is hidden and finish() is called,
			// so it runs on the UI thread after this handler returns.
			runOnUiThread(new CloseRunnable(this));
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
			finish();
		} else if (id == R.id.weibosdk_btnSend) { // 分享
														// 按钮
			StatusesAPI statusesAPI = new StatusesAPI(WeiboSession.accessToken);
			// With a token the method returns early, both after the empty-text toast and after
			// starting a send; only a missing token reaches the login toast below.
			if (!TextUtils.isEmpty(accessToken)) {
				contentToSend = contentEditText.getText().toString();
				// 输入内容是否为空
				if (TextUtils.isEmpty(contentToSend)) {
					Toast.makeText(ShareActivity.this, "请输入内容!",
							Toast.LENGTH_LONG).show();
				} else {
					progressDialog.show();
					// Nothing is sent for empty text; otherwise the outcome arrives in onComplete,
					// onIOException or onError, and each of them dismisses the dialog shown just
					// above.
					statusesAPI.update(contentToSend, null, null, this);
				}
				return;
			}
			Toast.makeText(ShareActivity.this,
					getString(R.string.weibosdk_please_login),
					Toast.LENGTH_LONG).show();
		} else if (id == R.id.weibosdk_ll_text_limit_unit) { // 文本
																		// 删除
																	// 按钮
			new AlertDialog.Builder(this)
					.setTitle(R.string.weibosdk_attention)
					.setMessage(R.string.weibosdk_delete_all)
					.setPositiveButton(R.string.weibosdk_ok,
							new ClearTextListener(this))
					.setNegativeButton(R.string.weibosdk_cancel, null).create()
					.show();
		}
	}

	@Override
	public void onComplete(String response) {
		// Same sequence in all three callbacks: hide the keyboard, close the dialog, post the
		// outcome runnable, then finish the activity.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
		progressDialog.dismiss();
		runOnUiThread(new ShareSuccessRunnable(this));
		finish();
	}

	@Override
	public void onIOException(IOException e) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
		progressDialog.dismiss();
		runOnUiThread(new ShareIoErrorRunnable(this));
		finish();
	}

	@Override
	public void onError(WeiboException e) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
		progressDialog.dismiss();
		runOnUiThread(new ShareErrorRunnable(this));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back still reaches super.onKeyDown, so the default back handling runs after the keyboard
		// is hidden and the runnable is posted.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
			runOnUiThread(new BackPressRunnable(this));
		}
		return super.onKeyDown(keyCode, event);
	}

}
