/*
 * Checks BasePlugin through Probe, a plugin registered under "probe" on a launched container.
 * Thrown exceptions become error callbacks, unknown actions are answered "Invalid action", and
 * returned results become success callbacks. It also checks the plugin's lifetime. One instance
 * serves the page and gets the result of an activity it started. Releasing the WebView destroys
 * it, and the next call makes a new one.
 */
package com.bellelor.mos.atmobile.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bellelor.mos.atmobile.ContainerTestSupport;
import com.phonegap.DroidGap;
import com.phonegap.api.PhonegapActivity;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BasePluginTest {
	private ContainerTestSupport container;

	/** A plugin of the page, made with the activity as InputListener is. */
	public static class Probe extends BasePlugin {
		/**
		 * Every Probe built adds itself here so tests can count instances. The list is static and
		 * is cleared before each test.
		 */
		static final List<Probe> made = new ArrayList<Probe>();
		final PhonegapActivity activity;
		boolean destroyed;
		/**
		 * Kept from the pick call so onActivityResult can answer that same call later.
		 */
		String pickCallback;

		public Probe(PhonegapActivity activity) {
			this.activity = activity;
			made.add(this);
		}

		@Override
		protected PluginResult handleKnownActions(String action, JSONArray args, String callbackId) throws JSONException {
			if ("read".equals(action)) {
				// getJSONObject(0) throws JSONException when the first argument is missing or not
				// an object, and the first test relies on this.
				return new PluginResult(Status.OK, args.getJSONObject(0));
			} else if ("pick".equals(action)) {
				pickCallback = callbackId;
				// Request code 7 comes back in onActivityResult and is sent to the page as the
				// message.
				ctx.startActivityForResult(this, new Intent(Intent.ACTION_PICK), 7);
				PluginResult r = new PluginResult(Status.NO_RESULT);
				r.setKeepCallback(true);
				// NO_RESULT with the callback kept: nothing is sent now, and the id stays open for
				// the later success.
				return r;
			}
			// null means the action is not known here; the page then gets the "Invalid action"
			// error.
			return null;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent intent) {
			PluginResult r = new PluginResult(Status.OK, requestCode);
			r.setKeepCallback(true);
			// The request code is the message, and the callback is kept open again.
			success(r, pickCallback);
		}

		@Override
		public void onDestroy() {
			destroyed = true;
		}
	}

	@Before
	public void launch() throws Exception {
		Probe.made.clear();
		container = new ContainerTestSupport();
		container.launch();
		// Registered after launch, so the first "probe" call makes the Probe.
		container.activity.addService("probe", Probe.class.getName());
	}

	@After
	public void stop() {
		container.stop();
	}

	@Test
	public void anActionThatThrowsAnswersTheErrorCallbackAndAnUnknownActionIsInvalid() throws Exception {
		// from the page, on the bridge's own thread
		int before = container.sent().size();
		// The prompt's message carries the arguments, here an empty array. Its default value is
		// the gap: header naming the service, the action and the callback id "probe9".
		new DroidGap.GapClient(container.activity).onJsPrompt(container.activity.appView, container.loadedUrl(), "[]",
				"gap:[\"probe\",\"read\",\"probe9\",true]", null);
		// An answer to a prompt arrives on another thread, so the test waits for sent to grow.
		container.await(() -> container.sent().size() > before);
		String js = container.sent().get(before);
		assertTrue(js, js.startsWith("PhoneGap.callbackError(\"probe9\",{\"status\":5,"));
		// The object between the first comma and the closing ");" is parsed.
		JSONObject message = new JSONObject(js.substring(js.indexOf(",") + 1, js.length() - 2)).getJSONObject("message");
		// "read" with no arguments throws, so the error carries result "1" and the exception's
		// text.
		assertEquals("1", message.getString("result"));
		assertTrue(message.getString("message").startsWith("org.json.JSONException"));

		// Ids come from the container's counter, which no call has used yet, so this call is
		// "probe1".
		assertEquals("PhoneGap.callbackError(\"probe1\",{\"status\":3,\"message\":\"Invalid action\",\"keepCallback\":false});",
				container.call("probe", "write", "[]"));
		assertEquals("PhoneGap.callbackSuccess(\"probe2\",{\"status\":1,\"message\":{\"a\":1},\"keepCallback\":false});",
				container.call("probe", "read", "[{\"a\":1}]"));
	}

	@Test
	public void aPluginLivesForOnePageAndGetsTheResultOfTheActivityItStarted() {
		int sent = container.sent().size();
		// With NO_RESULT the call returns null and nothing is sent.
		assertNull(container.call("probe", "pick", "[]"));
		assertEquals(sent, container.sent().size());
		Probe probe = Probe.made.get(0);
		assertSame(container.activity, probe.activity);
		assertSame(container.activity, probe.ctx);

		Intent started = shadowOf(container.activity).getNextStartedActivityForResult().intent;
		// The result is routed to the Probe that called startActivityForResult.
		shadowOf(container.activity).receiveResult(started, Activity.RESULT_OK, null);
		// The success goes to "probe1", the id kept from the pick call, with message 7 and
		// keepCallback true.
		assertEquals("PhoneGap.callbackSuccess(\"probe1\",{\"status\":1,\"message\":7,\"keepCallback\":true});",
				container.sent().get(container.sent().size() - 1));

		container.call("probe", "other", "[]");
		// The later call reuses the same instance.
		assertEquals(1, Probe.made.size());
		// Releasing the WebView calls onDestroy on the plugin and drops it, so the next call
		// builds a second Probe.
		container.activity.releaseWebView();
		assertTrue(probe.destroyed);
		container.call("probe", "other", "[]");
		assertEquals(2, Probe.made.size());
		assertFalse(Probe.made.get(1).destroyed);
	}
}
