/*
 * Sends single analytics events to the common log endpoint and, when the device is offline or the
 * send fails, keeps them in a private SharedPreferences list so they can be delivered later. track
 * converts the params to JSON on the caller's thread, then a new thread tries one signed POST; on
 * failure the event is appended to the stored list and a RetryScheduler is started. The list is
 * stored as one JSON array string, read and written through getPendingEvents and
 * savePendingEvents, which RetryScheduler also calls to drain it. One instance per process is
 * created lazily with double-checked locking.
 */
package com.jalmezo.master.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.jalmezo.master.utils.JsonUtil;
import com.jalmezo.master.utils.ParamterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsReporter {
    private static final String PREF_NAME = "analytics_cache";
    private static final String KEY_PENDING_EVENTS = "pending_events";
    /**
     * With 100 events stored, cacheEvent removes index 0 before adding, so the size stays at 100.
     */
    private static final int MAX_CACHE_SIZE = 100; // 防止缓存过大
    /**
     * volatile so the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile AnalyticsReporter INSTANCE;
    private final Context context;
    private final SharedPreferences prefs;

    private AnalyticsReporter(Context context) {
        // Only the application context is kept, since this singleton lives as long as the process.
        this.context = context.getApplicationContext();
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used; later calls return the same instance and ignore
     * their argument.
     */
    public static AnalyticsReporter getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AnalyticsReporter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AnalyticsReporter(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 上报事件
     */
    public void track(String event, Object params) {
        // Conversion happens before the thread starts, so params are captured as they are at call
        // time.
        String json = JsonUtil.toStrJson(params);
        // Each call starts its own thread; no pool limits how many run at once.
        new Thread(() -> {
            try {
                // When offline, no request is made and the event goes straight to the cache.
                if (isNetworkConnected() && sendToServer(context, event, json)) {
                    Log.d("track", "事件请求上报成功");
                } else {
                    // Each failed call creates a new RetryScheduler, so several failures start
                    // several independent retry chains over the same stored list.
                    cacheEvent(new EventModel(event, json));
                    scheduleRetryWork(context);
                }
            } catch (Exception e) {
                Log.e("Analytics", "Track failed", e);
                // An exception takes the same caching path as an ordinary failed send.
                cacheEvent(new EventModel(event, json));
                scheduleRetryWork(context);
            }
        }).start();
    }

    /**
     * 检查网络连接状态
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * 向服务器发送JSON数据
     * @param jsonData 要发送的JSON字符串
     * @return 是否发送成功
     */
    private boolean sendToServer(Context context, String event, String jsonData) {
        // The sign is computed over event and json before it is added, so it does not cover
        // itself.
        Map<String, Object> keyValue = new HashMap<>();
        boolean flag;
        try {
            keyValue.put("event", event);
            keyValue.put("json", jsonData);
            String sign = ParamterUtils.getSign(context, keyValue);
            keyValue.put("sign", sign);
            String resultInfo = HttpSyncClient.doRequestPost(context, com.jalmezo.master.http.LRMasterHttp.URL_LOG_COMMON, keyValue);
            // Any non-empty body counts as delivered; doRequestPost returns null once all its
            // attempts fail.
            flag = TextUtils.isEmpty(resultInfo) ? false : true;
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 缓存事件
     */
    private synchronized void cacheEvent(EventModel event) {
        // Read, change and write happen under this instance's monitor, shared with
        // getPendingEvents and savePendingEvents, so two threads caching at once do not lose an
        // entry.
        List<EventModel> pendingEvents = getPendingEvents();

        // 限制缓存大小，移除最旧的事件
        if (pendingEvents.size() >= MAX_CACHE_SIZE) {
            pendingEvents.remove(0);
        }

        pendingEvents.add(event);
        savePendingEvents(pendingEvents);
    }

    /**
     * 获取待上报的事件
     */
    public synchronized List<EventModel> getPendingEvents() {
        // A missing key yields an empty array, so the first read returns an empty list.
        String json = prefs.getString(KEY_PENDING_EVENTS, "[]");
        return fromJson(json);
    }

    /**
     * 保存待上报事件
     */
    public synchronized void savePendingEvents(List<EventModel> events) {
        String json = toJson(events);
        // apply updates the in-memory value at once, so a later getString in this process already
        // sees the new list.
        prefs.edit()
                .putString(KEY_PENDING_EVENTS, json)
                .apply(); // 异步提交，避免阻塞主线程
    }

    /**
     * 调度重试任务
     */
    private void scheduleRetryWork(Context context) {
        new RetryScheduler(context).scheduleRetry();
    }

    // ================== JSON 工具方法 ==================
    public String toJson(List<EventModel> events) {
        // Null and empty both give "[]", the same default getPendingEvents reads back.
        if (events == null || events.isEmpty()) {
            return "[]";
        }
        JSONArray jsArray = new JSONArray();
        for (EventModel model : events) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("eventName", model.event);

                // 将 params 字符串解析为 JSONObject
                JSONObject params = new JSONObject(model.params);
                obj.put("params", params);

                obj.put("timestamp", model.timestamp);
                obj.put("retryCount", model.retryCount);

                jsArray.put(obj);
            } catch (JSONException e) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("eventName", model.event);

                    // 解析失败时直接放入原始字符串
                    obj.put("params", model.params);
                    obj.put("timestamp", model.timestamp);
                    obj.put("retryCount", model.retryCount);
                    jsArray.put(obj);
                } catch (JSONException ex) {
                    // 忽略
                }
            }
        }
        return jsArray.toString();
    }

    /**
     * Reverses toJson; missing fields get defaults: eventName "", params "{}", timestamp 0,
     * retryCount 0.
     */
    public static List<EventModel> fromJson(String strJson) {
        if (strJson == null || strJson.trim().isEmpty()) {
            return new ArrayList<>();
        }

        try {
            JSONArray jsonArray = new JSONArray(strJson);
            List<EventModel> result = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                // If any element is not an object this throws, and the catch below discards the
                // whole list.
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                EventModel item = new EventModel();
                item.event = jsonObj.optString("eventName", "");

                if (jsonObj.has("params")) {
                    Object paramsObj = jsonObj.get("params");
                    if (paramsObj instanceof JSONObject) {
                        // A nested object comes back as its compact JSON text.
                        item.params = paramsObj.toString();
                    } else if (paramsObj instanceof String) {
                        item.params = (String) paramsObj;
                    } else {
                        // Numbers, booleans and other values are kept as their string form.
                        item.params = paramsObj != null ? paramsObj.toString() : "{}";
                    }
                } else {
                    item.params = "{}";
                }

                item.timestamp = jsonObj.optLong("timestamp", 0L);
                item.retryCount = jsonObj.optInt("retryCount", 0);
                result.add(item);
            }
            return result;
        } catch (JSONException e) {
            // A corrupt stored string reads as empty, so the next cacheEvent saves a list holding
            // only its new event.
            Log.e("EventModelParser", "Failed to parse JSON", e);
            return new ArrayList<>();
        }
    }

}
