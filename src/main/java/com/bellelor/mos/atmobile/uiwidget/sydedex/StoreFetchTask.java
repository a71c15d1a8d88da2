/*
 * Builds the pickup-time tables of the store at activity.selectedIndex and stores them on the
 * activity, with the default and picked times reset. run turns the store's two time fields into
 * timeConfigJson through pickupTimes. It then lets activity.parseMapHours read that table, and on
 * the UI thread updates the default-time text and closes the progress dialog.
 */
package com.bellelor.mos.atmobile.uiwidget.sydedex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取餐时间: the selected store's pickup times, every 5 minutes (the time wheel's step) from the
 * earlier to the later of its two times (dinnerStartTime, afternoonTeaEndTime). They become
 * timeConfigJson, {"mapHour":{"9":["30","35"]},"mapMinute":{"30":["9"],"35":["9"]}}; the earliest
 * is the default time, shown in the popup.
 */
public class StoreFetchTask implements Runnable {
    private final StoreMapActivity activity;

    StoreFetchTask(StoreMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONObject config = null;
        // No list, or an index outside storeList, leaves config null; so does an unreadable time.
        int index = activity.selectedIndex;
        try {
            if (activity.storeList != null && index >= 0 && index < activity.storeList.size()) {
                config = pickupTimes(activity.storeList.get(index));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.timeConfigJson = config;
        // All four times are cleared before parseMapHours runs, so a time from the store shown
        // before survives only if parseMapHours sets it again.
        activity.defaultHour = activity.defaultMinute = activity.selectedHour = activity.selectedMinute = null;
        final boolean found = activity.parseMapHours(config);
        // View changes go through runOnUiThread because Android views may only be touched on the
        // main thread. found is final so the inner Runnable can read it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.defaultTimeText != null) {
                    // The text shows defaultHour:defaultMinute only when parseMapHours returned
                    // true, and is blank otherwise.
                    activity.defaultTimeText.setText(found ? activity.defaultHour + ":" + activity.defaultMinute : "");
                }
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
            }
        });
    }

    private static JSONObject pickupTimes(StoreInfo store) throws JSONException {
        int first = minuteOfDay(store.dinnerStartTime);
        int last = minuteOfDay(store.afternoonTeaEndTime);
        // If either time is unreadable there is no table at all (null), rather than an empty one.
        if (first < 0 || last < 0) {
            return null;
        }
        JSONObject mapHour = new JSONObject();
        JSONObject mapMinute = new JSONObject();
        // Starts at the first multiple of 5 at or after the earlier time. Example: 9:32 and 9:41
        // are 572 and 581; (572+4)/5*5 = 575, so 9:35 and 9:40 are added, and the loop stops at
        // 585. A window with no multiple of 5, such as 9:31 to 9:34, yields empty maps.
        for (int t = (Math.min(first, last) + 4) / 5 * 5; t <= Math.max(first, last); t += 5) {
            // Keys and values are plain unpadded numbers: 9:05 is stored as hour "9" with minute
            // "5".
            add(mapHour, t / 60, t % 60);
            add(mapMinute, t % 60, t / 60);
        }
        return new JSONObject().put("mapHour", mapHour).put("mapMinute", mapMinute);
    }

    private static void add(JSONObject map, int key, int value) throws JSONException {
        JSONArray values = map.optJSONArray(String.valueOf(key));
        if (values == null) {
            values = new JSONArray();
            map.put(String.valueOf(key), values);
        }
        // Values are appended in loop order, so each hour's minutes, and each minute's hours, come
        // out ascending.
        values.put(String.valueOf(value));
    }

    /**
     * "HH:mm" as minutes since midnight, -1 when it is not a time.
     */
    private static int minuteOfDay(String time) {
        try {
            String[] parts = time.split(":");
            // "9:30" gives 570. A null time, a missing colon or a non-number throws a
            // RuntimeException, which gives -1.
            return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
