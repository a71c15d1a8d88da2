/*
 * Click listener that only asks its StoreMapActivity to start a search, so every view it is set on
 * triggers the same search.
 */
package com.bellelor.mos.atmobile.uiwidget.sydedex;

import android.view.View;

/**
 * 搜索: searches the stores for the text of the search box.
 */
public class SearchClickListener implements View.OnClickListener {
    private final StoreMapActivity activity;

    SearchClickListener(StoreMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startSearch();
    }
}
