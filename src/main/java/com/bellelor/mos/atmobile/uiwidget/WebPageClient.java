/*
 * Hooks the activity's WebView page events to its progress dialog, menu state and result code.
 */
package com.bellelor.mos.atmobile.uiwidget;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the progress dialog while a page loads, then updates the back and forward cells. A page
 * error sets the activity's resultCode, so the page is told of the error.
 */
public class WebPageClient extends WebViewClient {

  private WebViewActivity activity;

  public WebPageClient(WebViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    activity.progressDialog.show();
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    activity.progressDialog.dismiss();
    // Only back and forward are updated here; the refresh flag at index 2 is left alone.
    activity.menuItemEnabled[0] = view.canGoBack();
    activity.menuItemEnabled[1] = view.canGoForward();
    // Redraws the menu so MenuAdapter applies the new enabled states and alpha values.
    activity.menuAdapter.notifyDataSetChanged();
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    // Nothing here resets it, so one failed load marks the whole visit.
    activity.resultCode = 1;
  }
}
