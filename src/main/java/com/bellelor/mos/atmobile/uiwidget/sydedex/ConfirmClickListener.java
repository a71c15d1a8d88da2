/*
 * Passes StoreMapHandler.RESULT_CONFIRM to the activity, which finishes and reports the choice;
 * the listener keeps no state of its own.
 */
package com.bellelor.mos.atmobile.uiwidget.sydedex;

import android.view.View;

/**
 * 确定: back to the page with the chosen store and time.
 */
public class ConfirmClickListener implements View.OnClickListener {
    private final StoreMapActivity activity;

    ConfirmClickListener(StoreMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithResult(StoreMapHandler.RESULT_CONFIRM);
    }
}
