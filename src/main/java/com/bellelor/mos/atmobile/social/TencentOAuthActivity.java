/*
 * Runs an OAuth v2 implicit-grant authorization for Tencent Weibo in a full-screen WebView, then
 * shares text or an image and reports the outcome to a PhoneGap JavaScript callback. onCreate
 * reads the content, image path and callback id from the intent. It also configures the OAuthV2
 * client, prepares the private storage paths and loads the authorize URL with an
 * OAuthWebViewClient bound to this activity. shareAndReport and persistOAuthState rely on the
 * fields set up by onCreate, so they must run after it. shareAndReport turns any share failure
 * into an error callback with a message.
 */
package com.bellelor.mos.atmobile.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.phonegap.api.PhonegapActivity;
import com.phonegap.api.PluginResult;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;
import com.bellelor.mos.atmobile.util.LogUtil;
import com.bellelor.mos.atmobile.phonegap.plugin.SocialPlugin;
import com.bellelor.mos.atmobile.preorder.comm.AppProps;
import com.bellelor.mos.kfc.preorder.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentOAuthActivity extends Activity {
	static final LogUtil LOG = LogUtil.getLogger("TencentOAuthActivity","PreOrder");
	
	private WebView webView;
	private String redirectUri = "http://itunes.apple.com/cn/app/idYOUR_APP_ID";

	OAuthV2 oauthClient;
	private String clientIp;

	private TAPI tapi;

	public static String contentExtraKey = "content";
	public static String imageExtraKey = "image";
	String content;
	String imagePath;

	private ProgressDialog progressDialog;

	/**
	 * Static, so every onCreate rewrites them, and all instances share the last values written.
	 */
	static private String dataDir;
	static private String propertyFilePath;
	static private String oauthFilePath;

	PhonegapActivity pluginContext = SocialPlugin.latestCtx;

	String callbackId = "";

	/**
	 * A fresh TAPI is built per call, and its connection is shut down in finally even when add
	 * throws. A rejected response becomes an Exception whose message, "share fail", shareAndReport
	 * forwards to JavaScript.
	 */
	private void shareText(String text) throws Exception {
		tapi = new TAPI("2.a");
		String response;
		try {
			response = tapi.add(oauthClient, "json", text, clientIp);
		} finally {
			tapi.shutdownConnection();
		}
		if (!isSuccessResponse(response)) {
			throw new Exception("share fail");
		}
	}

	private void shareImage(String text, File imageFile) throws Exception {
		tapi = new TAPI("2.a");
		String response;
		try {
			response = tapi.addPic(oauthClient, "json", text, clientIp,
					imageFile.getAbsolutePath());
		} finally {
			tapi.shutdownConnection();
		}
		if (!isSuccessResponse(response)) {
			throw new Exception("share fail");
		}
	}

	/**
	 * All three fields must match: {"errcode":0,"ret":0,"msg":"OK"} gives true, while
	 * {"errcode":0,"ret":1,"msg":"ok"} gives false. A null response gives false, and a missing key
	 * makes getInt or getString throw JSONException to the caller.
	 */
	private boolean isSuccessResponse(String response) throws JSONException {
		boolean result = false;
		if (response != null) {
			JSONObject jsonObject = new JSONObject(response);
			int errcode = jsonObject.getInt("errcode");
			int ret = jsonObject.getInt("ret");
			String msg = jsonObject.getString("msg");
			if (errcode == 0 && ret == 0 && "ok".equalsIgnoreCase(msg)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Writes two files: a property file holding create_time in epoch milliseconds, and the
	 * Java-serialized oauthClient. Each I/O failure is only printed, so one file can be written
	 * while the other is not.
	 */
	final void persistOAuthState() {

		File file = new File(propertyFilePath);
		if (!file.exists() || file.isDirectory()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		PrintWriter pw = null;
		try {
			// PrintWriter truncates any existing content, so the property file only ever holds the
			// latest create_time line.
			pw = new PrintWriter(file);
			pw.println("create_time=" + new Date().getTime());
			pw.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}
		}

		file = new File(oauthFilePath);
		if (!file.exists() || file.isDirectory()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			// Serializes the client object exactly as it stands when this method is called;
			// reading it back needs an ObjectInputStream and the same OAuthV2 class.
			oos.writeObject(oauthClient);
			oos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					// Closing the object stream also closes fos; the second close on fos below has
					// no further effect.
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public void shareAndReport() {
		String errorMessage = null;
		try {
			// A non-empty path whose file is missing records an error without any network call; an
			// empty or null path falls back to a text-only share.
			if (!TextUtils.isEmpty(imagePath)) {
				File file = new File(imagePath);
				if (file.exists()) {
					shareImage(content, file);
				} else {
					errorMessage = "file not exists : " + imagePath;
				}
			} else {
				shareText(content);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// An exception without a message still fails the share.
			errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
		}

		try {

			JSONObject params = new JSONObject();

			// Success sends {"result":"0","message":"OK"}, and failure sends
			// {"result":"1","message":<error>}. With keepCallback false, the JavaScript callback
			// receives no further results after this one.
			if (TextUtils.isEmpty(errorMessage)) {
				params.put("result", "0");
				params.put("message", "OK");
				PluginResult pr = new PluginResult(PluginResult.Status.OK, params
						.toString());
				pr.setKeepCallback(false);
				pluginContext.sendJavascript(pr
						.toSuccessCallbackString(callbackId));
			} else {
				params.put("result", "1");
				params.put("message", errorMessage);
				PluginResult pr = new PluginResult(PluginResult.Status.ERROR, params
						.toString());
				pr.setKeepCallback(false);
				pluginContext.sendJavascript(pr
						.toErrorCallbackString(callbackId));
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Reached if building the JSON or sending it fails; the bare ERROR result carries no
			// message.
			PluginResult pr = new PluginResult(PluginResult.Status.ERROR);
			pr.setKeepCallback(false);
			pluginContext.sendJavascript(pr.toErrorCallbackString(callbackId));
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		callbackId = intent.getStringExtra("CALLBACKID");

		content = intent.getStringExtra(contentExtraKey);
		imagePath = intent.getStringExtra(imageExtraKey);

		// Passed as the clientip argument to every TAPI call.
		clientIp = "127.0.0.1";

		oauthClient = new OAuthV2(redirectUri);
		oauthClient.setClientId(AppProps.getInstance().getThirdPartyId());
		oauthClient.setClientSecret(AppProps.getInstance().getThirdPartySecret());
		OAuthV2Client.getQHttpClient().shutdownConnection();
		// Kept under the app's private data directory; the mkdirs result is not checked.
		dataDir = getApplicationInfo().dataDir + "/social";
		File file = new File(dataDir);
		if (!file.exists() || file.isFile()) {
			file.mkdirs();
		}
		propertyFilePath = dataDir + "/oauth2.property";
		oauthFilePath = dataDir + "/oauth2";
		
		progressDialog = new ProgressDialog(TencentOAuthActivity.this);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage(getString(R.string.dialog_waiting_msg));
		
		setContentView(R.layout.tencent_oauth);

		webView = (WebView) findViewById(R.id.tencent_oauth_web_view);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);

		webView.setWebViewClient(new OAuthWebViewClient(this));

		// Built from the client id, secret and redirect URI set above, so those setters must come
		// before this call.
		String authorizeUrl = OAuthV2Client.generateImplicitGrantUrl(oauthClient);

		// 让webview获取焦点
		webView.requestFocus();

		webView.loadUrl(authorizeUrl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The runnable is posted and super.onKeyDown still handles the key, so default back
			// handling continues.
			runOnUiThread(new OAuthBackRunnable(this));
		}
		return super.onKeyDown(keyCode, event);
	}
}
