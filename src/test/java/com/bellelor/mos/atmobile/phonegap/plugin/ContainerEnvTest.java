/*
 * Drives the containerEnv service through page calls on a freshly launched container and checks
 * the JavaScript answers it sends back. Each test launches in setUp and stops in tearDown. The
 * static helpers ok, error, expect and message build or pick apart those answers, and DownloadTest
 * reuses expect and message. The single test runs in a fixed order: store values, read them,
 * inspect the session directly, read the page size once the app reports ready, then restart the
 * activity and clear the session. Later checks therefore depend on what earlier steps stored.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.bellelor.mos.atmobile.ContainerTestSupport;
import com.bellelor.mos.atmobile.SessionManager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** containerEnv's properties per user and app, as page calls on the started container. */
@RunWith(RobolectricTestRunner.class)
public class ContainerEnvTest {
	/**
	 * The message text is escaped as it appears inside the quoted message of an error answer, so
	 * error() can wrap it in plain quotes.
	 */
	private static final String NO_VALUE = "{\\\"result\\\": \\\"1\\\", \\\"message\\\":\\\"no value\\\"}";
	private ContainerTestSupport c;

	@Before
	public void setUp() throws Exception {
		c = new ContainerTestSupport();
		c.launch();
	}

	@After
	public void tearDown() {
		c.stop();
	}

	private String call(String action, String args) {
		return c.call("containerEnv", action, args);
	}

	static String ok(String message) {
		// The message goes in raw, so a string answer must bring its own quotes: ok("\"3\"")
		// matches ...,"message":"3",... while an object is passed as it is.
		return "{\"status\":1,\"message\":" + message + ",\"keepCallback\":false});";
	}

	static String error(String message) {
		return "{\"status\":5,\"message\":\"" + message + "\",\"keepCallback\":false});";
	}

	static void expect(String js, String end) {
		assertTrue(js, js != null && js.endsWith(end));
	}

	/** The message of the answer js, as the page gets it. */
	static String message(String js) throws Exception {
		// Cuts from the "{" after the callback id to just before the closing ");". For example,
		// PhoneGap.callbackSuccess("id",{"status":1,"message":"x",...}); gives {"status":1,...},
		// and then "x".
		return new JSONObject(js.substring(js.indexOf(",{") + 1, js.length() - 2)).getString("message");
	}

	@Test
	public void propertiesAreKeptPerUserAndApp() throws Exception {
		call("persistProperty", "['{\"city\":\"Nanjing\"}']");
		call("persistProperty", "['{\"shop\":\"S01\",\"isGlobal\":\"false\"}']");
		call("saveRuntime", "['{\"cart\":\"3\"}']");
		expect(call("readProperty", "[\"city\"]"), ok("\"Nanjing\""));
		expect(call("loadRuntime", "[\"cart\"]"), ok("\"3\""));
		expect(call("loadRuntime", "[\"currentUserName\"]"), ok("\"guest\""));
		expect(call("readProperty", "[\"town\"]"), error(NO_VALUE));
		// isGlobal came with the shop to persistProperty, so it is not kept as a value of its own.
		expect(call("loadRuntime", "[\"isGlobal\"]"), error(NO_VALUE));

		// the city is global to the user's apps, the shop only the current app's
		SessionManager session = SessionManager.getInstance();
		// The city came without isGlobal and is seen from another app of the same user. The
		// isGlobal "false" keeps the shop to PREORDER_MOS alone.
		assertEquals("Nanjing", session.getPersistProperty("city", "guest", "OTHER_APP"));
		assertNull(session.getPersistProperty("shop", "guest", "OTHER_APP"));
		assertEquals("S01", session.getPersistProperty("shop", "guest", "PREORDER_MOS"));

		// the page's size once the content shows
		c.call("system", "appLoadReady", "[]");
		// Runs the main looper's pending work, so the layout after appLoadReady has happened
		// before the size is asked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		String js = call("loadRuntime", "[\"viewScreen\"]");
		JSONObject screen = new JSONObject(message(js));
		View page = c.activity.widgetsManager.getRootNativeView();
		assertEquals(page.getHeight(), screen.getInt("height"));
		assertEquals(page.getWidth(), screen.getInt("width"));
		// Without this check the two equalities would also pass on a page never laid out, at 0 by
		// 0.
		assertTrue(screen.toString(), page.getHeight() > 0 && page.getWidth() > 0);

		// persistent properties outlive the activity, runtime ones the session
		c.controller.pause().stop().destroy();
		c.launch();
		expect(call("readProperty", "[\"city\"]"), ok("\"Nanjing\""));
		session.clearSession();
		String noUser = error("{\\\"result\\\": \\\"1\\\", \\\"message\\\":\\\"no user\\\"}");
		// Once the session is cleared, every call, reads and writes alike, answers no user.
		expect(call("readProperty", "[\"city\"]"), noUser);
		expect(call("persistProperty", "['{\"a\":\"1\"}']"), noUser);
		expect(call("saveRuntime", "['{\"a\":\"1\"}']"), noUser);
		expect(call("loadRuntime", "[\"currentUserName\"]"), noUser);
	}
}
