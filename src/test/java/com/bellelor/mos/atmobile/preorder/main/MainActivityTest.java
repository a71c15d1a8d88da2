/*
 * Checks the container's start against the local server that ContainerTestSupport provides. The
 * start covers the mobilet metadata request and diff download, installing the app under its root,
 * loading index.html into appView, and the splash until appLoadReady. It also covers the analytics
 * start event and plugin registration. Helpers read the window's fullscreen flag, count Webtrends
 * "/start" events, and read PluginManager's private services map by reflection. relaunch ends the
 * activity fully and starts it again, which the later tests use to check reuse of the installed
 * copy, offline starts, and that repeated page events or pause and resume add no receivers or
 * starts.
 */
package com.bellelor.mos.atmobile.preorder.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.bellelor.mos.atmobile.ContainerTestSupport;
import com.bellelor.mos.atmobile.preorder.comm.ServiceLocator;
import com.phonegap.api.PluginManager;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** The container's start, from launch to the mobilet page, as the README start runs it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ContainerTestSupport c;

	@Before
	public void setUp() throws Exception {
		c = new ContainerTestSupport();
	}

	@After
	public void tearDown() {
		c.stop();
	}

	private boolean fullScreen() {
		// Tests the FLAG_FULLSCREEN bit in the window's attributes.
		return (c.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	private View view(int id) {
		return c.activity.findViewById(id);
	}

	/**
	 * Tests compare this count before and after an action to see how many times the start ran.
	 */
	private int startEvents() {
		int n = 0;
		for (WebtrendsDataCollector.Event e : WebtrendsDataCollector.getInstance().getEvents()) {
			n += "/start".equals(e.path) ? 1 : 0;
		}
		return n;
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> services() throws Exception {
		// services is private in PluginManager; it maps a service name to a plugin class name.
		Field f = PluginManager.class.getDeclaredField("services");
		f.setAccessible(true);
		return (Map<String, String>) f.get(c.activity.pluginManager);
	}

	@Test
	public void launchInstallsTheMobiletAndLoadsItsHomePage() throws Exception {
		c.launch();
		c.settle();

		// splash, full screen, until the page says it is ready
		assertEquals(View.VISIBLE, view(com.bellelor.mos.kfc.preorder.R.id.rlSplash).getVisibility());
		assertEquals(View.GONE, view(com.bellelor.mos.kfc.preorder.R.id.rlRoot).getVisibility());
		assertTrue(fullScreen());
		// ServiceLocator is ready once the start has run, even before any syncTS request is seen.
		assertTrue(ServiceLocator.getInstance().isReady());
		c.await(() -> !c.server.received("syncTS").isEmpty());

		DisplayMetrics dm = new DisplayMetrics();
		c.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		JSONObject meta = new JSONObject(c.server.received("mobiletMeta").get(0).body);
		assertEquals("PREORDER_MOS", meta.getString("mobilet"));
		// pix is the screen's width and height joined by "*", e.g. "1080*1920".
		assertEquals(dm.widthPixels + "*" + dm.heightPixels, meta.getJSONObject("data").getString("pix"));
		// A first start downloads the mobilet once.
		assertEquals(1, c.server.received("downloadMobiletDiff").size());

		String root = c.activity.getCurrentApp().getRootPath();
		assertTrue(new File(root, "ui.xml").isFile());
		// getRootPath ends with a separator, so index.html is appended directly.
		assertEquals("file://" + root + "index.html", c.loadedUrl());
		// The ui.xml widget named mainWebView wraps the same WebView as appView.
		assertSame(c.activity.appView, c.activity.widgetsManager.findWidgetById("mainWebView").getNativeView());
		assertTrue(c.activity.appView.getParent() != null);

		List<WebtrendsDataCollector.Event> events = WebtrendsDataCollector.getInstance().getEvents();
		// The last event recorded is the start event; its uid and version fields are checked.
		Map<String, String> start = events.get(events.size() - 1).params;
		assertEquals("5d1c0a9e3f7b2468", start.get("wt.uid"));
		assertEquals("1.0A", start.get("wt.hybird"));
		assertEquals("1.0A", start.get("wt.js"));

		Map<String, String> services = services();
		// 27 plugins are registered; three entries are spot-checked by class name.
		assertEquals(27, services.size());
		assertEquals("com.bellelor.mos.atmobile.phonegap.plugin.AtmobileNativeUIWidgetPlugin", services.get("nativeUIWidget"));
		assertEquals("com.bellelor.mos.atmobile.phonegap.plugin.AtmobileSystemPlugin", services.get("system"));
		assertEquals("com.bellelor.mos.atmobile.phonegap.plugin.Container", services.get("Container"));
	}

	@Test
	public void appLoadReadyShowsTheContent() throws Exception {
		c.launch();
		String js = c.call("system", "appLoadReady", "[]");
		assertTrue(js, js.startsWith("PhoneGap.callbackSuccess("));
		// The OK result is accepted either quoted inside a string or as plain JSON, since either
		// encoding of the message passes.
		assertTrue(js, js.contains("{\\\"result\\\":\\\"0\\\",\\\"message\\\":\\\"OK\\\"}")
				|| js.contains("{\"result\":\"0\",\"message\":\"OK\"}"));
		assertEquals(View.GONE, view(com.bellelor.mos.kfc.preorder.R.id.rlSplash).getVisibility());
		assertEquals(View.VISIBLE, view(com.bellelor.mos.kfc.preorder.R.id.rlRoot).getVisibility());
		// Once the content shows, full screen is cleared for an app that does not ask for it.
		assertFalse(fullScreen());
	}

	@Test
	public void aFullScreenAppStaysFullScreen() throws Exception {
		// Copies the mobilet into a temporary directory with an Info.txt asking for fullScreen and
		// points the server there before launch, so the installed app requests full screen.
		File dir = Files.createTempDirectory("mobilets").toFile();
		FileUtils.copyDirectory(new File(c.server.mobiletsDir, "PREORDER_MOS"), new File(dir, "PREORDER_MOS"));
		FileUtils.writeStringToFile(new File(dir, "PREORDER_MOS/Info.txt"),
				"{\"version\":\"1.0\",\"ui\":\"ui.xml\",\"fullScreen\":true}", "UTF-8");
		c.server.mobiletsDir = dir;
		c.launch();
		c.call("system", "appLoadReady", "[]");
		assertEquals(View.VISIBLE, view(com.bellelor.mos.kfc.preorder.R.id.rlRoot).getVisibility());
		// Here, full screen stays on after appLoadReady.
		assertTrue(fullScreen());
		FileUtils.deleteQuietly(dir);
	}

	private void relaunch() {
		c.controller.pause().stop().destroy();
		c.launch();
		c.settle();
	}

	@Test
	public void secondStartOpensTheInstalledCopy() {
		c.launch();
		c.settle();
		relaunch();
		// The second start still asks for metadata but downloads nothing, and loads the copy under
		// app_apps.
		assertEquals(2, c.server.received("mobiletMeta").size());
		assertEquals(1, c.server.received("downloadMobiletDiff").size());
		assertTrue(c.loadedUrl().endsWith("/app_apps/PREORDER_MOS/index.html"));
	}

	@Test
	public void withoutNetworkTheInstalledAppIsEnteredOnce() {
		c.launch();
		c.settle();
		int before = startEvents();
		ConnectivityManager cm = (ConnectivityManager) c.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Removing the active network through the shadow makes the relaunch start offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		relaunch();
		// Offline, no metadata request is made, yet the start event fires exactly once and the
		// installed page loads.
		assertEquals(1, c.server.received("mobiletMeta").size());
		assertEquals(before + 1, startEvents());
		assertTrue(c.loadedUrl().endsWith("/PREORDER_MOS/index.html"));

		// a server that cannot answer also lets the installed app open, once
		shadowOf(cm).setActiveNetworkInfo(network);
		// The network is back, but the server cannot answer; the installed app must still start
		// once.
		c.server.unavailable = true;
		relaunch();
		assertEquals(before + 2, startEvents());
	}

	@Test
	public void pageEventsKeepThePageAndRunTheStartOnce() {
		c.launch();
		c.settle();
		// Page-loaded events after start, after switchApp and after openPage must keep appView
		// attached and leave a single SERVICES_READY receiver.
		c.reportPageLoaded();
		c.call("appManager", "switchApp", "['{\"page\":\"order.html\"}']");
		c.reportPageLoaded();
		c.activity.openPage(c.activity.getCurrentApp(), "order.html");
		c.settle();
		c.reportPageLoaded();
		assertNotNull(c.activity.appView.getParent());
		assertTrue(c.call("Container", "getContainerInfo", "[]").startsWith("PhoneGap.callbackSuccess("));
		assertEquals(1, shadowOf(c.app).getReceiversForIntent(new Intent("com.bellelor.mos.atmobile.intent.action.SERVICES_READY")).size());
	}

	@Test
	public void pauseAndResumeLeaveOneReceiverEach() {
		c.launch();
		c.settle();
		// Two pause and resume cycles; each broadcast below must then be handled once, not once
		// per resume.
		c.controller.pause().resume().pause().resume();
		int starts = startEvents();
		int dialogs = ShadowDialog.getShownDialogs().size();
		c.app.sendBroadcast(new Intent("com.bellelor.mos.action.change_locale"));
		c.app.sendBroadcast(new Intent("MESSAGE_RECEIVED_ACTION").putExtra("message", "hello"));
		c.settle();
		// The locale-change broadcast runs the start exactly once more.
		assertEquals(starts + 1, startEvents());
		// The pushed message shows exactly one dialog.
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		c.controller.pause().stop().destroy();
	}

	@Test
	public void navigateToAppStaysInPlaceOrClosesTheContainer() {
		c.launch();
		WebView page = c.activity.appView;
		// Navigating within the same app keeps the same WebView and loads the page's URL in it.
		c.activity.navigateToApp("{\"appName\":\"PREORDER_MOS\",\"page\":\"order.html\"}");
		c.settle();
		assertSame(page, c.activity.appView);
		assertEquals(c.activity.getCurrentApp().getPageUrl("order.html"), c.loadedUrl());
		assertFalse(c.activity.isFinishing());

		// Naming another app closes the container.
		c.activity.navigateToApp("{\"appName\":\"LoginApp\"}");
		assertTrue(c.activity.isFinishing());
	}
}
