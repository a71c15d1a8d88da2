/*
 * Checks two kinds of state the container keeps. The first test writes an Info.txt into the
 * Robolectric files directory and reads it back as an AppConfig. The second logs a user in through
 * the SessionManager singleton, stores persistent and runtime properties for two apps, and ends
 * with clearSession, so the singleton is left logged out.
 */
package com.bellelor.mos.atmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;

/** What the container keeps of its apps and its user. */
@RunWith(RobolectricTestRunner.class)
public class AppStateTest {

	@Test
	public void infoTxtIsReadPastAByteOrderMark() throws Exception {
		File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "X");
		// The text starts with U+FEFF, which UTF-8 writes as three bytes ahead of the JSON, so
		// reading must get past those bytes for the version to come back as "2.1".
		FileUtils.writeByteArrayToFile(new File(root, "Info.txt"),
				"\uFEFF{\"version\":\"2.1\",\"home\":\"main.html\",\"fullScreen\":true}".getBytes("UTF-8"));
		AppConfig config = AppConfig.read("X", root.getPath());
		assertEquals("2.1", config.getVersion());
		assertEquals("file://" + root.getPath() + "/main.html", config.getPageUrl(config.getHomePage()));
		// A folder without Info.txt still yields a config, only with a null version.
		assertNull(AppConfig.read("Y", new File(root, "none").getPath()).getVersion());
	}

	@Test
	public void propertiesKeepPerAppAndGlobalValues() {
		Context app = RuntimeEnvironment.getApplication();
		SessionManager sm = SessionManager.getInstance();
		sm.login("guest", "111111", "123456", app);
		assertFalse(sm.getUser().getToken().isEmpty());
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("k", "global");
		values.put("isGlobal", null);
		// The same map is stored twice: for A with the last flag true, then for B with it false
		// after "k" changes. Each app then reads back the value it was given.
		sm.setPersistProperties(values, "guest", "A", true);
		values.put("k", "own");
		sm.setPersistProperties(values, "guest", "B", false);
		assertEquals("global", sm.getPersistProperty("k", "guest", "A"));
		assertEquals("own", sm.getPersistProperty("k", "guest", "B"));
		// A key put with a null value reads back as null.
		assertNull(sm.getPersistProperty("isGlobal", "guest", "A"));

		sm.setRuntimeProperties(values, "guest", "B", false);
		// Runtime properties set for B are not seen when A is asked.
		assertNull(sm.getRuntimeProperty("k", "guest", "A"));
		// clearSession drops the runtime properties, the current user and the user's token, as the
		// three checks below show.
		sm.clearSession();
		assertNull(sm.getRuntimeProperty("k", "guest", "B"));
		assertNull(sm.getCurrentUser());
		assertEquals("", sm.getUser().getToken());
	}
}
