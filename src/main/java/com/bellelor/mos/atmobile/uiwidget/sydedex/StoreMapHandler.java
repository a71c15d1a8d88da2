/*
 * Handler that runs StoreMapActivity's messages on the looper it is given. It closes the progress
 * dialog, swaps in non-empty search results, or finishes the activity with RESULT_LIST. Any other
 * code goes to Handler's default handling.
 */
package com.bellelor.mos.atmobile.uiwidget.sydedex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * StoreMapActivity's messages: 5 load done, 7 search result (obj: {"store":[...]}), 9 list mode,
 * 10 map mode.
 */
public class StoreMapHandler extends Handler {
    /**
     * resultType: the chosen store and time are confirmed
     */
    static final int RESULT_CONFIRM = 1;
    /**
     * resultType: back to the page's store list
     */
    static final int RESULT_LIST = 2;

    private final StoreMapActivity activity;

    StoreMapHandler(StoreMapActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 5:
            dismissProgress();
            break;
        case 7:
            // An empty result keeps the stores on the map.
            if (!activity.backPressed) {
                dismissProgress();
                try {
                    // Text that is not JSON with a "store" array is logged and changes nothing.
                    JSONArray stores = new JSONObject((String) msg.obj).getJSONArray("store");
                    if (stores.length() > 0) {
                        // storeListJson is replaced only after the reply has parsed and holds at
                        // least one store, so a failed or empty search leaves the previous list on
                        // the map.
                        activity.storeListJson = (String) msg.obj;
                        activity.parseStoreList(stores, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
        case 9:
            activity.finishWithResult(RESULT_LIST);
            break;
        case 10:
            // the map is shown already
            break;
        default:
            super.handleMessage(msg);
        }
    }

    private void dismissProgress() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }
}
