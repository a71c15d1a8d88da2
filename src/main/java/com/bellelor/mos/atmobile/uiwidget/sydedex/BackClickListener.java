/*
 * Routes the on-screen button through onBackPressed, so the button and the hardware back key share
 * one code path.
 */
package com.bellelor.mos.atmobile.uiwidget.sydedex;

import android.view.View;

/**
 * 后退: back to the page without a choice, as the back key.
 */
public class BackClickListener implements View.OnClickListener {
    private final StoreMapActivity activity;

    BackClickListener(StoreMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
