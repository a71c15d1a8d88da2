/*
 * Sends logs through the page's log service and checks what the test server receives. This
 * includes the later sending of a log queued while the server was down.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import static org.junit.Assert.assertEquals;

import com.bellelor.mos.atmobile.ContainerTestSupport;
import com.bellelor.mos.atmobile.db.dao.LocalLogDao;
import com.bellelor.mos.atmobile.db.helper.DatabaseHelper;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page's log.postLog on the started container, and the queue behind it. */
@RunWith(RobolectricTestRunner.class)
public class LogPluginTest {
	private ContainerTestSupport c;

	@Before
	public void setUp() throws Exception {
		c = new ContainerTestSupport();
	}

	@After
	public void tearDown() {
		c.stop();
	}

	@Test
	public void postLogReachesTheServerUnchanged() throws Exception {
		c.launch();
		// The non-ASCII text checks that the body arrives as the same string the page gave.
		String log = "{\"level\":\"error\",\"text\":\"支付失败\"}";
		c.call("log", "postLog", new JSONArray().put(log).toString());
		c.await(() -> c.server.received("/postLog").size() == 1);
		assertEquals(log, c.server.received("/postLog").get(0).body);
	}

	/** While the server is down a log waits in the queue, and the next post sends it. */
	@Test
	public void aLogWaitsForTheServer() throws Exception {
		c.launch();
		LocalLogDao queue = new LocalLogDao(new DatabaseHelper(c.app));
		// Waits for the launch's own logUser post and an empty queue, so afterwards the queue
		// holds only this test's log.
		c.await(() -> c.server.received("/logUser").size() == 1 && queue.queryAll().isEmpty());
		c.server.unavailable = true;
		c.call("log", "postLog", "[\"{\\\"n\\\":1}\"]");
		// The failed attempt still reaches the server as a request, and the log stays queued.
		c.await(() -> c.server.received("/postLog").size() == 1);
		assertEquals(1, queue.queryAll().size());

		c.server.unavailable = false;
		c.call("log", "postLog", "[\"{\\\"n\\\":2}\"]");
		// Three posts in all: the failed one, then the queued n:1 ahead of n:2, after which the
		// queue is empty.
		c.await(() -> c.server.received("/postLog").size() == 3 && queue.queryAll().isEmpty());
		assertEquals("{\"n\":1}", c.server.received("/postLog").get(1).body);
		assertEquals("{\"n\":2}", c.server.received("/postLog").get(2).body);
	}
}
