/*
 * Runs the log service under Robolectric against a local MosServer and checks two things: logs the
 * server refuses stay in the local queue and are posted again, and destroying the service closes
 * its database. The static await helper polls a condition every 20 ms for up to ten seconds, and
 * the other service tests reuse it.
 */
package com.bellelor.mos.atmobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.bellelor.mos.atmobile.db.dao.LocalLogDao;
import com.bellelor.mos.atmobile.db.helper.DatabaseHelper;
import com.bellelor.mos.server.MosServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {
	private final MosServer server;
	private final String base;

	/**
	 * The server is started in the constructor, and JUnit builds a new instance for every test
	 * method, so each test gets its own server and port. Every URL in the test is built from base.
	 */
	public LogServiceTest() throws Exception {
		server = new MosServer().start();
		base = "http://127.0.0.1:" + server.getPort();
	}

	@After
	public void stop() {
		server.stop();
	}

	static void await(Callable<Boolean> done) throws Exception {
		// The condition is checked before each sleep, so a condition that is already true returns
		// at once. The deadline is only checked after a failed call, so a slow call can run past
		// ten seconds by one round.
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
		}
	}

	/** A log answered with another status than ok stays queued and is tried again with the next post. */
	@Test
	public void keepsWhatTheServerRefuses() throws Exception {
		LogService service = Robolectric.buildService(LogService.class).create().get();
		ILogService log = ILogService.Stub.asInterface(service.onBind(new Intent()));
		LocalLogDao queue = new LocalLogDao(new DatabaseHelper(service));

		// The server refuses this body, so the log is kept in the local queue instead of being
		// dropped.
		log.postLog(base, "not json");
		await(() -> server.received("/postLog").size() == 1);
		log.logUser(base, "{\"userId\":\"u1\"}");
		// The logUser post also flushes the queue. The refused log goes to /postLog a second time,
		// is refused again, and stays as the single queued row, which is why /postLog counts 2.
		await(() -> server.received("/logUser").size() == 1 && queue.queryAll().size() == 1);
		assertEquals(2, server.received("/postLog").size());
		assertEquals("not json", queue.queryAll().get(0).getLogString());
		// The queued row keeps the full destination built from base and the service's path, not
		// only the path, so a later resend can use it as it stands.
		assertEquals(base + "/mos2server/mas/mobile/postLog", queue.queryAll().get(0).getLogDest());
	}

	@Test
	public void destroyClosesTheDatabase() {
		ServiceController<LogService> controller = Robolectric.buildService(LogService.class).create();
		// The database is opened before destroy, so the assertion proves that destroy closes a
		// live handle rather than finding one that was never opened.
		SQLiteDatabase db = controller.get().databaseHelper.getWritableDatabase();
		controller.destroy();
		assertFalse(db.isOpen());
	}
}
