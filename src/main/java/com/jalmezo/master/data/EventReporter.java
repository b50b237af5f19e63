/*
 * Batches named events in memory and posts them to the common log endpoint, either once ten are
 * queued or once five seconds have passed since the last successful batch. trackEvent attaches
 * device and app attributes plus a signature to each event, enqueues it and calls scheduleReport,
 * which either reports at once or posts one delayed reportNow on the main thread. reportNow takes
 * up to ten events and sends them on a new thread, putting a failed batch back in the queue.
 * Nothing here is persisted, so queued events exist only while the process runs.
 */
package com.jalmezo.master.data;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.jalmezo.master.utils.ConfigUtil;
import com.jalmezo.master.utils.DevicesUtil;
import com.jalmezo.master.utils.ParamterUtils;
import com.jalmezo.master.utils.UIDUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventReporter {

    private static final String TAG = "EventReporter";
    /**
     * volatile so the unlocked check in getInstance sees a fully built instance.
     */
    private static volatile EventReporter instance;

    // 单例模式
    public static EventReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter(context);
                }
            }
        }
        return instance;
    }


    private static final long MAX_DELAY_MS = 5000; // 最大延迟 5 秒
    private static final int BATCH_SIZE = 10; // 每批 10 个事件
    private final Context context;
    private final ConcurrentLinkedQueue<EventModel> eventQueue = new ConcurrentLinkedQueue<>();
    /**
     * True while a delayed reportNow is posted and has not yet run, so a second timer is not
     * posted.
     */
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 0, so the first trackEvent finds the gap far above 5000 ms and reports at once.
     */
    private long lastReportTime = 0;

    private EventReporter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 上报事件（异步、批量、延迟）
     */
    public void trackEvent(String eventName) {
        if (TextUtils.isEmpty(eventName)) return;

        // 1. 获取所有需要的 params 并封装为 EventModel
        EventModel event = new EventModel(eventName);
        // These attributes are collected for every event, but sendBatchToServer sends only the
        // first event's copy.
        event.extraParams.put("uid", UIDUtils.getUid(context));
        event.extraParams.put("app_id", ConfigUtil.getAppgameAppId(context));
        event.extraParams.put("os", ParamterUtils.getOS());
        event.extraParams.put("imei", ParamterUtils.getIMEI(context));
        event.extraParams.put("device_id", ParamterUtils.getDeviceId(context));
        event.extraParams.put("gv", DevicesUtil.getVersionCode(context));
        event.extraParams.put("model", ParamterUtils.getDeviceName());
        event.extraParams.put("ld", ConfigUtil.getChannelId(context));
        event.extraParams.put("osv", Build.VERSION.RELEASE);
        event.extraParams.put("sdkv", "2.0");
        event.extraParams.put("ad_id", "1234");
        event.extraParams.put("sa_gr", "1.0.0");
        event.extraParams.put("ua", ParamterUtils.getUa(context));
        event.extraParams.put("and_id", ParamterUtils.getAndroidID(context));
        event.extraParams.put("oaid", ""); // oaid 暂不获取

        // This per-event sign is later copied to the batch's outer level, where sendBatchToServer
        // replaces it with a newly computed one.
        String sign = ParamterUtils.getSign(context, event.extraParams);
        event.extraParams.put("sign", sign);
        // ConcurrentLinkedQueue lets caller threads and upload threads add and poll without locks.
        eventQueue.offer(event);

        // 2. 调度上报任务
        scheduleReport();
    }

    /**
     * 根据条件调度上报
     */
    private void scheduleReport() {
        long currentTime = System.currentTimeMillis();
        boolean shouldReportBySize = eventQueue.size() >= BATCH_SIZE;
        // Example: last report at 10000 ms and now 12000 ms gives 2000 < 5000, so nothing is due
        // yet unless ten events are queued.
        boolean shouldReportByTime = (currentTime - lastReportTime) >= MAX_DELAY_MS;
        Log.d(TAG, "队列数量：" + eventQueue.size());
        if (shouldReportBySize || shouldReportByTime) {
            reportNow();
        } else {
            if (!isRunning.get()) {
                // Remaining part of the window; for the example above, 5000 - 2000 = 3000 ms.
                long delay = MAX_DELAY_MS - (currentTime - lastReportTime);
                // reportNow runs on the main thread, but it only polls the queue there and sends
                // on a new thread.
                mainHandler.postDelayed(this::reportNow, delay);
                isRunning.set(true);
            }
        }
    }

    /**
     * 执行一次批量上报
     */
    private void reportNow() {
        // Cleared first so an event arriving after this point can post a new timer.
        isRunning.set(false);

        if (eventQueue.isEmpty()) {
            return;
        }

        // 取出最多 BATCH_SIZE 个事件
        List<EventModel> batch = new ArrayList<>();
        // With 23 queued, one call takes 10 and leaves 13, which wait for the next trackEvent or
        // flush since nothing reschedules here.
        for (int i = 0; i < BATCH_SIZE && !eventQueue.isEmpty(); i++) {
            batch.add(eventQueue.poll());
        }

        if (batch.isEmpty()) return;

        // 异步上报
        new Thread(() -> {
            try {
                sendBatchToServer(batch);
                // lastReportTime advances only when no exception escapes. A null result from
                // doRequestPost throws, so that batch is put back in the queue.
                lastReportTime = System.currentTimeMillis();
            } catch (Exception e) {
                Log.e(TAG, "上报失败，事件将保留重试", e);

                // 把未成功上传的事件重新放回队列
                for (int i = batch.size() - 1; i >= 0; i--) {
                    eventQueue.offer(batch.get(i));
                }
            }
        }).start();
    }

    /**
     * 实际发送数据到服务器
     */
    private void sendBatchToServer(List<EventModel> events) throws Exception {
        Map<String, Object> data = new HashMap<>();

        // 开始构建数据
        // 1. 复制第一个事件的公共参数放在外层
        if (!events.isEmpty()) {
            // Outer fields come only from the first event, so values that differ in later events
            // of the batch are not sent.
            data.putAll(events.get(0).extraParams);
        }

        List<Map<String, Object>> list = new ArrayList<>();
        for (EventModel event : events) {
            // Each entry carries only the event name and its creation time.
            Map<String, Object> item = new HashMap<>();
            item.put("event", event.event);
            item.put("timestamp", event.timestamp);
            list.add(item);
        }

        data.put("events", list);
        // Computed after the copied fields and the events list are in the map, so the sign covers
        // all of them.
        String sign = ParamterUtils.getSign(context, data);
        data.put("sign", sign);
        // The events list reaches the request body as its toString() text.
        String resultInfo = HttpSyncClient.doRequestPost(context, com.jalmezo.master.http.LRMasterHttp.URL_LOG_COMMON, data);
        Log.e("tag", "上报数据情况：" + resultInfo);
        if (resultInfo == null) {
            throw new Exception("no response from server");
        }
    }

    /**
     * 立即上报一批事件
     */
    public void flush() {
        // Removes every callback on this handler, including the delayed reportNow; reportNow then
        // clears isRunning itself, and flush sends at most one batch of ten.
        mainHandler.removeCallbacksAndMessages(null); // 取消延迟任务
        reportNow();
    }

}
