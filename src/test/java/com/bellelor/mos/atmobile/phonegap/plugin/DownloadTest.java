/*
 * Runs the download service through page calls against the test data server. It covers a full
 * download, a cancelled one held halfway, a missing file, deletion inside and outside the download
 * folder, and progress before any length is known. download() goes through pluginManager.exec with
 * its own callback id and gets null back. answer() then waits until a JavaScript answer for that
 * id has been sent. DataServices.hold and ServerConfig.port are static, so the tests set them and
 * put them back.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import static com.bellelor.mos.atmobile.phonegap.plugin.ContainerEnvTest.expect;
import static com.bellelor.mos.atmobile.phonegap.plugin.ContainerEnvTest.message;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bellelor.mos.atmobile.AppContext;
import com.bellelor.mos.atmobile.ContainerTestSupport;
import com.bellelor.mos.atmobile.net.ServerConfig;
import com.bellelor.mos.server.DataServices;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** download's calls, as page calls on the started container. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * The success answer whose message is the string OK.
	 */
	private static final String OK = "{\"status\":1,\"message\":\"OK\",\"keepCallback\":false});";
	private ContainerTestSupport c;

	@After
	public void tearDown() {
		// The latch is static, so it would otherwise still be set in the next test.
		DataServices.hold = null;
		c.stop();
	}

	private String download(String callbackId, String threadId, String id) {
		return c.activity.pluginManager.exec("download", "download", callbackId, "[{\"threadId\":\"" + threadId
				+ "\",\"id\":\"" + id + "\",\"type\":\"img\",\"serviceName\":\"getImage\",\"downloadType\":\"1\"}]", false);
	}

	/** The answer sent to callbackId's callback, once it has come. */
	private String answer(String callbackId) {
		// A one-slot array lets the lambda keep what it found. Each pass keeps the newest match
		// for the id.
		String[] js = new String[1];
		c.await(() -> {
			for (String s : c.sent()) {
				js[0] = s.contains("(\"" + callbackId + "\"") ? s : js[0];
			}
			return js[0] != null;
		});
		return js[0];
	}

	@Test
	public void downloadRenamesTheFileByItsTypeAndCanBeCancelledOrDeleted() throws Exception {
		c = new ContainerTestSupport();
		c.launch();
		byte[] png = Files.readAllBytes(new File(DataServices.filesDir, "menu.png").toPath());
		File dir = AppContext.getInstance().getConfig().getDownloadDir(c.activity);

		// half sent: the progress, then a cancel
		DataServices.hold = new CountDownLatch(1);
		assertNull(download("dl1", "d1", "menu.png"));
		// Half the file in whole bytes over the full length, formatted as the answer shows it. A
		// file of 1001 bytes gives 500/1001 = 0.4995, shown as 0.500.
		String progress = String.format("%.3f", (float) (png.length / 2) / png.length);
		c.await(() -> c.call("download", "getProgress", "[{\"threadId\":\"d1\"}]").contains("\"progress\\\": " + progress));
		expect(c.call("download", "cancel", "[{\"threadId\":\"d1\"}]"), OK);
		// Releasing the hold lets the held transfer go on, and its answer then reports the cancel.
		DataServices.hold.countDown();
		assertTrue(answer("dl1").startsWith("PhoneGap.callbackError(\"dl1\",{\"status\":5,\"message\":\"task is cancelled!\""));

		DataServices.hold = null;
		assertNull(download("dl2", "d2", "menu.png"));
		JSONObject data = new JSONObject(message(answer("dl2"))).getJSONObject("responseData");
		File file = new File(data.getString("filename"));
		// The finished file lands directly in the download folder, named with the type's
		// extension.
		assertEquals(dir, file.getParentFile());
		assertTrue(data.getString("relativePath").endsWith(".png"));
		assertArrayEquals(png, Files.readAllBytes(file.toPath()));
		assertNull(download("dl3", "d3", "none.png"));
		assertTrue(answer("dl3").startsWith("PhoneGap.callbackError(\"dl3\",{\"status\":5,\"message\":\"HTTP 404\""));

		File outside = File.createTempFile("keep", ".png", c.app.getCacheDir());
		// A file outside the download folder is refused and left in place.
		assertTrue(c.call("download", "deleteDownloadedFile", "[{\"filename\":\"" + outside + "\"}]").contains("No this file!"));
		assertTrue(outside.exists());
		expect(c.call("download", "deleteDownloadedFile", "[{\"filename\":\"" + file + "\"}]"), OK);
		assertFalse(file.exists());

		// With only threadId given, the arguments fail to parse and the answer is status 4.
		expect(c.call("download", "download", "[{\"threadId\":\"d4\"}]"), "{\"status\":4,\"message\":\"JSON error\",\"keepCallback\":false});");
	}

	@Test
	public void progressIsANumberBeforeTheServerAnswersAndInAnyLocale() throws Exception {
		c = new ContainerTestSupport();
		c.launch();
		Locale locale = Locale.getDefault();
		int port = ServerConfig.port;
		// a server that takes the request and answers nothing, so no length is known
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			ServerConfig.port = silent.getLocalPort();
			// A German default would print a decimal comma, yet the progress must still parse as a
			// JSON number.
			Locale.setDefault(Locale.GERMANY);
			assertNull(download("dl5", "d5", "menu.png"));
			Socket request = silent.accept();
			String js = c.call("download", "getProgress", "[{\"threadId\":\"d5\"}]");
			// Before any byte arrives, progress is 0.
			assertEquals(0, new JSONObject(message(js)).getJSONObject("responseData").getDouble("progress"), 0);
			// Closing the socket ends the request, so the download then fails.
			request.close();
		} finally {
			// Restored in finally, so a failed assertion cannot leave the locale or port changed
			// for other tests.
			Locale.setDefault(locale);
			ServerConfig.port = port;
		}
		assertTrue(answer("dl5").startsWith("PhoneGap.callbackError(\"dl5\""));
	}
}
