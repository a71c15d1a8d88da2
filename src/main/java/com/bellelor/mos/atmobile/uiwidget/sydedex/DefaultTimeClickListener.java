/*
 * Fixes the mode to 2 and leaves the radio handling to TimeModeClickListener, with the same two
 * buttons.
 */
package com.bellelor.mos.atmobile.uiwidget.sydedex;

import android.widget.Button;

/**
 * 默认时间: the default time is chosen (timeMode 2).
 */
public class DefaultTimeClickListener extends TimeModeClickListener {
    DefaultTimeClickListener(StoreMapActivity activity, Button defaultRadio, Button selectRadio) {
        super(activity, defaultRadio, selectRadio, 2);
    }
}
