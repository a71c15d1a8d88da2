/*
 * Checks appManager.switchApp through page calls on a launched container. Naming the current app,
 * or no app at all, loads that app's page. An unknown name fails with status 5 and loads nothing.
 * Switching to LoginApp logs the user out and finishes the activity. PageLog records every URL the
 * WebView loads that is not a javascript: URL, so page opens are counted apart from callback
 * scripts.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import static com.bellelor.mos.atmobile.phonegap.plugin.ContainerEnvTest.expect;
import static com.bellelor.mos.atmobile.phonegap.plugin.ContainerEnvTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.bellelor.mos.atmobile.AppConfig;
import com.bellelor.mos.atmobile.ContainerTestSupport;
import com.bellelor.mos.atmobile.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** appManager.switchApp as page calls on the started container. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppManagerCommandTest.PageLog.class)
public class AppManagerCommandTest {
	private ContainerTestSupport c;

	/** Keeps the pages the WebView loads (not the callbacks' javascript: statements). */
	@Implements(WebView.class)
	public static class PageLog extends ShadowWebView {
		/**
		 * Static, so it also holds the launch page until the test clears it.
		 */
		static final List<String> pages = new ArrayList<String>();

		@Implementation
		protected void loadUrl(String url) {
			if (!url.startsWith("javascript:")) {
				pages.add(url);
			}
			// Delegating keeps ShadowWebView's last loaded URL current for loadedUrl.
			super.loadUrl(url);
		}
	}

	@After
	public void tearDown() {
		c.stop();
	}

	@Test
	public void switchAppOpensThePageOfTheNamedOrCurrentApp() throws Exception {
		c = new ContainerTestSupport();
		c.launch();
		AppConfig app = c.activity.getCurrentApp();
		// Cleared after launch, so only the loads switchApp makes are counted.
		PageLog.pages.clear();
		// The argument is a JSON string inside the array, not an object. expect and ok come from
		// ContainerEnvTest.
		expect(c.call("appManager", "switchApp", "['{\"appName\":\"PREORDER_MOS\",\"page\":\"index.html\"}']"), ok("\"OK\""));
		// Without appName, the page opens in the current app.
		expect(c.call("appManager", "switchApp", "['{\"page\":\"order.html\"}']"), ok("\"OK\""));
		assertEquals(Arrays.asList(app.getPageUrl("index.html"), app.getPageUrl("order.html")), PageLog.pages);

		expect(c.call("appManager", "switchApp", "['{\"appName\":\"NOPE\"}']"),
				"{\"status\":5,\"message\":\"Application [NOPE] not available now.\",\"keepCallback\":false});");
		// The failed switch loaded no page, and the activity keeps running.
		assertEquals(2, PageLog.pages.size());
		assertFalse(c.activity.isFinishing());

		expect(c.call("appManager", "switchApp", "['{\"appName\":\"LoginApp\"}']"), ok("\"OK\""));
		assertNull(SessionManager.getInstance().getCurrentUser());
		// Switching to LoginApp clears the session's user and finishes the activity.
		assertTrue(c.activity.isFinishing());
	}
}
