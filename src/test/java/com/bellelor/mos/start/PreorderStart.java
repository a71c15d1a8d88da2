/*
 * Starts the preorder MainActivity against a local MosServer and prints its screen once start-up
 * has had time to reach the server. The server starts and is made the proxy before the activity is
 * built, so the app's first requests already land on it. It is stopped in finally even when a step
 * throws.
 */
package com.bellelor.mos.start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.bellelor.mos.kfc.preorder.R;
import com.bellelor.mos.kfc.preorder.ui.MainActivity;
import com.bellelor.mos.kfc.preorder.util.Constants;
import com.bellelor.mos.server.MosServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the preorder WebView app under Robolectric, the Android host here, with the MOS server
 * stand-in on loopback; the app's http://shop.example reaches it through the JVM's proxy.
 * Run: mvn -B test -Dtest=PreorderStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PreorderStart {

	@Test
	public void start() throws Exception {
		MosServer server = new MosServer().start();
		server.proxyHere();
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Polls every 50 ms for at most 15 seconds until Constants.IS_NOTICE_UPDATE is true
			// and a logUser request has arrived; on timeout the test goes on rather than failing.
			long end = System.currentTimeMillis() + 15000;
			while ((!Constants.IS_NOTICE_UPDATE || server.received("logUser").isEmpty())
					&& System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
			// Runs the tasks background work posted to the main looper, so the views reflect them
			// before they are read.
			shadowOf(Looper.getMainLooper()).idle();
			// The host's WebView reports the loaded page as started and finished.
			WebView webView = activity.findViewById(R.id.web_view);
			String url = shadowOf(webView).getLastLoadedUrl();
			// Robolectric's WebView loads nothing, so the client's callbacks are called by hand
			// with the URL it was last asked to load.
			shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
			shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
			// Gives delayed main-looper posts up to 3 seconds of looper time, so work scheduled
			// after the page finished has run before printing.
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			ScreenPrinter.print(activity, server, "mobiletMeta", "logUser");
		} finally {
			server.stop();
		}
	}
}
