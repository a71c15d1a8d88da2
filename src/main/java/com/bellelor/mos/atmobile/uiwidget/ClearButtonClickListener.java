/*
 * Only sets empty text; any refiltering comes from the change listeners on the box itself.
 */
package com.bellelor.mos.atmobile.uiwidget;

import android.view.View;

/**
 * Empties the search box, which shows every item again.
 */
public class ClearButtonClickListener implements View.OnClickListener {

  private SearchListActivity activity;

  public ClearButtonClickListener(SearchListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.searchEdit.setText("");
  }
}
