/*
 * Wheel callback that stores the picked hour and minute on the activity as two-digit strings and
 * switches it to timeMode 1; the radios are left as they are.
 */
package com.bellelor.mos.atmobile.uiwidget.sydedex;

import com.bellelor.mos.atmobile.uiwidget.TimeWheelDialog;

/**
 * 选择时间: the time picked on the wheel becomes the selected time (two digits each).
 */
public class TimePickedCallback implements TimeWheelDialog.OnTimePickedListener {
    private final StoreMapActivity activity;

    TimePickedCallback(StoreMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimePicked(int hourOfDay, int minute) {
        // %02d pads to two digits: 9 and 5 become "09" and "05".
        activity.selectedHour = String.format("%02d", hourOfDay);
        activity.selectedMinute = String.format("%02d", minute);
        activity.timeMode = 1;
    }
}
