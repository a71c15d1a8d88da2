/*
 * Creates no WebView itself, unlike PhoneGap's DroidGap, which builds appView in its init:
 * bindBrowser must set appView before loadUrl or sendJavascript reach a page.
 */
package com.phonegap;

/*
 * Stand-in for PhoneGap 1.x's DroidGap: the activity that holds the page's WebView (appView) and
 * the bridge between the page and the plugins.
 *
 * A page call, from a page or from a run without a JavaScript engine (result may be null):
 *   new DroidGap.GapClient(activity).onJsPrompt(activity.appView, url, "[args...]",
 *           "gap:[\"service\",\"action\",\"callbackId\",async]", null);
 * or straight to the plugin manager, which returns the JavaScript it sent for a call run inline:
 *   String js = activity.pluginManager.exec("service", "action", "callbackId", "[args...]", false);
 * async false runs the plugin on the caller's thread; async true runs a plugin whose
 * isSynch(action) is false on a new thread. Every answer reaches the page through sendJavascript:
 *   PhoneGap.callbackSuccess("callbackId",{"status":1,"message":...,"keepCallback":false});
 * for OK, PhoneGap.callbackError(...) for other statuses, nothing for NO_RESULT. The statements
 * sent since the page opened: activity.callbackServer.getJavascript().
 */

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.phonegap.api.PhonegapActivity;
import com.phonegap.api.Plugin;
import com.phonegap.api.PluginManager;

import org.json.JSONArray;
import org.json.JSONException;

public class DroidGap extends PhonegapActivity {

	public WebView appView;
	public PluginManager pluginManager;
	public CallbackServer callbackServer;
	/** True cancels loadUrl. */
	protected boolean cancelLoadUrl = false;
	/** The plugin that started the activity whose result is awaited. */
	private Plugin activityResultCallback;

	/** Sets no content view: the subclass builds its views. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pluginManager = new PluginManager(this);
		callbackServer = new CallbackServer();
	}

	/** Binds the page's WebView to the bridge. */
	public void bindBrowser(WebView webView) {
		appView = webView;
	}

	public void setWebViewClient(WebView webView, WebViewClient client) {
		webView.setWebViewClient(client);
	}

	public void addService(String serviceType, String className) {
		pluginManager.addService(serviceType, className);
	}

	public void loadUrl(final String url) {
		final WebView view = appView;
		if (view != null && !cancelLoadUrl) {
			runOnUiThread(new Runnable() {
				public void run() {
					view.loadUrl(url);
				}
			});
		}
	}

	public void clearHistory() {
		if (appView != null) {
			appView.clearHistory();
		}
	}

	/** Runs statement in the page (on the UI thread) and keeps it in callbackServer. */
	@Override
	public void sendJavascript(final String statement) {
		// PhoneGap's DroidGap only queues the statement for the page to fetch; here it is also
		// loaded as a javascript: URL, so it runs without that fetch.
		callbackServer.sendJavascript(statement);
		final WebView view = appView;
		if (view != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					view.loadUrl("javascript:" + statement);
				}
			});
		}
	}

	@Override
	public void startActivityForResult(Plugin command, Intent intent, int requestCode) {
		activityResultCallback = command;
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Plugin callback = activityResultCallback;
		activityResultCallback = null;
		if (callback != null) {
			callback.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/** Back goes back in the page's history while it has one. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && appView != null && appView.canGoBack()) {
			appView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Shows an error; its button closes the activity when exit is true. */
	public void displayError(final String title, final String message, final String button, final boolean exit) {
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(DroidGap.this).setTitle(title).setMessage(message).setCancelable(false)
						.setPositiveButton(button, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (exit) {
									finish();
								}
							}
						}).show();
			}
		});
	}

	@Override
	public void onDestroy() {
		if (pluginManager != null) {
			pluginManager.onDestroy();
		}
		super.onDestroy();
	}

	/** Page events of appView. */
	public static class GapViewClient extends WebViewClient {

		protected final DroidGap ctx;

		public GapViewClient(DroidGap ctx) {
			this.ctx = ctx;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			ctx.displayError("Application Error", description + " (" + failingUrl + ")", "OK", true);
		}
	}

	/** The page's entry to the plugins: a prompt whose default value starts with "gap:". */
	public static class GapClient extends WebChromeClient {

		protected final Context ctx;

		public GapClient(Context ctx) {
			this.ctx = ctx;
		}

		/**
		 * message is the JSON array of the call's arguments, defaultValue is "gap:" followed by
		 * the JSON array [service, action, callbackId, async].
		 */
		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			if (defaultValue == null || !defaultValue.startsWith("gap:")) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
			try {
				JSONArray call = new JSONArray(defaultValue.substring(4));
				((DroidGap) ctx).pluginManager.exec(call.getString(0), call.getString(1), call.getString(2),
						message, call.optBoolean(3));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (result != null) {
				// Confirms with an empty string, while PhoneGap's GapClient confirms with the
				// string exec returns, so here a call's answer reaches the page only through
				// sendJavascript.
				result.confirm("");
			}
			return true;
		}
	}
}
