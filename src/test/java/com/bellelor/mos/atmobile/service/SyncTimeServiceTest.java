/*
 * Checks that the sync-time service stores the difference between the server clock and the device
 * clock in a static field, that currentTimeMillis applies that difference, and that a failed sync
 * leaves the last offset in place.
 */
package com.bellelor.mos.atmobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bellelor.mos.server.MosServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncTimeServiceTest {
	private final MosServer server;

	public SyncTimeServiceTest() throws Exception {
		server = new MosServer().start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The offset is the server's ms less the device's; without an answer the last offset stays. */
	@Test
	public void offsetFollowsTheServerClock() throws Exception {
		// The offset is static and outlives other tests, so it is reset here. The await below
		// treats any value other than 0 as proof that a sync has landed.
		SyncTimeService.timeMillisOffset = 0;
		SyncTimeService service = Robolectric.buildService(SyncTimeService.class).create().get();
		ISyncTimeService sync = ISyncTimeService.Stub.asInterface(service.onBind(new Intent()));
		String base = "http://127.0.0.1:" + server.getPort() + "/mos2server";

		// The server then reports its time one hour behind the device.
		server.clockOffsetMillis = -3600000L;
		sync.syncTime(base);
		LogServiceTest.await(() -> SyncTimeService.timeMillisOffset != 0);
		// Example: with the server 3600000 ms behind, the offset becomes about -3600000, so the
		// service's time should be the device time less one hour, within 5000 ms of slack for the
		// round trip.
		assertTrue(Math.abs(sync.currentTimeMillis() - System.currentTimeMillis() + 3600000L) < 5000);

		server.unavailable = true;
		long offset = SyncTimeService.timeMillisOffset;
		sync.syncTime(base);
		// Seeing the second /syncTS request only proves that it arrived. The 200 ms sleep after it
		// gives the service time to handle the failed answer before the offset is compared.
		LogServiceTest.await(() -> server.received("/syncTS").size() == 2);
		Thread.sleep(200);
		assertEquals(offset, SyncTimeService.timeMillisOffset);
	}
}
