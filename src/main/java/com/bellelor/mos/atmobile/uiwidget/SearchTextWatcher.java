/*
 * Acts only after each edit: it shows or hides the clear button, refilters, then refreshes the
 * adapter.
 */
package com.bellelor.mos.atmobile.uiwidget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Filters the list as the search text changes; the clear button shows while there is text.
 */
public class SearchTextWatcher implements TextWatcher {

  private SearchListActivity activity;

  public SearchTextWatcher(SearchListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Empty text becomes null, the same value SearchButtonClickListener passes.
    String text = s.length() > 0 ? s.toString() : null;
    activity.clearButton.setVisibility(text != null ? View.VISIBLE : View.INVISIBLE);
    activity.filterItems(text);
    // Needed because filterItems changes the list the adapter already holds.
    activity.adapter.notifyDataSetChanged();
  }
}
