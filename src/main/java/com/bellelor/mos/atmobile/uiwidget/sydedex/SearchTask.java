package com.bellelor.mos.atmobile.uiwidget.sydedex;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店搜索: the stores of the activity's list whose name or address holds the keywords, posted
 * back as {"store":[...]}.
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
            if (!TextUtils.isEmpty(activity.storeListJson)) {
                JSONArray stores = new JSONObject(activity.storeListJson).getJSONArray("store");
                for (int i = 0; i < stores.length(); i++) {
                    JSONObject store = stores.getJSONObject(i);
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
