/*
 * Drives the nativeUIWidget service from the page of a launched container. Each test checks the
 * dialog or toast it opens through Robolectric's shadows of the latest alert, dialog or toast.
 * Actions that wait for the user return null from call and answer later. press clicks a button and
 * settles the looper so the answer reaches sent, and last reads it. Every test makes a new
 * container, so callback ids start at "nativeUIWidget1" each time.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bellelor.mos.atmobile.ContainerTestSupport;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The page's native dialogs through the nativeUIWidget service on the started container. */
@RunWith(RobolectricTestRunner.class)
public class AtmobileNativeUIWidgetPluginTest {
	private ContainerTestSupport c;

	@Before
	public void setUp() throws Exception {
		c = new ContainerTestSupport();
		c.launch();
		// The extra settle lets work left over from launch finish before the first dialog opens.
		c.settle();
	}

	@After
	public void tearDown() {
		c.stop();
	}

	private String call(String action, String args) {
		return c.call("nativeUIWidget", action, args);
	}

	private String last() {
		List<String> sent = c.sent();
		return sent.get(sent.size() - 1);
	}

	private AlertDialog alert() {
		// Tests read this straight after the call that opened the dialog, so the latest alert is
		// the one under test.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void press(Dialog dialog, int button) {
		((AlertDialog) dialog).getButton(button).performClick();
		c.settle();
	}

	@Test
	public void showMessageBoxAnswersWhenTheAlertCloses() {
		// null: the answer waits until the alert closes.
		assertNull(call("showMessageBox", "[\"Hello\"]"));
		assertEquals("Hello", shadowOf(alert()).getMessage());
		press(alert(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(alert().isShowing());
		// The success goes to the id of the showMessageBox call.
		assertTrue(last(), last().startsWith("PhoneGap.callbackSuccess(\"nativeUIWidget1\",{\"status\":1"));
	}

	@Test
	public void confirmAnswersTheButtonPressedAndDropsASecondConfirmWithin800ms() throws Exception {
		String options = "[{\"caption\":\"Order\",\"description\":\"Send it?\",\"okCaption\":\"Yes\",\"cancelCaption\":\"No\"}]";
		// A confirm without its keys is answered at once and still starts the 800 ms.
		String first = c.activity.pluginManager.exec("nativeUIWidget", "confirm", "first", "[{}]", false);
		String second = c.activity.pluginManager.exec("nativeUIWidget", "confirm", "second", options, false);
		// The empty confirm is answered at once with status 4, and the second one, inside the 800
		// ms, is refused with status 3.
		assertTrue(first.contains("\"status\":4"));
		assertTrue(second.startsWith("PhoneGap.callbackError(\"second\",{\"status\":3"));
		// Waiting out the 800 ms lets the next confirm through.
		Thread.sleep(800);
		assertNull(call("confirm", options));
		assertEquals("Order", shadowOf(alert()).getTitle());
		assertEquals("Send it?", shadowOf(alert()).getMessage());
		press(alert(), DialogInterface.BUTTON_POSITIVE);
		// The positive button answers "ok", and the negative one answers "cancel".
		assertEquals("PhoneGap.callbackSuccess(\"nativeUIWidget1\",{\"status\":1,\"message\":\"ok\",\"keepCallback\":false});", last());
		Thread.sleep(800);
		assertNull(call("confirm", options));
		// cancelCaption becomes the negative button's text.
		assertEquals("No", alert().getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		press(alert(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("PhoneGap.callbackSuccess(\"nativeUIWidget2\",{\"status\":1,\"message\":\"cancel\",\"keepCallback\":false});", last());
	}

	@Test
	public void showComboBoxAnswersTheChosenIndex() {
		assertNull(call("showComboBox", "[{\"title\":\"Size\",\"items\":[{\"caption\":\"S\"},{\"caption\":\"M\"},{\"caption\":\"L\"}]}]"));
		assertEquals("L", shadowOf(alert()).getItems()[2].toString());
		shadowOf(alert()).clickOnItem(2);
		c.settle();
		// The message is the index of the chosen item: "L" is 2.
		assertEquals("PhoneGap.callbackSuccess(\"nativeUIWidget1\",{\"status\":1,\"message\":2,\"keepCallback\":false});", last());
	}

	@Test
	public void showPopupMenuSendsTheChosenItemsAction() {
		// The options are a JSON string inside the array, escaped once for the JSON and once for
		// Java. The success comes back at once while the menu shows.
		String js = call("showPopupMenu", "[\"{\\\"title\\\":\\\"Menu\\\",\\\"items\\\":[{\\\"caption\\\":\\\"A\\\",\\\"action\\\":\\\"goA()\\\"},{\\\"caption\\\":\\\"B\\\"}]}\"]");
		assertTrue(js, js.startsWith("PhoneGap.callbackSuccess("));
		assertEquals("B", shadowOf(alert()).getItems()[1].toString());
		shadowOf(alert()).clickOnItem(0);
		c.settle();
		// Choosing an item sends its action to the page as JavaScript. Item "B" has no action.
		assertEquals("goA()", last());
	}

	@Test
	public void showInstantMessageShowsAToastAndRejectsANonNumericDuration() {
		// Durations "0" and "1" are both shown. showInstantMessage2 takes the same options.
		call("showInstantMessage", "[\"{\\\"content\\\":\\\"hi\\\",\\\"duration\\\":\\\"0\\\"}\"]");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		call("showInstantMessage2", "[\"{\\\"content\\\":\\\"hi2\\\",\\\"duration\\\":\\\"1\\\"}\"]");
		assertEquals("hi2", ShadowToast.getTextOfLatestToast());
		String js = call("showInstantMessage", "[\"{\\\"content\\\":\\\"x\\\",\\\"duration\\\":\\\"long\\\"}\"]");
		// A non-numeric duration fails with status 5 on the third id, and the message names the
		// NumberFormatException.
		assertTrue(js, js.startsWith("PhoneGap.callbackError(\"nativeUIWidget3\",{\"status\":5,\"message\":{\"result\":\"1\""));
		assertTrue(js, js.contains("NumberFormatException"));
	}

	@Test
	public void busyDialogTimesOutStopsAndCanBeCancelledAfterATimeout() {
		call("startBusy", "[{\"caption\":\"Loading\",\"timeout\":\"1000\"}]");
		ProgressDialog busy = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(busy.isShowing());
		assertEquals("Loading", shadowOf(busy).getMessage());
		// idleFor moves the main looper's clock 1000 ms ahead, reaching the "1000" ms timeout,
		// which closes the dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(busy.isShowing());

		call("startBusy", "[{\"cancelable\":\"true\",\"cancelAction\":\"stop()\"}]");
		Dialog cancelable = ShadowDialog.getLatestDialog();
		assertTrue(cancelable != busy && cancelable.isShowing());
		// A cancelable busy dialog closes on back.
		cancelable.onBackPressed();
		assertFalse(cancelable.isShowing());

		call("startBusy", "[{\"caption\":\"Again\"}]");
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again.isShowing());
		// stopBusy closes the busy dialog that is showing.
		call("stopBusy", "[]");
		assertFalse(again.isShowing());

		// without options, or with options that are no object, the busy dialog shows its defaults
		for (String args : new String[] { "[]", "[\"x\"]" }) {
			String js = call("startBusy", args);
			assertTrue(js, js.startsWith("PhoneGap.callbackSuccess("));
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			call("stopBusy", "[]");
		}
	}

	@Test
	public void showTimePickerShowsTheEarliestAllowedPairAndAnswersThePickedTime() {
		// 10:25 is in mapHour but not in mapMinute, so it is no allowed pair.
		assertNull(call("showTimePicker", "[{\"mapHour\":{\"11\":[\"0\"],\"10\":[\"20\",\"15\",\"25\"]},"
				+ "\"mapMinute\":{\"15\":[\"10\"],\"20\":[\"10\"],\"0\":[\"11\"]}}]"));
		// The alert's view holds the hour wheel at child 0 and the minute wheel at child 1.
		ViewGroup wheels = (ViewGroup) shadowOf(alert()).getView();
		NumberPicker hours = (NumberPicker) wheels.getChildAt(0);
		NumberPicker minutes = (NumberPicker) wheels.getChildAt(1);
		// Allowed pairs are 10:15, 10:20 and 11:0. The hours are sorted, so "10" comes before "11"
		// even though mapHour lists 11 first.
		assertEquals(Arrays.asList("10", "11"), Arrays.asList(hours.getDisplayedValues()));
		// The minutes of hour 10 are sorted, and 25 is dropped.
		assertEquals(Arrays.asList("15", "20"), Arrays.asList(minutes.getDisplayedValues()));
		assertEquals(0, hours.getValue());
		// Minute index 1 is "20", so the answer is hour "10" and minute "20", both as strings.
		minutes.setValue(1);
		press(alert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("PhoneGap.callbackSuccess(\"nativeUIWidget1\",{\"status\":1,"
				+ "\"message\":{\"hourOfDay\":\"10\",\"minute\":\"20\"},\"keepCallback\":false});", last());
	}

	@Test
	public void anUnknownActionAnswersInvalidAction() {
		// An unknown action is refused at once with status 3.
		assertEquals("PhoneGap.callbackError(\"nativeUIWidget1\",{\"status\":3,\"message\":\"Invalid action\","
				+ "\"keepCallback\":false});", call("noSuchAction", "[]"));
	}

	@Test
	public void openUrlWithBrowserStartsAViewIntentAndAnEmptyUrlFails() {
		String js = call("openUrlWithBrowser", "[{\"url\":\"http://127.0.0.1/menu.html\"}]");
		// The success message is itself a JSON string with result 0.
		assertEquals("PhoneGap.callbackSuccess(\"nativeUIWidget1\",{\"status\":1,"
				+ "\"message\":\"{\\\"result\\\":0,\\\"message\\\":\\\"launch success\\\"}\",\"keepCallback\":false});", js);
		Intent view = shadowOf(c.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/menu.html"), view.getData());
		// An empty URL fails with "launch failed" and starts no activity.
		js = call("openUrlWithBrowser", "[{\"url\":\"\"}]");
		assertTrue(js, js.startsWith("PhoneGap.callbackError(") && js.contains("launch failed"));
		assertNull(shadowOf(c.activity).getNextStartedActivity());
	}
}
