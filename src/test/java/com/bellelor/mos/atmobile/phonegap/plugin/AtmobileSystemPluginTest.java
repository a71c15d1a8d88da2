/*
 * Checks the system plugin on the container. syncTime reports the server's clock through
 * SyncTimeService. postLog forwards a page error to the server and adds app and device fields. The
 * event calls answer result "0", or an error text when their properties are missing. setUp builds
 * the container but does not launch it, so a test can set the server up before the activity
 * starts.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ServiceConnection;
import android.os.RemoteException;

import com.bellelor.mos.atmobile.ContainerTestSupport;
import com.bellelor.mos.atmobile.preorder.comm.Constants;
import com.bellelor.mos.atmobile.preorder.comm.ServiceLocator;
import com.bellelor.mos.atmobile.service.ISyncTimeService;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

/** The system plugin's server time, error log and event calls, made by the page of the started container. */
@RunWith(RobolectricTestRunner.class)
public class AtmobileSystemPluginTest {
	private static final long DAY = 86400000L;
	private ContainerTestSupport c;

	@Before
	public void setUp() throws Exception {
		c = new ContainerTestSupport();
	}

	@After
	public void tearDown() {
		c.stop();
	}

	/** The callback's message: the JSON answer of the plugin, or its text. */
	static Object answer(String js) throws JSONException {
		// The plugin's answer sits in the callback object's message field, between ",{" and the
		// last ')'. A message starting with "{" is parsed as JSON, and any other message is
		// returned as text.
		String message = new JSONObject(js.substring(js.indexOf(",{") + 1, js.lastIndexOf(')'))).getString("message");
		return message.startsWith("{") ? new JSONObject(message) : message;
	}

	private long offset(ISyncTimeService sync) {
		try {
			// A positive difference means the service's clock runs ahead of the local one.
			return sync.currentTimeMillis() - System.currentTimeMillis();
		} catch (RemoteException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void syncTimeAnswersTheServerClock() throws Exception {
		// The server's clock is set two days ahead before launch, so the service syncs to it.
		c.server.clockOffsetMillis = 2 * DAY;
		c.launch();
		ISyncTimeService sync = (ISyncTimeService) ServiceLocator.getInstance().getService(ISyncTimeService.class.getName());
		// Waits until the service's clock runs more than a day ahead, which shows it has taken the
		// server's time.
		c.await(() -> offset(sync) > DAY);
		String js = c.call("system", "syncTime", "[]");
		JSONObject time = (JSONObject) answer(js);
		assertEquals("0", time.getString("result"));
		long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.getString("time")).getTime();
		// The reported time must lie within 10 s of the local clock plus two days.
		assertTrue(time.toString(), Math.abs(shown - System.currentTimeMillis() - 2 * DAY) < 10000);

		// Once every bound connection is told it has disconnected, syncTime can no longer reach
		// the service and answers result "1" with a message.
		for (ServiceConnection connection : shadowOf(c.app).getBoundServiceConnections()) {
			connection.onServiceDisconnected(null);
		}
		js = c.call("system", "syncTime", "[]");
		assertTrue(js, js.startsWith("PhoneGap.callbackError("));
		assertEquals("1", ((JSONObject) answer(js)).getString("result"));
		assertFalse(((JSONObject) answer(js)).getString("message").isEmpty());
	}

	@Test
	public void postLogSendsTheErrorWithTheAppAndDevice() throws Exception {
		c.launch();
		String js = c.call("system", "postLog",
				"[{\"errCode\":\"E1\",\"errName\":\"TypeError\",\"errMsg\":\"x is undefined\",\"errStack\":\"at f (index.html:3)\"}]");
		// The answer comes at once, and the post reaches the server later.
		assertEquals("{\"result\":\"0\",\"message\":\"OK\"}", answer(js).toString());
		c.await(() -> c.server.received("/postLog").size() == 1);
		JSONObject log = new JSONObject(c.server.received("/postLog").get(0).body);
		assertEquals("E1", log.getString("errCode"));
		assertEquals("TypeError", log.getString("errName"));
		assertEquals("x is undefined", log.getString("errMsg"));
		assertEquals("at f (index.html:3)", log.getString("errStack"));
		// The app id, device id, app version and container version are added to the fields the
		// page sent.
		assertEquals("PREORDER_MOS", log.getString("appId"));
		assertEquals(Constants.wtUid, log.getString("deviceId"));
		assertEquals("1.0", log.getString("appVer"));
		assertEquals(Constants.hybridVersion, log.getString("containerVer"));

		// A bare string instead of an object is answered "no data".
		js = c.call("system", "postLog", "[\"E1\"]");
		assertTrue(js, js.startsWith("PhoneGap.callbackError("));
		assertEquals("{\"result\":\"1\",\"message\":\"no data\"}", answer(js).toString());
	}

	@Test
	public void eventCallsAnswerOkAndNeedTheirProperties() throws Exception {
		c.launch();
		String event = "[{\"eventName\":\"order\",\"eventProperties\":{\"shop\":\"12\"}}]";
		assertEquals("0", ((JSONObject) answer(c.call("system", "logInstantEvent", event))).getString("result"));
		assertEquals("0", ((JSONObject) answer(c.call("system", "logEventStart", event))).getString("result"));
		// logEventEnd needs no arguments.
		assertEquals("0", ((JSONObject) answer(c.call("system", "logEventEnd", "[]"))).getString("result"));
		// An event without eventProperties is answered with an error text instead of a JSON
		// result.
		assertEquals("do log instant event error!", answer(c.call("system", "logInstantEvent", "[{}]")));
		assertEquals("do log event start error!", answer(c.call("system", "logEventStart", "[{\"eventName\":\"order\"}]")));
	}
}
