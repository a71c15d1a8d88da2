/*
 * Changes a view's visibility, so it must run on the UI thread; INVISIBLE keeps the popup's space
 * in the layout.
 */
package com.bellelor.mos.atmobile.uiwidget;

import android.view.View;

/**
 * Hides the list's letter popup.
 */
public class HidePopupTask implements Runnable {

  private SearchListActivity activity;

  public HidePopupTask(SearchListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.positionPopup.setVisibility(View.INVISIBLE);
  }
}
