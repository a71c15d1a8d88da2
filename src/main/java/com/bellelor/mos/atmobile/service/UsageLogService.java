/*
 * Holds at most one usage-tracking session per service instance. beginTrack replaces any current
 * session, trackPage appends pages to it, and endTrack closes it, returns it as JSON and clears
 * it.
 */
package com.bellelor.mos.atmobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bellelor.mos.atmobile.util.LogUtil;
import com.bellelor.mos.atmobile.vo.log.UsageLog;

public class UsageLogService extends Service {
    private static final String LOG_TAG;
    private static final LogUtil mLogUtil;
    private IUsageLogService.Stub mBinder = new UsageLogServiceStub(this);
    private UsageLog usageLog = null;

    static {
        LOG_TAG = UsageLogService.class.getSimpleName();
        mLogUtil = LogUtil.create(LOG_TAG ,"PreOrder");
    }

    public UsageLogService() {
    }

    public void beginTrack(String uid, String appId, String deviceId, String appVer,
                           String containerVer) {
        mLogUtil.log("【记录模块】新建：使用记录");
        // Any session still open is discarded without being closed or returned.
        this.usageLog = UsageLog.createUsageLog(uid, appId, deviceId, appVer, containerVer);
    }

    public String endTrack() {
        String result;
        if(this.usageLog != null) {
            this.usageLog.closeUsageLog();
            // A session with no exit page yields null instead of JSON.
            if(!TextUtils.isEmpty(this.usageLog.getExitPageId())) {
                result = new Gson().toJson(this.usageLog);
            } else {
                result = null;
            }
        } else {
            result = null;
        }

        // The session is cleared on every path, so each endTrack ends it and a second call returns
        // null.
        this.usageLog = null;
        mLogUtil.log("【记录模块】关闭：使用记录，" + "记录内容：" + result);
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.mBinder;
    }

    public void trackPage(String pagePath) {
        mLogUtil.log("【记录模块】添加：使用轨迹，" + "记录页面：" + pagePath);
        // trackPage needs a prior beginTrack, and before any session or after endTrack it throws
        // instead of recording.
        if(this.usageLog == null) {
            throw new IllegalArgumentException("Shoud be reset before trackPage");
        }
        this.usageLog.addTrack(pagePath);
    }
}
