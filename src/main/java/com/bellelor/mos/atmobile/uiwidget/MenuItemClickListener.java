/*
 * Dispatches grid taps to the activity's WebView navigation by position; taps on the blank cells 2
 * and 3 fall through and do nothing.
 */
package com.bellelor.mos.atmobile.uiwidget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Menu cells: 0 back, 1 forward, 4 refresh.
 */
public class MenuItemClickListener implements AdapterView.OnItemClickListener {

  private WebViewActivity activity;

  public MenuItemClickListener(WebViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (position == 0) {
      activity.webView.goBack();
    } else if (position == 1) {
      activity.webView.goForward();
    } else if (position == 4) {
      activity.webView.reload();
    }
  }
}
