/*
 * Runs the webService plugin's calls through a launched container whose local server records every
 * request it gets. setUp gives each test a fresh container and tearDown stops it.
 * DataServices.hold is static, so tearDown resets it, keeping a latch left by one test from
 * reaching the next. The first test covers the posted envelope, cancelling a pending call by
 * thread id, and the answer after a guest login. The second covers loadData's success body and its
 * 404 error.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import static com.bellelor.mos.atmobile.phonegap.plugin.ContainerEnvTest.expect;
import static com.bellelor.mos.atmobile.phonegap.plugin.ContainerEnvTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellelor.mos.atmobile.ContainerTestSupport;
import com.bellelor.mos.atmobile.SessionManager;
import com.bellelor.mos.server.DataServices;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** webService's calls to the server, as page calls on the started container. */
@RunWith(RobolectricTestRunner.class)
public class UrlLoaderTest {
	private ContainerTestSupport c;

	@Before
	public void setUp() throws Exception {
		c = new ContainerTestSupport();
		c.launch();
	}

	@After
	public void tearDown() {
		DataServices.hold = null;
		c.stop();
	}

	@Test
	public void execServiceConnectorPostsTheEnvelopeAndCanBeCancelled() throws Exception {
		// The reply carries result "0" and echoes the service name; the recorded body shows the
		// page's argument nested as data inside an envelope naming the mobilet.
		String js = c.call("webService", "execServiceConnector", "[{\"serviceName\":\"queryMenu\",\"threadId\":\"t1\"}]");
		JSONObject reply = new JSONObject(message(js));
		assertEquals("0", reply.getString("result"));
		assertEquals("queryMenu", reply.getJSONObject("responseData").getString("serviceName"));
		JSONObject sent = new JSONObject(c.server.received("/mos2server/mas/mobile/serviceConnector").get(0).body);
		assertEquals("PREORDER_MOS", sent.getString("mobilet"));
		assertEquals("t1", sent.getJSONObject("data").getString("threadId"));

		// a pending call is cancelled by its thread id; an unknown id is an error
		DataServices.hold = new CountDownLatch(1);
		// Sent through pluginManager.exec with callback id "pending" and the async flag set, so
		// the test goes on while that call is outstanding.
		c.activity.pluginManager.exec("webService", "execServiceConnector", "pending",
				"[{\"serviceName\":\"queryMenu\",\"threadId\":\"t2\"}]", true);
		// Waits until the server has the second request, so the cancel below meets a call that has
		// not yet answered.
		c.await(() -> c.server.received("serviceConnector").size() == 2);
		expect(c.call("webService", "cancelServiceExec", "[{\"threadId\":\"t2\"}]"),
				"{\"status\":1,\"message\":\"OK\",\"keepCallback\":false});");
		// The cancelled call ends with an error on its own callback id "pending".
		c.await(() -> c.sent().toString().contains("PhoneGap.callbackError(\"pending\""));
		// A second cancel of the same thread id fails, since no call with that id is pending any
		// more.
		assertTrue(c.call("webService", "cancelServiceExec", "[{\"threadId\":\"t2\"}]").startsWith("PhoneGap.callbackError("));
		DataServices.hold.countDown();

		// After a guest login, the same request ends with status 5 and a result of 501, as the
		// expected string shows.
		SessionManager.getInstance().login("guest", "111111", "", null);
		expect(c.call("webService", "execServiceConnector", "[{\"serviceName\":\"queryMenu\"}]"),
				"{\"status\":5,\"message\":\"{\\\"result\\\":\\\"501\\\"}\",\"keepCallback\":false});");
	}

	@Test
	public void loadDataAnswersTheBodyOrTheError() throws Exception {
		// Points loadData at the recording server's own port.
		String url = "http://127.0.0.1:" + c.server.getPort() + "/mos2server/mas/mobile/";
		String js = c.call("webService", "loadData", "['{\"url\":\"" + url + "syncTS\",\"method\":\"GET\"}']");
		assertEquals("ok", new JSONObject(message(js)).getString("status"));
		// Other syncTS requests may come from the container's start, so the last one recorded is
		// the one this call made.
		assertEquals("GET", c.server.received("syncTS").get(c.server.received("syncTS").size() - 1).method);
		js = c.call("webService", "loadData", "['{\"url\":\"" + url + "nothing\",\"method\":\"GET\"}']");
		// A path the server does not know ends in the error callback, with 404 in its text.
		assertTrue(js, js.startsWith("PhoneGap.callbackError(") && js.contains("404"));
	}
}
