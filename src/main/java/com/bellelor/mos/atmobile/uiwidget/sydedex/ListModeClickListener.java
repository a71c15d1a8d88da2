/*
 * Only asks the activity to post its show-list message; the activity decides how the list appears.
 */
package com.bellelor.mos.atmobile.uiwidget.sydedex;

import android.view.View;

/**
 * 列表模式: back to the page's store list.
 */
public class ListModeClickListener implements View.OnClickListener {
    private final StoreMapActivity activity;

    ListModeClickListener(StoreMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.postShowListMessage();
    }
}
