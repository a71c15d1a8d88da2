package com.bellelor.mos.kfc.preorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellelor.mos.kfc.preorder.R;
import com.bellelor.mos.kfc.preorder.util.Constants;
import com.bellelor.mos.server.MosServer;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * This is the exact URL the activity loads on launch, and the first test compares against it.
	 */
	private static final String HOME = "http://shop.example/mwos/?portalSource=app_ad_owner&utm_source=app_ad_ownerhome";
	private MosServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private WebView webView;

	@Before
	public void startServer() throws Exception {
		// launch waits for IS_NOTICE_UPDATE to become true, so it must start false. The splash
		// flag is cleared for the same fresh start.
		Constants.IS_NOTICE_UPDATE = false;
		Constants.IS_NEED_UPDATE = false;
		Constants.IS_SHOW_SPLASH = false;
		// Level 0 means no payment client is installed, which the wxpay test relies on for its
		// first toast.
		WXAPIFactory.installClient(0);
		server = new MosServer().start();
		// After this the app's requests, such as mobiletMeta and logUser, are recorded by this
		// server.
		server.proxyHere();
	}

	@After
	public void stopServer() {
		server.stop();
		// The activity's death penalty is process-wide; the host keeps it to this app's run.
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
	}

	private void launch() throws Exception {
		// setup runs create, start and resume, which starts the update check and the device log in
		// the background.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		webView = activity.findViewById(R.id.web_view);
		long end = System.currentTimeMillis() + 10000;
		// The loop waits up to ten seconds for the update check to finish and the device log to
		// arrive. It does not fail when time runs out, so a later assertion fails instead.
		while ((!Constants.IS_NOTICE_UPDATE || server.received("logUser").isEmpty())
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// Idling afterwards runs what the background work posted to the main thread, such as
		// showing the update dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private WebViewClient client() {
		return shadowOf(webView).getWebViewClient();
	}

	private String pageCall(String command, String json) throws Exception {
		client().shouldOverrideUrlLoading(webView, "smartmobile://" + command + "?" + URLEncoder.encode(json, "utf-8"));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(webView).getLastLoadedUrl();
	}

	@Test
	public void launchLoadsHomeAndHidesCoverAfterThreeSeconds() throws Exception {
		launch();
		assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
		// The app's user agent ends in /preorderApp.
		assertTrue(webView.getSettings().getUserAgentString().endsWith("/preorderApp"));
		View cover = activity.findViewById(R.id.layout_loading);
		client().onPageFinished(webView, HOME);
		// After onPageFinished the cover is still visible at 2900 ms and gone by 3100 ms, so it
		// hides about three seconds after the page finishes.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, cover.getVisibility());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, cover.getVisibility());
		// The server's default versions raise no update dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void versionUnderMinimumForcesUpdate() throws Exception {
		// A minimum above the app's container version, which getSysInfo reports as 1.0, forces the
		// update.
		server.minApkContainerVersion = "1.5";
		server.apkContainerVersion = "2.0";
		launch();
		JSONObject request = new JSONObject(server.received("mobiletMeta").get(0).body);
		assertEquals("PREORDER_MOS", request.getString("mobilet"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A forced update dialog has no negative button text, so it cannot be declined.
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().length() > 0);
		// a device without the stock browser, with another one that opens the link
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(server.apkContainerUrl)), browser);
		// With checkActivities on, starting an activity fails unless something resolves the
		// intent, so the update link must resolve to the browser registered above.
		shadowOf(activity.getApplication()).checkActivities(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(server.apkContainerUrl, opened.getDataString());
		// After opening the download link, a forced update finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void versionUnderLatestOffersUpdate() throws Exception {
		// A newer latest version with no minimum above the app only offers the update.
		server.apkContainerVersion = "1.2";
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		client().onPageFinished(webView, HOME);
		// While the offer dialog is open, the cover stays visible even four seconds after the page
		// finishes.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_loading).getVisibility());
		// Declining hides the cover, opens nothing and leaves the activity running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.findViewById(R.id.layout_loading).getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void deviceLogArrivesWithDeviceFields() throws Exception {
		launch();
		// The first logUser body carries the app id and the device's model, SDK level, screen
		// width, density and OS name.
		JSONObject log = new JSONObject(server.received("logUser").get(0).body);
		assertEquals("PREORDER_MOS", log.getString("appId"));
		assertEquals(android.os.Build.MODEL, log.getString("deviceName"));
		assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT), log.getString("osVer"));
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, log.getInt("screenX"));
		assertEquals(activity.getResources().getDisplayMetrics().densityDpi, log.getInt("dpi"));
		assertEquals("Android", log.getString("deviceOS"));
	}

	@Test
	public void sysInfoAndAlipayAnswerThePage() throws Exception {
		launch();
		// getSysInfo answers on the spot with the page's callback name and the container version.
		assertEquals("javascript:f({'currentContainerVer':1.0})", pageCall("getSysInfo", "{\"callback\":\"f\"}"));
		pageCall("alipay", "{\"callback\":\"pay\",\"data\":{\"payData\":\"partner=1\"}}");
		long end = System.currentTimeMillis() + 5000;
		// The alipay answer comes from other work, so the loop sleeps and idles the main looper
		// until javascript:pay is loaded or five seconds pass.
		while (!shadowOf(webView).getLastLoadedUrl().startsWith("javascript:pay") && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The answer passes the result status from the payment call back to the page's pay
		// callback.
		assertEquals("javascript:pay({'resultStatus':6001})", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void wxpayDependsOnTheInstalledClient() throws Exception {
		launch();
		String pay = "{\"callback\":\"wx\",\"data\":{\"payData\":{\"appId\":\"a\",\"partnerId\":\"p\",\"prepayid\":\"pp\","
				+ "\"nonceStr\":\"n\",\"timeStamp\":\"t\",\"package\":\"k\",\"sign\":\"s\"}}}";
		pageCall("wxpay", pay);
		// With no client installed, wxpay only shows the not-installed toast.
		assertEquals(activity.getString(R.string.mm_not_installed), ShadowToast.getTextOfLatestToast());
		// This non-zero level is one the app rejects, so the not-supported toast shows and nothing
		// is sent.
		WXAPIFactory.installClient(0x21000000);
		pageCall("wxpay", pay);
		assertEquals(activity.getString(R.string.mm_not_supported), ShadowToast.getTextOfLatestToast());
		WXAPIFactory.installClient(Constants.PAY_SUPPORTED_SDK_INT);
		pageCall("wxpay", pay);
		// At the supported level a PayReq is sent, with prepayid copied into prepayId and package
		// into packageValue.
		PayReq req = (PayReq) WXAPIFactory.sentRequests().get(0);
		assertEquals("pp", req.prepayId);
		assertEquals("k", req.packageValue);
		// A payData without the other fields sends no second request, so the count stays at 1.
		pageCall("wxpay", "{\"callback\":\"wx\",\"data\":{\"payData\":{\"appId\":\"a\"}}}");
		assertEquals(1, WXAPIFactory.sentRequests().size());
	}

	@Test
	public void backGoesBackInHistoryThenFinishes() throws Exception {
		launch();
		shadowOf(webView).pushEntryToHistory(HOME);
		shadowOf(webView).pushEntryToHistory("http://shop.example/mwos/menu");
		// With history available, the title bar's left button goes back once instead of finishing.
		activity.findViewById(R.id.text_left).performClick();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		Constants.IS_SHOW_SPLASH = true;
		shadowOf(webView).setCanGoBack(false);
		// The host's WebView hands keys to the view's key listener, as a device's does.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
		// With no history left, the back key finishes the activity and clears both the splash flag
		// and the update-notice flag.
		keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertFalse(Constants.IS_SHOW_SPLASH);
		assertFalse(Constants.IS_NOTICE_UPDATE);
	}

	/** The app targets SDK 22, so the device keeps legacy external storage for it. */
	@Implements(DownloadManager.Request.class)
	public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
		@Implementation
		@Override
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			// The destination is the external storage root plus dirType, and the directory is
			// created first so the download has somewhere to go.
			File dir = new File(Environment.getExternalStorageDirectory(), dirType);
			dir.mkdirs();
			setDestinationFromBase(dir, subPath);
			return null;
		}
	}

	@Test
	@Config(shadows = LegacyStorageRequest.class)
	public void finishedUpdateDownloadOpensInstaller() throws Exception {
		launch();
		// downLoadUpdt queues exactly one DownloadManager request, whose id is then read back from
		// a query.
		activity.downLoadUpdt("http://shop.example/app/preorder.apk");
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadowDm = shadowOf(dm);
		assertEquals(1, shadowDm.getRequestCount());
		android.database.Cursor queued = dm.query(new DownloadManager.Query());
		queued.moveToFirst();
		long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
		queued.close();
		// Marking the request successful is what makes the completion broadcast count as a
		// finished download.
		shadowOf(shadowDm.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// The file must exist at the download path the app resolves under external storage before
		// completion is broadcast.
		File apk = new File(Environment.getExternalStorageDirectory() + "/kfcpreorder/download//preorder.apk");
		apk.getParentFile().mkdirs();
		java.nio.file.Files.write(apk.toPath(), new byte[] {1});
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(Looper.getMainLooper()).idle();
		// On completion the activity starts an intent with the APK MIME type to install the
		// downloaded file.
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertNotNull(install);
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
