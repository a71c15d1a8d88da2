/*
 * Serializable request whose constructor presets phone device type, Android platform, default
 * language and JSON data type, plus a nested Data that names the mobiletMeta service with an empty
 * pix value. Callers overwrite any preset they need to change before sending.
 */
package com.bellelor.mos.atmobile.vo.mobilet;

import java.io.Serializable;

public class MobiletMetaRequest implements Serializable {

    public String deviceType;
    public String language;
    public String platform;
    public String mobilet;
    public String dataType;
    public Data data;

    /**
     * mobilet starts empty, so the request names no specific mobilet unless a caller assigns one.
     */
    public MobiletMetaRequest() {
        this.deviceType = "Phone";
        this.language = "default";
        this.platform = "Android";
        this.mobilet = "";
        this.dataType = "JSON";
        this.data = new Data();
    }

    /**
     * Each new Data asks for the mobiletMeta service; its toString is nested into the outer
     * request's output.
     */
    public static class Data {

        public String serviceName;
        public String pix;

        public Data() {
            this.serviceName = "mobiletMeta";
            this.pix = "";
        }

        @Override
        public String toString() {
            return "Data [serviceName=" + serviceName + ", pix=" + pix + "]";
        }
    }

    @Override
    public String toString() {
        return "MobiletMetaRequest [deviceType=" + deviceType + ", language="
                + language + ", platform=" + platform + ", mobilet=" + mobilet
                + ", dataType=" + dataType + ", data=" + data + "]";
    }
}
