/*
 * Serves one TextView row per item. It answers the side bar's jumps with a linear scan for the
 * first item whose key matches the section character.
 */
package com.bellelor.mos.atmobile.uiwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bellelor.mos.kfc.preorder.R;

import java.util.ArrayList;

/**
 * Shows the activity's item list (kept by reference, the filter edits it in place). Sections are
 * the side bar's characters: '~' the GPS row, '!' the first hot item, 'A'-'Z' the first item of
 * that letter, '#' the first item of any other key.
 */
public class SearchListAdapter extends BaseAdapter implements SectionIndexer {

  private Context context;
  /**
   * This is the same list object the activity filters, so changes appear only after
   * notifyDataSetChanged.
   */
  private ArrayList<SearchItem> items;

  public SearchListAdapter(Context context, ArrayList<SearchItem> items) {
    this.context = context;
    this.items = items;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so an item's id changes whenever filtering moves it.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Reuses the recycled row when one is given; the row layout's root must be a TextView.
    TextView row = (TextView) convertView;
    if (row == null) {
      row = (TextView) LayoutInflater.from(context).inflate(R.layout.search_list_item, parent,
          false);
    }
    row.setText(items.get(position).getText());
    return row;
  }

  @Override
  public int getPositionForSection(int section) {
    for (int i = 0; i < items.size(); i++) {
      char key = items.get(i).getKey().charAt(0);
      // For example, section 'C' matches the first key "C", while section '#' skips "&", "@" and
      // A-Z, so a key "3" matches it.
      if ((section == '~' && key == '&') || (section == '!' && key == '@') || key == section
          || (section == '#' && key != '&' && key != '@' && (key < 'A' || key > 'Z'))) {
        return i;
      }
    }
    // Returns -1 when no item belongs to the section, for instance after filtering.
    return -1;
  }

  @Override
  public int getSectionForPosition(int position) {
    return 0;
  }

  @Override
  public Object[] getSections() {
    return null;
  }
}
