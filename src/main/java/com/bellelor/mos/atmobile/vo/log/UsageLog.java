/*
 * Records page visits in a session: addTrack appends a Track for each page and sets the previous
 * track's duration from the gap between calls, and closeUsageLog fills in the last track's
 * duration, the total session time and the exit page. Both methods are synchronized on the
 * instance and share lastTrackTime and firstTrackTime, which are transient and so are left out of
 * serialization.
 */
package com.bellelor.mos.atmobile.vo.log;

import java.io.Serializable;
import java.util.ArrayList;

public class UsageLog implements Serializable {
    private String uid;
    private String appId;
    private String deviceId;
    private String appVer;
    private String containerVer;
    private long totalDuration;
    private String exitPageId;
    private ArrayList<Track> tracks;
    /**
     * Zero means no track has been added yet; addTrack relies on that to recognise its first call.
     */
    private transient long lastTrackTime;
    private transient long firstTrackTime;

    /**
     * One page visit; its duration stays 0 until the next addTrack or closeUsageLog measures it.
     */
    public static class Track implements Serializable {
        int orderNo;
        String pageId;
        long duration;
    };

    private UsageLog(){}

    public static UsageLog createUsageLog(String uid, String appId,
                                          String deviceId, String appVer, String containerVer){
        UsageLog ulog = new UsageLog();

        ulog.uid = uid;
        ulog.appId = appId;
        ulog.deviceId = deviceId;
        ulog.appVer = appVer;
        ulog.containerVer = containerVer;

        ulog.tracks = new ArrayList<Track>();
        ulog.totalDuration = 0;
        ulog.lastTrackTime = 0;
        ulog.firstTrackTime = 0;

        return  ulog;
    }

    /**
     * Example: calls at t=1000 and then t=4000 give track 0 a duration of 3000 and append track 1
     * with orderNo 1 and duration 0.
     */
    public synchronized void addTrack(String pageId){
        Track track = new Track();
        track.pageId = pageId;

        if(lastTrackTime == 0) // This is the first call.
        {
            if(tracks.size() > 0) {
                // A non-empty list while lastTrackTime is still 0 breaks the rule that the first
                // call sets the start time.
                throw new IllegalArgumentException("Should never happen");
            }

            lastTrackTime = System.currentTimeMillis();
            firstTrackTime = lastTrackTime;
            track.orderNo = 0;
        }
        else
        {
            Track lastTrack = tracks.get(tracks.size() - 1);
            long currentTime = System.currentTimeMillis();
            lastTrack.duration = currentTime - lastTrackTime;
            lastTrackTime = currentTime;
            track.orderNo = lastTrack.orderNo+1;
        }

        // The track for the current time will always be no duration, preparing for the next call
        tracks.add(track);
    }


    /**
     * Can be called more than once, and each call remeasures the last track and the total up to
     * now; with no tracks it leaves totalDuration at 0 and exitPageId null.
     */
    public synchronized void closeUsageLog(){
        if(tracks.size() == 0 )
        {
            // No track, do not update the exit page id.
            return;
        }

        long currentTime = System.currentTimeMillis();
        Track lastTrack = tracks.get(tracks.size() - 1);
        lastTrack.duration = currentTime - lastTrackTime;
        // The total is measured from the first addTrack, so a first call at 1000 and a close at
        // 9000 give 8000.
        totalDuration = currentTime - firstTrackTime;
        exitPageId = lastTrack.pageId;
    }

    public String getUid() {return uid;}
    public String getAppId() {return appId;}
    public String getDeviceId() {return deviceId;}
    public String getAppVer() {return appVer;}
    public String getContainerVer() {return containerVer;}
    public long getTotalDuration() {return totalDuration;}
    public String getExitPageId() {return exitPageId;}
    /**
     * Returns the live list rather than a copy, so callers also see tracks added later.
     */
    public ArrayList<Track> getTracks() {return tracks;}
}
