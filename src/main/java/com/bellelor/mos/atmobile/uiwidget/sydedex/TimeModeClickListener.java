/*
 * Base click listener for the time-mode controls: a click stores its fixed timeMode on the
 * activity and sets the two radios to match. Subclasses differ only in mode and radio order, or
 * add work after super.onClick.
 */
package com.bellelor.mos.atmobile.uiwidget.sydedex;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

/**
 * 取餐时间方式: a click makes timeMode (1 select time, 2 default time) the activity's, checks the
 * one radio and unchecks the other (either may be null).
 */
class TimeModeClickListener implements View.OnClickListener {
    /**
     * Package-visible so subclasses such as SelectTimeClickListener can call the activity after
     * the mode is set.
     */
    final StoreMapActivity activity;
    private final Button checkedRadio;
    private final Button uncheckedRadio;
    private final int timeMode;

    TimeModeClickListener(StoreMapActivity activity, Button checkedRadio, Button uncheckedRadio, int timeMode) {
        this.activity = activity;
        this.checkedRadio = checkedRadio;
        this.uncheckedRadio = uncheckedRadio;
        this.timeMode = timeMode;
    }

    @Override
    public void onClick(View v) {
        activity.timeMode = timeMode;
        // Only CompoundButtons, such as RadioButton, have a checked state; a plain Button or null
        // fails the instanceof test and is skipped.
        if (checkedRadio instanceof CompoundButton) {
            ((CompoundButton) checkedRadio).setChecked(true);
        }
        if (uncheckedRadio instanceof CompoundButton) {
            ((CompoundButton) uncheckedRadio).setChecked(false);
        }
    }
}
