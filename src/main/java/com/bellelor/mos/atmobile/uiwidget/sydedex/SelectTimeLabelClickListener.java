/*
 * Same action as the select-time radio: timeMode becomes 1, selectRadio is checked and
 * defaultRadio unchecked, and no picker opens.
 */
package com.bellelor.mos.atmobile.uiwidget.sydedex;

import android.widget.Button;

/**
 * 选择时间说明: the picked time is chosen (timeMode 1).
 */
public class SelectTimeLabelClickListener extends TimeModeClickListener {
    SelectTimeLabelClickListener(StoreMapActivity activity, Button selectRadio, Button defaultRadio) {
        super(activity, selectRadio, defaultRadio, 1);
    }
}
