/*
 * Serializable request of five public string fields, none preset, with a toString that prints each
 * in declaration order.
 */
package com.bellelor.mos.atmobile.vo.mobilet;

import java.io.Serializable;

public class MobiletDiffDownloadRequest implements Serializable {

    public String mobilet;
    public String localVer;
    public String platform;
    public String language;
    public String deviceType;

    @Override
    public String toString() {
        return "MobiletDiffDownloadRequest [mobilet=" + mobilet + ", localVer="
                + localVer + ", platform=" + platform + ", language=" + language
                + ", deviceType=" + deviceType + "]";
    }
}
