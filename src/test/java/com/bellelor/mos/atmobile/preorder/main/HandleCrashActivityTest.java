/*
 * Tests the crash-report screen, which is started with a "filename" extra naming a crash log. The
 * screen shows a typed-steps counter out of 500 and posts the log text and the steps to postLog
 * once, deleting the file. setUp starts a local MosServer, clears the AppProps singleton by
 * reflection and writes crash.log. start builds the activity and then points AppProps at the
 * server's port. await polls while draining the main looper, because the upload's results arrive
 * through posted callbacks.
 */
package com.bellelor.mos.atmobile.preorder.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellelor.mos.atmobile.preorder.comm.AppProps;
import com.bellelor.mos.kfc.preorder.R;
import com.bellelor.mos.server.MosServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HandleCrashActivityTest {
	private MosServer server;
	private File crashFile;

	@Before
	public void setUp() throws Exception {
		server = new MosServer().start();
		// a process of its own, started after a crash: the container never read its settings here
		Field instance = AppProps.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// instance is a static field, so it is set to null; a value from an earlier test in the
		// same JVM would otherwise remain.
		instance.set(null, null);
		crashFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash.log");
		// This text is exactly what the upload test later expects as logInfo.
		Files.write(crashFile.toPath(), "java.lang.IllegalStateException: boom".getBytes("UTF-8"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ActivityController<HandleCrashActivity> start(String filename) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandleCrashActivity.class);
		// A null filename leaves the extra out entirely, the case of a screen started with no file
		// named.
		if (filename != null) {
			intent.putExtra("filename", filename);
		}
		// setup() runs the activity through create, start and resume; the port is set only after
		// that, so it applies to the uploads the tests trigger later.
		ActivityController<HandleCrashActivity> controller = Robolectric.buildActivity(HandleCrashActivity.class, intent).setup();
		// the settings asset's server, its port pointed at the stand-in
		AppProps.getInstance().setPort(String.valueOf(server.getPort()));
		return controller;
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Ten-second deadline; on timeout it returns without failing, so each caller asserts the
		// condition itself afterwards.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			// Runs the callbacks posted to the main looper, since the finish after an upload is
			// only seen once they run.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void showsCounterAndUploadButton() {
		HandleCrashActivity activity = start(crashFile.getPath()).get();
		assertEquals("0/500", ((TextView) activity.findViewById(R.id.text_length_txt)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.upload_btn).getVisibility());
		// With a readable file, the screen stays open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void uploadSendsTypedStepsWithCrashTextOnce() throws Exception {
		ActivityController<HandleCrashActivity> controller = start(crashFile.getPath());
		HandleCrashActivity activity = controller.get();
		EditText steps = activity.findViewById(R.id.operation_step_edit);
		// "opened menu!" has 12 characters, hence "12/500".
		steps.setText("opened menu!");
		assertEquals("12/500", ((TextView) activity.findViewById(R.id.text_length_txt)).getText().toString());
		activity.findViewById(R.id.upload_btn).performClick();
		await(() -> activity.isFinishing());
		assertTrue(activity.isFinishing());
		assertFalse(crashFile.exists());
		// Destroying the screen after an upload must not post again; the pause lets any second
		// post arrive before the count is checked.
		controller.pause().stop().destroy();
		Thread.sleep(300);
		assertEquals(1, server.received("postLog").size());
		JSONObject log = new JSONObject(server.received("postLog").get(0).body);
		assertEquals("java.lang.IllegalStateException: boom", log.getString("logInfo"));
		assertEquals("opened menu!", log.getString("operStep"));
		assertEquals(android.os.Build.MODEL, log.getString("deviceModel"));
		assertEquals("PREORDER_MOS", log.getString("mobiletID"));
	}

	@Test
	public void stepsAreHeldTo500Characters() {
		HandleCrashActivity activity = start(crashFile.getPath()).get();
		EditText steps = activity.findViewById(R.id.operation_step_edit);
		// Builds 501 'x' characters: the field keeps 500 and the counter shows "500/500".
		steps.setText(new String(new char[501]).replace('\0', 'x'));
		assertEquals(500, steps.getText().length());
		assertEquals("500/500", ((TextView) activity.findViewById(R.id.text_length_txt)).getText().toString());
	}

	@Test
	public void leavingWithoutUploadStillSendsTheReport() throws Exception {
		// Leaving without pressing upload still posts the report once and removes the file.
		start(crashFile.getPath()).pause().stop().destroy();
		await(() -> !crashFile.exists());
		assertEquals(1, server.received("postLog").size());
	}

	@Test
	public void withoutCrashFileTheScreenClosesAndSendsNothing() throws Exception {
		// Two screens: one with no filename and one naming a file that does not exist; both must
		// finish at once.
		ActivityController<HandleCrashActivity> noName = start(null);
		ActivityController<HandleCrashActivity> noFile = start(new File(crashFile.getParent(), "gone.log").getPath());
		assertTrue(noName.get().isFinishing());
		assertTrue(noFile.get().isFinishing());
		noName.pause().stop().destroy();
		noFile.pause().stop().destroy();
		// Gives any late post time to arrive before asserting that none was sent.
		Thread.sleep(300);
		assertTrue(server.received("postLog").isEmpty());
	}
}
