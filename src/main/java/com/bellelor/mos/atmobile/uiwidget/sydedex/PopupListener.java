/*
 * Callbacks from StorePoiOverlay: one when a store's popup is shown, so it can be filled, and one
 * when the popup itself is tapped.
 */
package com.bellelor.mos.atmobile.uiwidget.sydedex;

import android.view.View;

/**
 * 门店弹出框: the popup of store index is shown (anchor is the popup view), or its body is tapped.
 */
public interface PopupListener {
    void onPopupItemSelected(StorePoiOverlay overlay, int index, View anchor);

    void onPopupInfoClick(StorePoiOverlay overlay, View anchor);
}
