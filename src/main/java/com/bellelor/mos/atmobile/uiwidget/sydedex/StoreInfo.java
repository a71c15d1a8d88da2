/*
 * Plain holder of one store's fields, set and read directly within this package. StoreFetchTask
 * reads dinnerStartTime and afternoonTeaEndTime as "HH:mm" bounds of the pickup times.
 */
package com.bellelor.mos.atmobile.uiwidget.sydedex;

import com.sydedex.mapapi.core.OverlayItem;
import com.sydedex.mapapi.core.PoiItem;

/**
 * 门店信息: one entry of the store list, as parsed by StoreMapActivity.
 */
public class StoreInfo {
    String storeCode;
    String dinnerStartTime;
    String afternoonTeaEndTime;
    String cityCode;
    String storeName;
    String address;
    int status;
    String statusComments;
    /**
     * The whole JSON entry, sent back to the page.
     */
    String storeData;
    double latitude;
    double longitude;
    OverlayItem overlayItem;
    PoiItem poiItem;
}
