/*
 * Log record built only through two static factories: newPostLog fills the identity and error
 * fields, and newLogUser fills the identity fields plus device, locale, screen and location
 * fields. The private constructor blocks any other way to create one, and the class has getters
 * but no setters, so a record's contents are fixed once a factory returns it. Fields that a
 * factory does not set keep their declared defaults.
 */
package com.bellelor.mos.atmobile.vo.log;

import java.io.Serializable;

public class BaseInfoLog implements Serializable {
    /**
     * Every string field defaults to empty and every number to zero, so the group a factory skips
     * reads as empty or zero rather than null; a null passed to a factory still replaces the empty
     * default with null.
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
    private int screenX = 0;
    private int screenY = 0;
    private int dpi = 0;
    private double latitude = 0;
    private double longitude = 0;

    /**
     * Private so records can only come from newPostLog or newLogUser.
     */
    private BaseInfoLog() {
    }

    /**
     * Error report: identity fields plus error code, name, message and stack; the device, locale,
     * screen and location fields keep their empty or zero defaults.
     */
    public static BaseInfoLog newPostLog(String uid, String appId,
            String deviceId, String appVer, String containerVer, String errCode, String errName, String errMsg, String errStack) {
        BaseInfoLog ulog = new BaseInfoLog();
        ulog.userId = uid;
        ulog.appId = appId;
        ulog.deviceId = deviceId;
        ulog.appVer = appVer;
        ulog.containerVer = containerVer;
        ulog.errCode = errCode;
        ulog.errName = errName;
        ulog.errMsg = errMsg;
        ulog.errStack = errStack;

        return ulog;
    }
    
    /**
     * User and device report: identity fields plus OS, type, name, language, OS version, screen
     * size, dpi and coordinates, while all four error fields stay empty. A latitude or longitude
     * of 0 cannot be told apart from the unset default.
     */
    public static BaseInfoLog newLogUser(String uid, String appId,
            String deviceId, String appVer, String containerVer, String deviceOS, 
            String deviceType, String deviceName, String language, String osVer, 
            int screenX, int screenY, int dpi, double latitude, double longitude) {
        BaseInfoLog ulog = new BaseInfoLog();
        ulog.userId = uid;
        ulog.appId = appId;
        ulog.deviceId = deviceId;
        ulog.appVer = appVer;
        ulog.containerVer = containerVer;
        ulog.deviceOS = deviceOS;
        ulog.deviceType = deviceType;
        ulog.deviceName = deviceName;
        ulog.language = language;
        ulog.osVer = osVer;
        ulog.screenX = screenX;
        ulog.screenY = screenY;
        ulog.dpi = dpi;
        ulog.latitude = latitude;
        ulog.longitude = longitude;
        
        return ulog;
    }

    public String getUserId() {return userId;}
    public String getAppId() {return appId;}
    public String getDeviceId() {return deviceId;}
    public String getAppVer() {return appVer;}
    public String getContainerVer() {return containerVer;}
    public String getErrCode() {return errCode;}
    public String getErrName() {return errName;}
    public String getErrMsg() {return errMsg;}
    public String getErrStack() {return errStack;}
    public String getDeviceOS() {return deviceOS;}
    public String getDeviceType() {return deviceType;}
    public String getDeviceName() {return deviceName;}
    public String getLanguage() {return language;}
    public String getOsVer() {return osVer;}
    public int getScreenX() {return screenX;}
    public int getScreenY() {return screenY;}
    public int getDpi() {return dpi;}
    public double getLatitude() {return latitude;}
    public double getLongitude() {return longitude;}
}
