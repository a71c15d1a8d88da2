package com.sydedex.mapapi.core;

import android.content.Context;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Stands in for the SydeDex map SDK's CoreUtil: the city, network proxy and key its online
 * searches use.
 */
public class CoreUtil {
    static String cityCode;

    /**
     * The city of the map started last: its start intent's "cityCode" extra.
     */
    public static String getCityCode() {
        return cityCode;
    }

    public static void setCityCode(String code) {
        cityCode = code;
    }

    /**
     * The JVM's http proxy (http.proxyHost / http.proxyPort), or a direct connection.
     */
    public static Proxy getProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        if (host == null || host.length() == 0) {
            return Proxy.NO_PROXY;
        }
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, Integer.getInteger("http.proxyPort", 80)));
    }

    /**
     * The key the app holds in its string resource map_abc_api_key, or null without one.
     */
    public static String getApiKey(Context context) {
        int id = context.getResources().getIdentifier("map_abc_api_key", "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
