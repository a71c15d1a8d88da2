/*
 * Sets RESULT_CANCELED before finishing, so the caller gets no result intent and knows nothing was
 * chosen.
 */
package com.bellelor.mos.atmobile.uiwidget;

import android.app.Activity;
import android.view.View;

/**
 * Leaves the list without a choice.
 */
public class BackButtonClickListener implements View.OnClickListener {

  private SearchListActivity activity;

  public BackButtonClickListener(SearchListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.setResult(Activity.RESULT_CANCELED);
    activity.finish();
  }
}
