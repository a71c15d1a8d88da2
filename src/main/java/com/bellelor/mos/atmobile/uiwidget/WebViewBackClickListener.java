/*
 * Finishing is this listener's only action; resultCode stays as WebPageClient left it.
 */
package com.bellelor.mos.atmobile.uiwidget;

import android.view.View;

/**
 * Closes the page; onStop then answers the page that opened it.
 */
public class WebViewBackClickListener implements View.OnClickListener {

  private WebViewActivity activity;

  public WebViewBackClickListener(WebViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
