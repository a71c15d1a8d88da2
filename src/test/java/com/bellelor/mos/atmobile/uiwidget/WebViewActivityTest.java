/*
 * Drives popupWebsite from the container's page into WebViewActivity and back. open builds the
 * screen from the intent the container started, and close presses back, stops the screen and
 * returns the last script the container sent. The tests check the title and bar colour, the loaded
 * URL, the progress dialog, the navigation menu, and the success or error answer. They also check
 * that pausing and stopping an open screen sends nothing.
 */
package com.bellelor.mos.atmobile.uiwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.bellelor.mos.atmobile.ContainerTestSupport;
import com.bellelor.mos.kfc.preorder.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** popupWebsite through the nativeUIWidget service on the started container. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
  private ContainerTestSupport c;

  @Before
  public void setUp() throws Exception {
    c = new ContainerTestSupport();
    c.launch();
    c.settle();
  }

  @After
  public void tearDown() {
    c.stop();
  }

  /** The page pops the website up; the screen starts from the intent the container sent. */
  private ActivityController<WebViewActivity> open(String url) {
    // The title, url and titleBarColor come straight from the page's option. "#FF0000" is later
    // expected as Color.RED on the title bar.
    assertNull(c.call("nativeUIWidget", "popupWebsite",
        "[{\"title\":\"Help\",\"url\":\"" + url + "\",\"titleBarColor\":\"#FF0000\"}]"));
    // The screen is started without a request for a result. Its answer therefore does not come
    // back as an activity result, and close only presses back and stops the screen before reading
    // the container's output.
    Intent intent = shadowOf(c.activity).getNextStartedActivity();
    return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
  }

  /** Closes the screen as its back button does; returns the page's answer. */
  private String close(ActivityController<WebViewActivity> screen) {
    // The back button must finish the screen, otherwise stopping it below would count as leaving
    // it open, which answers nothing.
    screen.get().findViewById(R.id.btnBack).performClick();
    assertTrue(screen.get().isFinishing());
    // The answer reaches the container only once a finishing screen is paused and stopped, and
    // settle lets it be sent.
    screen.pause().stop();
    c.settle();
    List<String> sent = c.sent();
    return sent.get(sent.size() - 1);
  }

  @Test
  public void websiteShowsLoadsNavigatesAndAnswersSuccessWhenClosed() {
    String url = "http://127.0.0.1:" + c.server.getPort() + "/help.html";
    ActivityController<WebViewActivity> screen = open(url);
    WebViewActivity activity = screen.get();
    assertEquals("Help", ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString());
    assertEquals(Color.RED, ((ColorDrawable) activity.findViewById(R.id.title_bar).getBackground()).getColor());
    WebView web = activity.findViewById(R.id.webview);
    // The screen loads the URL it was given, unchanged.
    assertEquals(url, shadowOf(web).getLastLoadedUrl());

    // onPageStarted shows the progress dialog, and onPageFinished hides it and refreshes the menu.
    shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    assertTrue(activity.progressDialog.isShowing());
    // With two entries and the second one current, going back is possible and going forward is
    // not. Menu items 0 and 1 reflect this after onPageFinished.
    shadowOf(web).pushEntryToHistory(url);
    shadowOf(web).pushEntryToHistory(url + "#next");
    shadowOf(web).getWebViewClient().onPageFinished(web, url);
    assertFalse(activity.progressDialog.isShowing());
    GridView menu = activity.findViewById(R.id.grid_view);
    assertTrue(menu.getAdapter().isEnabled(0));
    assertFalse(menu.getAdapter().isEnabled(1));
    menu.performItemClick(null, 0, 0);
    menu.performItemClick(null, 1, 1);
    // Items 0, 1 and 4 map to goBack, goForward and reload, and each one is invoked exactly once.
    menu.performItemClick(null, 4, 4);
    assertEquals(1, shadowOf(web).getGoBackInvocations());
    assertEquals(1, shadowOf(web).getGoForwardInvocations());
    assertEquals(1, shadowOf(web).getReloadInvocations());

    // A normal close after a load answers callbackSuccess with result "0" and message OK.
    assertEquals("PhoneGap.callbackSuccess(\"nativeUIWidget1\",{\"status\":1,\"message\":"
        + "\"{\\\"result\\\":\\\"0\\\",\\\"message\\\":\\\"OK\\\"}\",\"keepCallback\":false});", close(screen));
  }

  @Test
  public void anHttpsUrlLoadsAsGivenAndAPageErrorAnswersTheErrorCallback() {
    // An https URL is loaded exactly as given.
    String url = "https://127.0.0.1:" + c.server.getPort() + "/help.html";
    ActivityController<WebViewActivity> screen = open(url);
    WebView web = screen.get().findViewById(R.id.webview);
    assertEquals(url, shadowOf(web).getLastLoadedUrl());
    // another app comes to the front and goes again: the open screen answers nothing yet
    int sent = c.sent().size();
    screen.pause().stop();
    c.settle();
    assertEquals(sent, c.sent().size());
    // restart and resume bring the screen back in the foreground, still unanswered, before the
    // error arrives.
    screen.restart().resume();
    // A load error changes the answer that is eventually sent to callbackError with result "1" and
    // message error. Nothing is sent until the screen closes.
    shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", url);
    assertEquals("PhoneGap.callbackError(\"nativeUIWidget1\",{\"status\":5,\"message\":"
        + "\"{\\\"result\\\":\\\"1\\\",\\\"message\\\":\\\"error\\\"}\",\"keepCallback\":false});", close(screen));
  }
}
