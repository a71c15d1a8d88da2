/*
 * Runnable that filters the store list held in the activity's intent against the keywords. It
 * always posts a result, empty or not, back through postSearchResult.
 */
package com.bellelor.mos.atmobile.uiwidget.sydedex;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店搜索: the stores of the page's list (the activity's storeListJson extra) whose name or
 * address holds the keywords, posted back as {"store":[...]}.
 */
public class SearchTask implements Runnable {
    private final StoreMapActivity activity;
    private final String keywords;

    SearchTask(StoreMapActivity activity, String keywords) {
        this.activity = activity;
        this.keywords = keywords;
    }

    @Override
    public void run() {
        JSONArray found = new JSONArray();
        try {
            String storeListJson = activity.getIntent().getStringExtra("storeListJson");
            // With no list in the intent the loop is skipped and {"store":[]} is posted.
            if (!TextUtils.isEmpty(storeListJson)) {
                JSONArray stores = new JSONObject(storeListJson).getJSONArray("store");
                for (int i = 0; i < stores.length(); i++) {
                    JSONObject store = stores.getJSONObject(i);
                    // Matching is a case-sensitive substring test. optString gives "" for a
                    // missing field, and empty keywords match every store.
                    if (store.optString("storename").contains(keywords) || store.optString("address").contains(keywords)) {
                        found.put(store);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.postSearchResult("{\"store\":" + found + "}");
    }
}
