/*
 * A test makes one instance, calls launch once, then drives the page through call, await, settle
 * and reportPageLoaded, and calls stop at the end to shut the server down. The constructor must
 * run first: it binds the services and points AppProps at the server's port, so both are in place
 * when MainActivity starts. controller and activity stay null until launch, so loadedUrl,
 * reportPageLoaded, call and sent work only after it. await and settle run the main looper from
 * the test thread, so work that background threads post to it runs only while one of them is
 * looping.
 */
package com.bellelor.mos.atmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.webkit.WebView;

import com.bellelor.mos.atmobile.preorder.comm.AppProps;
import com.bellelor.mos.atmobile.preorder.comm.ServiceLocator;
import com.bellelor.mos.atmobile.preorder.main.MainActivity;
import com.bellelor.mos.atmobile.service.LogService;
import com.bellelor.mos.atmobile.service.MobiletService;
import com.bellelor.mos.atmobile.service.SyncTimeService;
import com.bellelor.mos.atmobile.service.UsageLogService;
import com.bellelor.mos.server.MosServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the AtMobile container as the program starts: the MOS server stand-in on loopback with
 * the app's settings pointed at it, a device id, the four services bound as the host binds them, MainActivity
 * launched, and the main looper and background work run until the page is loaded.
 */
public class ContainerTestSupport {
	public final MosServer server;
	public final Application app;
	public ActivityController<MainActivity> controller;
	public MainActivity activity;
	/**
	 * One counter for all services, so callback ids run "probe1", "nativeUIWidget2" and so on, in
	 * the order of call across a test.
	 */
	private int callbacks = 0;

	public ContainerTestSupport() throws Exception {
		// The server starts first because its port is needed before AppProps is set.
		server = new MosServer().start();
		app = RuntimeEnvironment.getApplication();
		// a process of its own: no strict-mode policy left by another program run in this JVM,
		// and no services that an earlier run bound
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		// ServiceLocator is a singleton, so its private ready flag is reset by reflection, or it
		// would count services of an earlier test as already bound.
		Field ready = ServiceLocator.class.getDeclaredField("ready");
		ready.setAccessible(true);
		ready.set(ServiceLocator.getInstance(), false);
		// A fixed ANDROID_ID gives every run the same device id.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1c0a9e3f7b2468");
		// load comes before setPort, so the loaded settings cannot overwrite the server's port.
		AppProps.getInstance().load(app);
		AppProps.getInstance().setPort(String.valueOf(server.getPort()));
		bind(LogService.class);
		bind(UsageLogService.class);
		bind(SyncTimeService.class);
		bind(MobiletService.class);
	}

	/** The host's part: creates the service and answers a bind of it with its binder. */
	private void bind(Class<? extends Service> type) {
		Intent intent = new Intent(app, type);
		// create() runs the service's onCreate before its binder is asked for.
		Service service = Robolectric.buildService(type, intent).create().get();
		// From here on, Robolectric answers a bindService of this intent at once with this
		// component and binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
				service.onBind(intent));
	}

	/** Launches the container and waits until its page is loaded in the WebView. */
	public MainActivity launch() {
		// setup() takes the activity through create, start, resume and visible.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// The page may be loaded only after background work has run, so the looper is run until a
		// URL shows up.
		await(() -> loadedUrl() != null);
		return activity;
	}

	/** The URL the container's WebView last loaded: the page, or the javascript: of the last script sent to it. */
	public String loadedUrl() {
		WebView view = activity.appView;
		// appView is null until the activity has made it.
		return view == null ? null : shadowOf(view).getLastLoadedUrl();
	}

	/** The host's WebView reports the page it loaded as started and finished. */
	public void reportPageLoaded() {
		WebView view = activity.appView;
		String url = shadowOf(view).getLastLoadedUrl();
		// Started and finished are both reported for the last loaded URL, in the order a WebView
		// reports them. settle then runs what the handlers posted.
		shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		settle();
	}

	/** Runs the main looper until condition holds, letting background threads work; fails after 60 s. */
	public void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			// Each round runs whatever is queued on the main thread, including tasks posted from
			// background threads since the last round.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the container did not get there in time");
			}
			// The short sleep lets background threads get on between rounds.
			sleep(20);
		}
	}

	/** Runs the main looper until it has stayed idle for half a second. */
	public void settle() {
		long end = System.currentTimeMillis() + 60000;
		int quiet = 0;
		// quiet counts rounds in a row that found the looper idle. A busy round resets it to 0, so
		// the loop ends after ten idle rounds in a row, or at the 60 s deadline without failing.
		while (quiet < 10 && System.currentTimeMillis() < end) {
			// Idleness is read before idle() runs, so a round that had tasks to run counts as
			// busy.
			boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idle();
			quiet = idle ? quiet + 1 : 0;
			sleep(50);
		}
	}

	/**
	 * A page call as the page makes it through the bridge, run inline; returns the JavaScript sent
	 * back for it (null when nothing was sent).
	 */
	public String call(String service, String action, String jsonArgs) {
		// The returned string is the answer when the plugin answers at once. An answer that comes
		// later appears only in sent.
		String js = activity.pluginManager.exec(service, action, service + (++callbacks), jsonArgs, false);
		settle();
		return js;
	}

	/** The JavaScript sent to the page since it opened. */
	public List<String> sent() {
		// The list grows as scripts are sent, so tests take its size before a call and read the
		// new entries after it.
		return activity.callbackServer.getJavascript();
	}

	public void stop() {
		server.stop();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interrupt flag is set again so the caller can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
