/*
 * Helpers for the app: its version name, whether a network is connected, and a JSON request whose
 * reply is parsed.
 */
package com.bellelor.mos.kfc.preorder.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bellelor.mos.atmobile.net.DeviceUtils;
import com.bellelor.mos.atmobile.net.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

    /** The versionName of this package, such as "1.0". */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Missing package info gives "0" rather than an exception.
            return "0";
        }
    }

    /** Whether a network is connected. */
    public static boolean isNetworkConnected(Context context) {
        // Any network type other than -1 counts as connected.
        return DeviceUtils.getNetworkType(context) != -1;
    }

    /** POSTs the body as raw UTF-8 JSON and parses the reply; a failed request throws. */
    public static JSONObject getJSONObj(String url, String body) throws JSONException {
        NetRequest request = new NetRequest(url, url);
        request.setBody(body);
        // A reply that is not the text of a JSON object makes the JSONObject constructor throw
        // JSONException.
        return new JSONObject(request.execute(null));
    }
}
