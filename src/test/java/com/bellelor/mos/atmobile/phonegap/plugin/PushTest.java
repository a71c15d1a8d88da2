/*
 * Checks push on and off, tag setting, and how JPush broadcasts reach the container. Push state is
 * stored in the sp_application_settings preferences as push_status and reported through
 * getRemoteNotificationType. push() broadcasts an intent and settles the container, so its
 * receivers have run before the assertions. shownMessage() reads the newest alert dialog, or null
 * if none was shown.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.bellelor.mos.atmobile.ContainerTestSupport;
import com.bellelor.mos.atmobile.preorder.comm.AppProps;
import com.bellelor.mos.atmobile.preorder.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.d;

/** Push on and off, tags, and the messages JPush delivers to the container. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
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

	private int storedStatus() {
		// -1 means nothing is stored yet.
		return c.app.getSharedPreferences("sp_application_settings", Context.MODE_PRIVATE).getInt("push_status", -1);
	}

	private void push(Intent intent) {
		c.app.sendBroadcast(intent);
		c.settle();
	}

	private String shownMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void pushOffAndOnAreStoredAndReported() {
		c.call("appSettings", "pushOff", "[]");
		assertEquals(0, storedStatus());
		assertTrue(d.stopped);
		assertTrue(c.call("appSettings", "getRemoteNotificationType", "[]").contains("\"message\":0"));
		c.call("appSettings", "pushOn", "[]");
		assertEquals(1, storedStatus());
		assertFalse(d.stopped);
		assertTrue(c.call("appSettings", "getRemoteNotificationType", "[]").contains("\"message\":1"));
		c.call("appSettings", "pushOff", "[]");
		// The in-memory status is set to 1, yet after initPush it is the stored 0 again.
		AppProps.getInstance().setPushStatus(1);
		AppProps.getInstance().initPush(c.app);
		assertEquals(0, AppProps.getInstance().getPushStatus());
	}

	@Test
	public void setTagsAnswersOnceTheTagsAreHeld() {
		// The answer is not returned at once; it is sent once the container settles.
		String first = c.activity.pluginManager.exec("jpush", "setTags", "tags1", "[{\"tags\":[\"a\",\"b\",\"a\"]}]", false);
		assertNull(first);
		c.settle();
		// The duplicate "a" is held only once.
		assertEquals(new HashSet<String>(Arrays.asList("a", "b")), d.tags);
		assertTrue(c.sent().get(c.sent().size() - 1).startsWith("PhoneGap.callbackSuccess(\"tags1\""));
		// A call without tags answers an error.
		assertTrue(c.call("jpush", "setTags", "[{}]").startsWith("PhoneGap.callbackError("));
	}

	@Test
	public void customMessageIsShownOnlyInFront() {
		Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "hi").putExtra(JPushInterface.EXTRA_EXTRA, "{\"k\":\"v\"}");
		push(message);
		// The dialog shows the message, then an extras line when the extras parse as JSON.
		assertEquals("message : hi\nextras : {\"k\":\"v\"}\n", shownMessage());
		// Extras that are not JSON drop the extras line, but the message still shows.
		push(new Intent(message).putExtra(JPushInterface.EXTRA_EXTRA, "not json").putExtra(JPushInterface.EXTRA_MESSAGE, "ho"));
		assertEquals("message : ho\n", shownMessage());
		// After pause the activity is no longer in front, so the next message opens no dialog and
		// the latest dialog still shows ho.
		c.controller.pause();
		push(new Intent(message).putExtra(JPushInterface.EXTRA_MESSAGE, "late"));
		assertEquals("message : ho\n", shownMessage());
	}

	@Test
	public void openedNotificationStartsTheContainer() {
		push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_MESSAGE, "hi"));
		Intent started = shadowOf(c.app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("hi", started.getStringExtra(JPushInterface.EXTRA_MESSAGE));
		// Exactly these two flags, with no others.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
	}

	@Test
	public void withPushOffMessagesAreDropped() {
		c.call("appSettings", "pushOff", "[]");
		d.b(c.app);
		// With push off, a received message shows nothing.
		push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "hi"));
		assertNull(shownMessage());
		assertTrue(d.stopped);
		d.b(c.app);
		// The same holds for the MESSAGE_RECEIVED_ACTION broadcast carrying a message extra.
		push(new Intent("MESSAGE_RECEIVED_ACTION").putExtra("message", "hi"));
		assertNull(shownMessage());
		assertTrue(d.stopped);
	}
}
