/*
 * Click listener for the select-time radio: sets timeMode 1, checks selectRadio, unchecks
 * defaultRadio, and opens no picker.
 */
package com.bellelor.mos.atmobile.uiwidget.sydedex;

import android.widget.Button;

/**
 * 选择时间: the picked time is chosen (timeMode 1).
 */
public class SelectTimeRadioClickListener extends TimeModeClickListener {
    SelectTimeRadioClickListener(StoreMapActivity activity, Button selectRadio, Button defaultRadio) {
        super(activity, selectRadio, defaultRadio, 1);
    }
}
