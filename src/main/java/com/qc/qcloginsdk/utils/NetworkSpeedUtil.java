/*
 * Measures how many bytes this app's uid receives per second, using TrafficStats on a Timer
 * thread, and sends each reading to the handler. startShowNetSpeed seeds lastBytes and lastTime,
 * then schedules a task every 1000 ms after a 1000 ms delay. Each tick diffs against the previous
 * sample and then stores the new one. The timer runs until stopTimerTask is called, and starting
 * again cancels the previous timer first.
 */
package com.qc.qcloginsdk.utils;

import android.app.Activity;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Every second posts the download speed of this app (what = 100, obj = text like "120.5KB/s") to the handler.
 */
public class NetworkSpeedUtil {
    private static final int NETWORK_SPEED = 100;
    private final Activity mActivity;
    private final Handler mHandler;
    private Timer mTimer;
    private long lastBytes;
    private long lastTime;

    public NetworkSpeedUtil(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public void startShowNetSpeed() {
        // Cancels any running timer so two tasks never update lastBytes and lastTime at once.
        stopTimerTask();
        lastBytes = rxBytes();
        lastTime = System.currentTimeMillis();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long bytes = rxBytes();
                long now = System.currentTimeMillis();
                // Clamped to at least 1 ms so a zero interval cannot divide by zero.
                long ms = Math.max(1, now - lastTime);
                // For example, 153600 bytes over 1000 ms gives 153600 * 1000 / 1000 / 1024 = 150.0
                // KB/s.
                float kbPerSecond = (bytes - lastBytes) * 1000f / ms / 1024f;
                lastBytes = bytes;
                lastTime = now;
                Message msg = mHandler.obtainMessage();
                msg.what = NETWORK_SPEED;
                // String.format uses the default locale, so the decimal separator may be a comma.
                msg.obj = String.format("%.1fKB/s", kbPerSecond);
                mHandler.sendMessage(msg);
            }
        }, 1000, 1000);
    }

    public void stopTimerTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private long rxBytes() {
        long bytes = TrafficStats.getUidRxBytes(mActivity.getApplicationInfo().uid);
        // Where per-uid stats are unsupported both samples read 0, so every tick reports 0.0KB/s.
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }
}
