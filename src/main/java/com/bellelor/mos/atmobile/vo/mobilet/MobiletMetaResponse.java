/*
 * Serializable response holding status, result and service name plus a nested Data that describes
 * the apk and resource containers side by side: URLs, versions, descriptions, diff sizes, ids,
 * labels, minimum versions and full sizes. The constructor creates Data up front, so a freshly
 * built response never has null data. Both toString methods print every field.
 */
package com.bellelor.mos.atmobile.vo.mobilet;

import java.io.Serializable;

public class MobiletMetaResponse implements Serializable {

    public String status;
    public String result;
    public String serviceName;
    public Data data;

    public MobiletMetaResponse() {
        data = new Data();
    }

    public static class Data {

        public String apkContainerUrl;
        public String resouceContainerUrl;
        public String apkContainerVersion;
        public String resouceContainerVersion;
        public String apkDescription;
        public String resouceDescription;
        /**
         * Diff sizes are longs that default to 0, so an unset diff size cannot be told apart from
         * an empty diff; the full sizes below are strings and stay null when unset.
         */
        public long apkDiffSize;
        public long resouceDiffSize;
        public String apkId;
        public String resouceId;
        public String apkLabel;
        public String resouceLabel;
        public String minApkContainerVersion;
        public String minResouceVersion;
        public String apkSize;
        public String resouceSize;

        @Override
        public String toString() {
            return "Data [apkContainerUrl=" + apkContainerUrl
                    + ", resouceContainerUrl=" + resouceContainerUrl
                    + ", apkContainerVersion=" + apkContainerVersion
                    + ", resouceContainerVersion=" + resouceContainerVersion
                    + ", apkDescription=" + apkDescription
                    + ", resouceDescription=" + resouceDescription
                    + ", apkDiffSize=" + apkDiffSize + ", resouceDiffSize="
                    + resouceDiffSize + ", apkId=" + apkId + ", resouceId="
                    + resouceId + ", apkLabel=" + apkLabel + ", resouceLabel="
                    + resouceLabel + ", minApkContainerVersion="
                    + minApkContainerVersion + ", minResouceVersion="
                    + minResouceVersion + ", apkSize=" + apkSize
                    + ", resouceSize=" + resouceSize + "]";
        }
    }

    /**
     * Nested data is printed through Data.toString, and data reassigned to null prints as "null".
     */
    @Override
    public String toString() {
        return "MobiletMetaResponse [status=" + status + ", result=" + result
                + ", serviceName=" + serviceName + ", data=" + data + "]";
    }
}
