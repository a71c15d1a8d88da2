/*
 * Accepts log submissions over binder and stores each one in a local database table with its full
 * destination URL and a timestamp, then queues a flush request for a background handler.
 * commitAllLocalLogs sends every stored record, not only the newest one. A record is deleted only
 * after the server answers with status ok, so records survive failures and are resent on a later
 * flush. The handler, DAO and database helper are created in onCreate and released in onDestroy,
 * and the binder methods depend on onCreate having run.
 */
package com.bellelor.mos.atmobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.bellelor.mos.atmobile.db.dao.LocalLogDao;
import com.bellelor.mos.atmobile.db.helper.DatabaseHelper;
import com.bellelor.mos.atmobile.util.LogUtil;
import com.bellelor.mos.atmobile.net.DeviceUtils;
import com.bellelor.mos.atmobile.net.NetRequest;
import com.bellelor.mos.atmobile.vo.log.LocalLog;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LogService extends Service {
    private static final String LOG_TAG;
    /**
     * Message code queued after every insert to request a flush.
     */
    static final int MSG_COMMIT_ALL_LOGS = 1;
    private static final String URL_PATH_LOGUSER = "/mos2server/mas/mobile/logUser";
    private static final String URL_PATH_POSTEVENT = "/mos2server/mas/mobile/logEvent";
    private static final String URL_PATH_POSTLOG = "/mos2server/mas/mobile/postLog";
    private static final String URL_PATH_POSTUSAGEPROFILE = "/mos2server/mas/mobile/postUsageProfile";
    private static final LogUtil mLogUtil;
    private ILogService.Stub mBinder = new LogServiceStub(this);
    private LocalLogDao localLogDao;
    DatabaseHelper databaseHelper;
    private LogHandler logHandler;

    static {
        // LOG_TAG must be assigned before LogUtil.create reads it, which is why both assignments
        // sit in one static block in this order.
        LOG_TAG = LogService.class.getSimpleName();
        mLogUtil = LogUtil.create(LOG_TAG ,"PreOrder");
    }

    public LogService() {
    }

    /**
     * 将所有的日志全部提交到LOG中心，并删除本地数据库的日志
     * 如果发送失败，暂不删除
     */
    final void commitAllLocalLogs() {
        ArrayList<LocalLog> list;
        try {
            // When there is no network type, the pass ends at once and every record stays stored
            // for a later flush.
            if(DeviceUtils.getNetworkType(this) == -1) {
                return;
            }
            list = this.localLogDao.queryAll();
            mLogUtil.log("【发送记录】LOG表中有 " + list.size() + " 条使用记录");
            if(list == null) {
                return;
            }
            for(LocalLog localLog : list) {
                String url = localLog.getLogDest();
                String logString = localLog.getLogString();
                // indexOf is 0-based, so the third record in the list is reported as number 3.
                int indexNow = list.indexOf(localLog) + 1;
                mLogUtil.log("【发送记录】发送第 " + indexNow + " 条使用记录");
                mLogUtil.log("【发送记录】URL：" + url);
                mLogUtil.log("【发送记录】发送请求：" + logString);
                NetRequest request = new NetRequest("log " + localLog.getId(), url);
                request.setBody(logString);
                // execute blocks until the answer arrives. An exception here is caught by the
                // outer handler and ends the whole pass, leaving this record and all later ones
                // stored.
                String response = request.execute(this);
                mLogUtil.log("【发送记录】返回结果：" + response);
                try {
                    // A record is deleted only when the body is non-empty, parses as a JSON object
                    // and has a status field equal to ok; any other answer keeps the record for
                    // resending.
                    if((!TextUtils.isEmpty(response)) &&
                            ((JSONObject)new JSONTokener(response).nextValue()).
                                    getString("status").equals("ok")) {
                        mLogUtil.log("【发送记录】发送成功，删除本地使用记录");
                        this.localLogDao.delete(localLog);
                    }
                } catch (Exception e) {
                    // An unreadable answer keeps this log; the others are still sent.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logUser(String url, String logString) {
        mLogUtil.log("【发送记录】构建LocalLog对象");
        final LocalLog localLog = new LocalLog();
        // The destination is the base plus this path, so a base B becomes B followed by
        // /mos2server/mas/mobile/logUser, and the flush later sends to it unchanged.
        localLog.setLogDest(url + LogService.URL_PATH_LOGUSER);
        localLog.setLogString(logString);
        localLog.setLogTime(new Date().getTime());
        mLogUtil.log("【发送记录】向LOG表中插入LocalLog对象");
        this.localLogDao.insert(localLog);
        // The record is inserted before the flush is queued, so it is already stored even if the
        // send fails.
        Message msg = this.logHandler.obtainMessage();
        msg.what = MSG_COMMIT_ALL_LOGS;
        this.logHandler.sendMessage(msg);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.databaseHelper = new DatabaseHelper(this);
        this.localLogDao = new LocalLogDao(this.databaseHelper);
        // The HandlerThread must be started before getLooper is called, because getLooper waits
        // for the thread to create its looper.
        HandlerThread logThread = new HandlerThread(LOG_TAG);
        logThread.start();
        this.logHandler = new LogHandler(this, logThread.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper drops any queued flush requests, and the records those requests
        // would have sent remain in the database.
        this.logHandler.getLooper().quit();
        this.databaseHelper.close();
    }

    /**
     * Follows the same store-then-flush path as logUser, with the logEvent path appended to the
     * base URL.
     */
    public void postEvent(String url, String log) {
        mLogUtil.log("post event " + log);
        LocalLog localLog = new LocalLog();
        localLog.setLogDest(url + LogService.URL_PATH_POSTEVENT);
        localLog.setLogString(log);
        localLog.setLogTime(new Date().getTime());
        localLog = this.localLogDao.insert(localLog);
        Message msg = this.logHandler.obtainMessage();
        msg.what = MSG_COMMIT_ALL_LOGS;
        this.logHandler.sendMessage(msg);
    }

    public void postLog(String url, String log) {
        mLogUtil.log("postLog " + log);
        LocalLog localLog = new LocalLog();
        localLog.setLogDest(url + LogService.URL_PATH_POSTLOG);
        localLog.setLogString(log);
        localLog.setLogTime(new Date().getTime());
        localLog = this.localLogDao.insert(localLog);
        Message msg = this.logHandler.obtainMessage();
        msg.what = MSG_COMMIT_ALL_LOGS;
        this.logHandler.sendMessage(msg);
    }

    public void postUsageProfile(String url, String log) {
        mLogUtil.log("postUsageProfile " + log);
        LocalLog localLog = new LocalLog();
        localLog.setLogDest(url + LogService.URL_PATH_POSTUSAGEPROFILE);
        localLog.setLogString(log);
        localLog.setLogTime(new Date().getTime());
        localLog = this.localLogDao.insert(localLog);
        Message msg = this.logHandler.obtainMessage();
        msg.what = MSG_COMMIT_ALL_LOGS;
        this.logHandler.sendMessage(msg);
    }
}
