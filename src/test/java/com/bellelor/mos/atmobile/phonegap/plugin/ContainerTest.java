package com.bellelor.mos.atmobile.phonegap.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.phonegap.DroidGap;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContainerTest {
	private static final String CONTAINER = "com.bellelor.mos.atmobile.phonegap.plugin.Container";
	private DroidGap activity;

	@Before
	public void openPage() {
		activity = Robolectric.buildActivity(DroidGap.class).create().get();
		activity.bindBrowser(new WebView(activity));
		activity.addService("Container", CONTAINER);
	}

	/** A page call through the page's entry; returns the last statement sent to the page. */
	private String call(String service, String action, String callbackId) {
		new DroidGap.GapClient(activity).onJsPrompt(activity.appView, "file:///index.html", "[]",
				"gap:[\"" + service + "\",\"" + action + "\",\"" + callbackId + "\",true]", null);
		List<String> js = activity.callbackServer.getJavascript();
		return js.isEmpty() ? null : js.get(js.size() - 1);
	}

	@Test
	public void getContainerInfoAnswersTheVersionNameToTheSuccessCallback() {
		String js = call("Container", "getContainerInfo", "Container1");
		assertEquals("PhoneGap.callbackSuccess(\"Container1\",{\"status\":1,\"message\":{\"version\":\"1.0\"},"
				+ "\"keepCallback\":false});", js);
		assertEquals("javascript:" + js, shadowOf(activity.appView).getLastLoadedUrl());

		assertEquals("PhoneGap.callbackSuccess(\"Container2\",{\"status\":1,\"message\":\"\",\"keepCallback\":false});",
				call("Container", "other", "Container2"));
	}

	@Test
	public void aServiceWithoutItsClassAnswersClassNotFoundAndTheBridgeGoesOn() {
		activity.addService("network", "com.bellelor.mos.atmobile.phonegap.plugin.Network");
		assertEquals("PhoneGap.callbackError(\"network1\",{\"status\":2,\"message\":\"Class not found\","
				+ "\"keepCallback\":false});", call("network", "isReachable", "network1"));
		assertEquals("PhoneGap.callbackError(\"x1\",{\"status\":2,\"message\":\"Class not found\","
				+ "\"keepCallback\":false});", call("unregistered", "any", "x1"));
		assertEquals(true, call("Container", "getContainerInfo", "Container1").contains("\"version\":\"1.0\""));
	}

	@Test
	public void aLaterServiceNameReplacesTheEarlierOne() {
		call("Container", "getContainerInfo", "Container1");
		activity.addService("Container", "com.bellelor.mos.atmobile.phonegap.plugin.Network");
		assertEquals(true, call("Container", "getContainerInfo", "Container2").startsWith("PhoneGap.callbackError"));
		activity.addService("Container", CONTAINER);
		assertEquals(true, call("Container", "getContainerInfo", "Container3").startsWith("PhoneGap.callbackSuccess"));
	}
}
