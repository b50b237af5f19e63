/*
 * Measures offline time through one preference value. leaveEnd stores the current Unix time as
 * text, leaveStart deletes it, and getLeaveTime subtracts the stored time from a given server
 * time. The result reaches the game through callbackTimeFromComeback and the OnOfflineListener set
 * beforehand. Order matters: calling leaveStart before getLeaveTime makes the result 0.
 */
package com.qc.qcsmallsdk.statistics;

import android.text.TextUtils;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcbasecompose.utils.TimeUtil;

/**
 * Offline time: the time from when the game was left (exit, background) until it is played again.
 */
public class StatisticsSdk {

    private static final String KEY_LEAVE_TIME = "qc_small_leave_time";

    private static volatile StatisticsSdk statisticsSdk;

    private OnOfflineListener onOfflineListener;

    public static StatisticsSdk getInstance() {
        if (statisticsSdk == null) {
            synchronized (StatisticsSdk.class) {
                if (statisticsSdk == null) {
                    statisticsSdk = new StatisticsSdk();
                }
            }
        }
        return statisticsSdk;
    }

    /**
     * Seconds from the recorded leave to serverTime (Unix seconds; the device clock when it is not
     * a number); 0 when no leave is recorded.
     */
    public long getLeaveTime(String serverTime) {
        // The stored leave time; if there is none, there is nothing to measure.
        String leave = SharePreUtils.getString(KEY_LEAVE_TIME);
        if (TextUtils.isEmpty(leave)) {
            return 0;
        }
        long now;
        try {
            now = Long.parseLong(serverTime);
        } catch (Exception e) {
            // For example, leave "1000" with serverTime "1300" gives 300; serverTime null or "abc"
            // uses the device clock instead.
            now = TimeUtil.unixTime();
        }
        try {
            // Clamped at 0, so a leave time later than now, as with a device clock ahead of the
            // server, gives 0 rather than a negative; an unparsable stored value also gives 0.
            return Math.max(0, now - Long.parseLong(leave));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 开始游戏：已计算过的离开时间清除
     */
    public void leaveStart() {
        SmallLog.show("StatisticsSdk", "leave start");
        SharePreUtils.remove(KEY_LEAVE_TIME);
    }

    /**
     * 离开游戏：记录离开的时间
     */
    public void leaveEnd() {
        SmallLog.show("StatisticsSdk", "leave end");
        SharePreUtils.putString(KEY_LEAVE_TIME, TimeUtil.unixTimeString());
    }

    public OnOfflineListener getOnOfflineListener() {
        return onOfflineListener;
    }

    public void setOnOfflineListener(OnOfflineListener onOfflineListener) {
        this.onOfflineListener = onOfflineListener;
    }

    public void callbackTimeFromComeback(long time) {
        // Without a listener, the time is dropped.
        if (onOfflineListener != null) {
            onOfflineListener.result(time);
        }
    }

    public interface OnOfflineListener {
        void result(long time);
    }
}
