/*
 * Extends SimpleAdapter to map the five grid positions onto the three flags in
 * WebViewActivity.menuItemEnabled.
 */
package com.bellelor.mos.atmobile.uiwidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The page's menu cells: back, forward, two blank cells (icon -1) and refresh. A cell is greyed
 * out while its menuItemEnabled entry (back, forward, refresh) is false.
 */
public class MenuAdapter extends SimpleAdapter {

  private WebViewActivity activity;

  public MenuAdapter(Context context, WebViewActivity activity,
      List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
    super(context, data, resource, from, to);
    this.activity = activity;
  }

  @Override
  public boolean isEnabled(int position) {
    // Positions 0 and 1 map to flags 0 and 1, and position 4 maps to flag 2; positions 2 and 3 map
    // to -1, which is always disabled.
    int index = position < 2 ? position : position == 4 ? 2 : -1;
    return index >= 0 && activity.menuItemEnabled[index];
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position, convertView, parent);
    // Disabled cells are drawn at 30% opacity instead of being hidden.
    view.setAlpha(isEnabled(position) ? 1f : 0.3f);
    return view;
  }

  @Override
  public void setViewImage(ImageView v, int value) {
    // A value of -1 clears the icon instead of being looked up as a resource id.
    if (value == -1) {
      v.setImageDrawable(null);
    } else {
      super.setViewImage(v, value);
    }
  }
}
