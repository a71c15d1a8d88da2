/*
 * Mutable holder of device and app details for one report; it is filled through its setters. Each
 * field starts as "" or 0, so a report made before a setter runs carries those values. Setters
 * store exactly what they are given, so a null argument replaces the "" default with null.
 */
package com.bellelor.mos.kfc.preorder.util;

/**
 * The device report posted to logUser. The field names are the JSON keys, the same as those of
 * com.bellelor.mos.atmobile.vo.log.BaseInfoLog, so both apps send one shape.
 */
public class BaseInfoLog {
    /**
     * String fields default to the empty string rather than null.
     */
    private String userId = "";
    private String appId = "";
    private String deviceId = "";
    private String appVer = "";
    private String containerVer = "";
    private String errCode = "";
    private String errName = "";
    private String errMsg = "";
    private String errStack = "";
    private String deviceOS = "";
    private String deviceType = "";
    private String deviceName = "";
    private String language = "";
    private String osVer = "";
    /**
     * Numeric fields default to 0. latitude and longitude stay 0 when setLatitude and setLongitude
     * are never called.
     */
    private int screenX = 0;
    private int screenY = 0;
    private int dpi = 0;
    private double latitude = 0;
    private double longitude = 0;

    /**
     * Like every setter here, it assigns the value as given, with no check or trimming.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setContainerVer(String containerVer) {
        this.containerVer = containerVer;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setScreenX(int screenX) {
        this.screenX = screenX;
    }

    public void setScreenY(int screenY) {
        this.screenY = screenY;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
