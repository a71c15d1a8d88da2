/*
 * Drives the container through one start and prints what it shows, asserting nothing: the test
 * passes unless a step throws, and its output is meant to be read. The support object launches the
 * activity and settles it, and the page is then reported loaded. Next the page's own
 * system.appLoadReady call is made. After it, the test prints the screen, the requests the server
 * received, the JavaScript sent and the registered plugin services. Everything runs inside try, so
 * stop always runs, even when a step throws.
 */
package com.bellelor.mos.start;

import com.bellelor.mos.atmobile.ContainerTestSupport;
import com.bellelor.mos.atmobile.preorder.comm.ServiceLocator;
import com.bellelor.mos.atmobile.preorder.main.MainActivity;
import com.phonegap.api.PluginManager;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

/**
 * Starts the AtMobile container (preorder.main.MainActivity) under Robolectric, the Android host
 * here, with nothing installed: the MOS server stand-in on loopback, the four services bound as
 * the host binds them, the launch, the mobilet download and the home page; then the page reports
 * itself ready (system.appLoadReady) as its script does.
 * Run: mvn -B test -Dtest=ContainerStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerStart {

	@Test
	public void start() throws Exception {
		ContainerTestSupport c = new ContainerTestSupport();
		try {
			MainActivity activity = c.launch();
			c.settle();
			c.reportPageLoaded();
			System.out.println("== The page reported started and finished: " + c.loadedUrl());
			System.out.println("== Services bound: " + ServiceLocator.getInstance().isReady());
			System.out.println("== Loaded URL: " + c.loadedUrl());
			System.out.println("== Splash, before the page is ready:");
			// No server paths are given here, so only the screen before any page call is printed;
			// the second print after appLoadReady shows what that call changed.
			ScreenPrinter.print(activity, c.server);

			System.out.println("== Page call system.appLoadReady answers: " + c.call("system", "appLoadReady", "[]"));
			ScreenPrinter.print(activity, c.server, "mobiletMeta", "downloadMobiletDiff", "syncTS", "logUser");
			System.out.println("== JavaScript sent to the page:");
			for (String js : c.sent()) {
				System.out.println("  " + js);
			}
			// The plugin manager's service map is private, so reflection reads it; copying it into
			// a TreeMap prints the services sorted by name, where the HashMap's order would vary
			// between runs.
			Field f = PluginManager.class.getDeclaredField("services");
			f.setAccessible(true);
			@SuppressWarnings("unchecked")
			Map<String, String> services = new TreeMap<String, String>((Map<String, String>) f.get(activity.pluginManager));
			System.out.println("== Services registered (" + services.size() + "):");
			for (Map.Entry<String, String> e : services.entrySet()) {
				System.out.println("  " + e.getKey() + " -> " + e.getValue());
			}
			for (WebtrendsDataCollector.Event e : WebtrendsDataCollector.getInstance().getEvents()) {
				System.out.println("== Webtrends event " + e.path + " " + e.params);
			}
		} finally {
			c.stop();
		}
	}
}
