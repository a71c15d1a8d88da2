/*
 * Click listener for the select-time button: the superclass sets timeMode 1 and the radios, then
 * the time picker opens.
 */
package com.bellelor.mos.atmobile.uiwidget.sydedex;

import android.view.View;
import android.widget.Button;

/**
 * 选择时间按钮: timeMode 1, then the time wheel.
 */
public class SelectTimeClickListener extends TimeModeClickListener {
    SelectTimeClickListener(StoreMapActivity activity, Button selectRadio, Button defaultRadio) {
        super(activity, selectRadio, defaultRadio, 1);
    }

    @Override
    public void onClick(View v) {
        // The mode is set before the picker opens, so it is already 1 even if no time is then
        // picked.
        super.onClick(v);
        activity.showTimePicker();
    }
}
