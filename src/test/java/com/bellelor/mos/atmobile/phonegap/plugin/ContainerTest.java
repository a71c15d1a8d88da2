/*
 * Checks the bridge's dispatch on a launched container. A known service answers through
 * PhoneGap.callbackSuccess, and an unknown or unloadable one through callbackError with status 2.
 * A service can also be registered again under another name. Callback ids are the service name
 * plus a counter shared by all calls in a test, so the first two calls are Container1 and
 * Container2.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bellelor.mos.atmobile.ContainerTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContainerTest {
	private ContainerTestSupport container;

	@Before
	public void launch() throws Exception {
		container = new ContainerTestSupport();
		container.launch();
	}

	@After
	public void stop() {
		container.stop();
	}

	@Test
	public void getContainerInfoAnswersTheVersionNameToTheSuccessCallback() {
		String js = container.call("Container", "getContainerInfo", "[]");
		assertEquals("PhoneGap.callbackSuccess(\"Container1\",{\"status\":1,\"message\":{\"version\":\"1.0\"},"
				+ "\"keepCallback\":false});", js);
		// The same answer is also the last thing the web view loads, as a javascript: URL.
		assertEquals("javascript:" + js, shadowOf(container.activity.appView).getLastLoadedUrl());

		// An action the service does not know still succeeds, with an empty message.
		assertEquals("PhoneGap.callbackSuccess(\"Container2\",{\"status\":1,\"message\":\"\",\"keepCallback\":false});",
				container.call("Container", "other", "[]"));
	}

	@Test
	public void aServiceWithoutItsClassAnswersClassNotFoundAndTheBridgeGoesOn() {
		assertEquals("PhoneGap.callbackError(\"network1\",{\"status\":2,\"message\":\"Class not found\","
				+ "\"keepCallback\":false});", container.call("network", "isReachable", "[]"));
		assertEquals("PhoneGap.callbackError(\"unregistered2\",{\"status\":2,\"message\":\"Class not found\","
				+ "\"keepCallback\":false});", container.call("unregistered", "any", "[]"));
		// After the two failures the bridge still dispatches normally.
		assertTrue(container.call("Container", "getContainerInfo", "[]").contains("\"version\":\"1.0\""));
		// made with the activity, as its only constructor takes it; it answers nothing
		assertNull(container.call("inputListener", "any", "[]"));
		// a later name replaces the earlier one
		container.activity.addService("network", Container.class.getName());
		// The network name now points at Container, so Container's action answers under it.
		assertTrue(container.call("network", "getContainerInfo", "[]").contains("\"version\":\"1.0\""));
	}
}
