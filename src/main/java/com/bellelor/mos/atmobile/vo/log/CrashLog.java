/*
 * Serializable crash record that, when constructed, copies device details from DeviceInfo and
 * stamps the current local time next to the caller's crash text and operation step. Every field is
 * a public string, with numeric screen values converted by String.valueOf, and toString prints all
 * fields in declaration order.
 */
package com.bellelor.mos.atmobile.vo.log;

import android.annotation.SuppressLint;

import com.bellelor.mos.atmobile.preorder.comm.DeviceInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The lint suppression covers the SimpleDateFormat built without a Locale for crashTime.
 */
@SuppressLint("SimpleDateFormat")
public class CrashLog implements Serializable {
    
    /**
     * Pinned so the serialized form's version id does not change when the class is recompiled.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * crash message info
     */
    public String logInfo = "";
    
    public String operStep = "";
    
    /**
     * Android
     */
    public String deviceOS = "";
    
    /**
     * Phone
     */
    public String deviceType = "";
    
    public String deviceModel = "";
    
    public String deviceManufacturer = "";
    
    public String deviceOsVersion = "";
    
    public String deviceID = "";
    
    public String apkVersion = "";
    
    public String screenWidth = "";
    
    public String screenHeight = "";
    
    public String screenDpi = "";
    
    /**
     * crash happened time
     */
    public String crashTime = "";
    
    public String resVersion = "";
    
    public String mobiletID = "";
    
    /**
     * Device fields are copied from DeviceInfo at construction and are not refreshed afterwards.
     * resVersion and mobiletID stay empty unless the caller assigns them.
     */
    public CrashLog(String logInfo, String operStep) {
        // OS and device type are fixed constants rather than values read from DeviceInfo.
        this.deviceOS = "Android";
        this.deviceType = "Phone";
        this.deviceModel = DeviceInfo.model;
        this.deviceManufacturer = DeviceInfo.manufacturer;
        this.deviceOsVersion = DeviceInfo.osVersion;
        this.deviceID = DeviceInfo.deviceId;
        this.apkVersion = DeviceInfo.apkVersion;
        // String.valueOf turns each numeric screen value into text, so a width of 1080 is stored
        // as "1080".
        this.screenWidth = String.valueOf(DeviceInfo.screenWidth);
        this.screenHeight = String.valueOf(DeviceInfo.screenHeight);
        this.screenDpi = String.valueOf(DeviceInfo.dpi);
        
        // A new formatter on each construction avoids sharing a SimpleDateFormat, which is not
        // thread-safe; the device's default time zone applies and the text carries millisecond
        // precision.
        this.crashTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        this.logInfo = logInfo;
        this.operStep = operStep;
    }
    
    /**
     * Builds a single line listing every field; any null field prints as "null".
     */
    @Override
    public String toString() {
        return "CrashLog [logInfo=" + logInfo + ", operStep=" + operStep
                + ", deviceOS=" + deviceOS + ", deviceType=" + deviceType
                + ", deviceModel=" + deviceModel + ", deviceManufacturer="
                + deviceManufacturer + ", deviceOsVersion=" + deviceOsVersion
                + ", deviceID=" + deviceID + ", apkVersion=" + apkVersion
                + ", screenWidth=" + screenWidth + ", screenHeight="
                + screenHeight + ", screenDpi=" + screenDpi + ", crashTime="
                + crashTime + ", resVersion=" + resVersion + ", mobiletID="
                + mobiletID + "]";
    }
}
