/*
 * Resends the pending events that AnalyticsReporter stored, keeping each one until it is delivered
 * or has failed more than five times. Passes are timed on the main-thread handler, first after 10
 * seconds, the delay doubling after each offline check or incomplete pass up to 300 seconds, for
 * at most six passes; sending runs on a single background thread. Each instance has its own
 * executor and handler callbacks, so separate schedulers work independently on the same stored
 * list.
 */
package com.jalmezo.master.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalmezo.master.utils.ParamterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class RetryScheduler {

    private static final long INITIAL_DELAY_SEC = 10;
    private static final int MAX_RETRY = 5;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so the passes of one scheduler never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public RetryScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    public void scheduleRetry() {
        scheduleRetryInternal(0, INITIAL_DELAY_SEC);
    }

    private void scheduleRetryInternal(int attempt, long delaySec) {
        // attempt runs from 0 to 5, giving at most six passes with delays of 10, 20, 40, 80, 160
        // and 300 seconds, the last capped from 320.
        if (attempt > MAX_RETRY) return;

        mainHandler.postDelayed(() -> {
            // When offline nothing is sent, but the pass still uses up one attempt.
            if (!isNetworkConnected()) {
                long nextDelay = Math.min(delaySec * 2, 300);
                scheduleRetryInternal(attempt + 1, nextDelay);
                return;
            }

            executor.execute(() -> {
                boolean success = sendPendingEvents();
                if (!success) {
                    long nextDelay = Math.min(delaySec * 2, 300);
                    // The next pass is posted back so all timing stays on the main looper.
                    mainHandler.post(() -> scheduleRetryInternal(attempt + 1, nextDelay));
                }
            });
        }, TimeUnit.SECONDS.toMillis(delaySec));
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private boolean sendPendingEvents() {
        AnalyticsReporter analyticsReporter = AnalyticsReporter.getInstance(context);
        List<EventModel> pendingEvents = analyticsReporter.getPendingEvents();

        // An empty list counts as success and ends the chain.
        if (pendingEvents.isEmpty()) return true;

        List<EventModel> toRemove = new ArrayList<>();
        boolean allSuccess = true;

        for (EventModel model : pendingEvents) {
            // retryCount rises by one per failed send, so an event is dropped on the first pass
            // after its sixth failure, when retryCount is 6.
            if (model.retryCount > MAX_RETRY) {
                // 超过最大重试次数，直接丢弃
                toRemove.add(model);
                continue;
            }

            boolean success = sendToServerDirect(model.event, model.params);
            if (success) {
                toRemove.add(model);
            } else {
                // The new count survives only because the whole list is saved below.
                model.retryCount++;
                allSuccess = false;
            }
        }

        // 移除已发送或已超限的事件
        pendingEvents.removeAll(toRemove);
        // 保存更新后的列表
        analyticsReporter.savePendingEvents(pendingEvents);

        return allSuccess;
    }

    /**
     * Same request as AnalyticsReporter.sendToServer: event, the stored params string as json, and
     * a sign over both; any non-empty body counts as success.
     */
    private boolean sendToServerDirect(String event, String jsonData) {
        Map<String, Object> keyValue = new HashMap<>();
        boolean flag;
        try {
            keyValue.put("event", event);
            keyValue.put("json", jsonData);
            String sign = ParamterUtils.getSign(context, keyValue);
            keyValue.put("sign", sign);
            String resultInfo = HttpSyncClient.doRequestPost(context, com.jalmezo.master.http.LRMasterHttp.URL_LOG_COMMON, keyValue);
            flag = TextUtils.isEmpty(resultInfo) ? false : true;
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }
}
