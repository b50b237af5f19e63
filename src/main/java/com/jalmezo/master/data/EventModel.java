/*
 * Mutable record for one analytics event, used by AnalyticsReporter, RetryScheduler and
 * EventReporter; the two-argument constructor stamps time and zero retries, while the one-argument
 * form creates extraParams and leaves params null.
 */
package com.jalmezo.master.data;

import java.util.HashMap;
import java.util.Map;

public class EventModel {
    public String event;
    public String params;
    public long timestamp;
    public int retryCount;
    public Map<String, Object> extraParams;

    /**
     * Used by fromJson, which sets every field itself.
     */
    public EventModel() {}
    public EventModel(String event, String params) {
        this.event = event;
        this.params = params;
        this.timestamp = System.currentTimeMillis();
        this.retryCount = 0;
    }
    public EventModel(String event) {
        this.event = event;
        this.timestamp = System.currentTimeMillis();
        this.extraParams = new HashMap<>();
    }
}
