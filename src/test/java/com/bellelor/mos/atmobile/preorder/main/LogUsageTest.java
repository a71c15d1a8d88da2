/*
 * Checks what a container launch reports to the local server: the logUser record with device and
 * screen details, and the usage profile built from the page's usageProfile.trackPage calls and
 * posted on pause. Each test launches the container itself after setUp creates it, and tearDown
 * stops it.
 */
package com.bellelor.mos.atmobile.preorder.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.util.DisplayMetrics;

import com.bellelor.mos.atmobile.ContainerTestSupport;
import com.bellelor.mos.atmobile.db.dao.LocalLogDao;
import com.bellelor.mos.atmobile.db.helper.DatabaseHelper;
import com.bellelor.mos.atmobile.preorder.comm.Constants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What the container's start logs: the user, and the usage record closed on pause. */
@RunWith(RobolectricTestRunner.class)
public class LogUsageTest {
	private ContainerTestSupport c;

	@Before
	public void setUp() throws Exception {
		c = new ContainerTestSupport();
	}

	@After
	public void tearDown() {
		c.stop();
	}

	/**
	 * The xlarge qualifier gives a tablet-sized screen, and the test expects deviceType "Tablet"
	 * in both logUser and mobiletMeta.
	 */
	@Test
	@Config(qualifiers = "xlarge")
	public void theStartLogsTheUser() throws Exception {
		c.launch();
		c.await(() -> c.server.received("/logUser").size() == 1);
		LocalLogDao queue = new LocalLogDao(new DatabaseHelper(c.app));
		// Waits until the local log table is empty as well as posted, so the record is not still
		// queued when the test ends.
		c.await(() -> queue.queryAll().isEmpty());
		JSONObject log = new JSONObject(c.server.received("/logUser").get(0).body);
		DisplayMetrics dm = c.activity.getResources().getDisplayMetrics();
		assertEquals("PREORDER_MOS", log.getString("appId"));
		assertEquals(Constants.wtUid, log.getString("deviceId"));
		assertEquals(Constants.hybridVersion, log.getString("containerVer"));
		assertEquals("Android", log.getString("deviceOS"));
		assertEquals("Tablet", log.getString("deviceType"));
		assertEquals("Tablet", new JSONObject(c.server.received("mobiletMeta").get(0).body).getString("deviceType"));
		assertEquals(Build.MODEL, log.getString("deviceName"));
		assertEquals(c.activity.getResources().getConfiguration().locale.toString(), log.getString("language"));
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), log.getString("osVer"));
		assertEquals(dm.widthPixels, log.getInt("screenX"));
		assertEquals(dm.heightPixels, log.getInt("screenY"));
		assertEquals(dm.densityDpi, log.getInt("dpi"));
		// Both coordinates are expected as -1.
		assertEquals(-1, log.getDouble("latitude"), 0);
		assertEquals(-1, log.getDouble("longitude"), 0);
	}

	/** The page's usageProfile calls track its pages; a pause posts the record, then no record is open. */
	@Test
	public void aPauseEndsTheUsageRecord() throws Exception {
		c.launch();
		c.await(() -> c.server.received("/logUser").size() == 1);
		// The first launch is ended completely before a second one; even so, exactly one usage
		// profile is expected, from the pause below.
		c.controller.pause().stop().destroy();
		c.launch();
		c.await(() -> c.server.received("/logUser").size() == 2);
		// A page id is accepted; an empty argument array is an error.
		assertTrue(c.call("usageProfile", "trackPage", "[\"menu.html\"]").startsWith("PhoneGap.callbackSuccess"));
		assertTrue(c.call("usageProfile", "trackPage", "[]").startsWith("PhoneGap.callbackError"));
		c.call("usageProfile", "trackPage", "[\"cart.html?store=NJ202\"]");
		c.controller.pause();
		c.await(() -> c.server.received("/postUsageProfile").size() == 1);
		// After everything settles, the count is still one, so the pause posted the record only
		// once.
		c.settle();
		assertEquals(1, c.server.received("/postUsageProfile").size());
		JSONObject profile = new JSONObject(c.server.received("/postUsageProfile").get(0).body);
		assertEquals("SYS_UID", profile.getString("uid"));
		assertEquals("PREORDER_MOS", profile.getString("appId"));
		assertEquals(Constants.wtUid, profile.getString("deviceId"));
		assertEquals("1.0", profile.getString("appVer"));
		assertEquals(Constants.hybridVersion, profile.getString("containerVer"));
		// The exit page is the last one tracked, with its query string kept.
		assertEquals("cart.html?store=NJ202", profile.getString("exitPageId"));
		// Only the two successful trackPage calls appear, in call order; the failed empty call
		// adds nothing.
		assertEquals(2, profile.getJSONArray("tracks").length());
		assertEquals("menu.html", profile.getJSONArray("tracks").getJSONObject(0).getString("pageId"));
		assertEquals("cart.html?store=NJ202", profile.getJSONArray("tracks").getJSONObject(1).getString("pageId"));
		// Once the pause has closed the record, trackPage fails until a new one is opened.
		assertTrue(c.call("usageProfile", "trackPage", "[\"menu.html\"]").startsWith("PhoneGap.callbackError"));
	}
}
