/*
 * Click on the default-time label: timeMode 2, with defaultRadio checked and selectRadio
 * unchecked, so the arguments go to the superclass in swapped order.
 */
package com.bellelor.mos.atmobile.uiwidget.sydedex;

import android.widget.Button;

/**
 * 默认时间说明: the default time is chosen (timeMode 2).
 */
public class TimeLabelClickListener extends TimeModeClickListener {
    TimeLabelClickListener(StoreMapActivity activity, Button defaultRadio, Button selectRadio) {
        super(activity, defaultRadio, selectRadio, 2);
    }
}
