/*
 * Converts the tapped row back into JSON and returns it to the calling activity as its result.
 */
package com.bellelor.mos.atmobile.uiwidget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ends the list with the tapped item: RESULT_OK and its JSON ({"text","id","keywords"}) in the
 * String extra "result".
 */
public class SearchItemClickListener implements AdapterView.OnItemClickListener {

  private SearchListActivity activity;

  public SearchItemClickListener(SearchListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The position indexes displayItems, so that list must match the rows the adapter shows.
    SearchItem item = activity.displayItems.get(position);
    JSONObject json = new JSONObject();
    try {
      json.put("text", item.getText());
      json.put("id", item.getId());
      // Keywords become a JSON array of strings, for example
      // {"text":"X","id":"7","keywords":["x","ex"]}.
      json.put("keywords", new JSONArray(item.getKeywords()));
    } catch (JSONException e) {
      // On failure the result still holds the fields that were put before it.
      e.printStackTrace();
    }
    Intent intent = new Intent();
    intent.putExtra("result", json.toString());
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }
}
