/*
 * Runs the same filter-and-refresh step as typing does, but on demand.
 */
package com.bellelor.mos.atmobile.uiwidget;

import android.view.View;

/**
 * Filters the list by the search box's text.
 */
public class SearchButtonClickListener implements View.OnClickListener {

  private SearchListActivity activity;

  public SearchButtonClickListener(SearchListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    String text = activity.searchEdit.getText().toString();
    // Empty text is passed as null, just as SearchTextWatcher does.
    activity.filterItems(text.length() > 0 ? text : null);
    activity.adapter.notifyDataSetChanged();
  }
}
