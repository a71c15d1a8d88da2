package com.bellelor.mos.atmobile.vo.log;

import com.bellelor.mos.atmobile.vo.AtmobileObject;

/**
 * Plain holder; the id comes from AtmobileObject, and logDest and logString are null until set.
 */
public class LocalLog extends AtmobileObject {

    private String logDest;
    private long logTime;
    private String logString;

    public String getLogDest() {
        return logDest;
    }

    public String getLogString() {
        return logString;
    }

    public long getLogTime() {
        return logTime;
    }

    public void setLogDest(String logDest) {
        this.logDest = logDest;
    }

    public void setLogString(String logString) {
        this.logString = logString;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }
}
