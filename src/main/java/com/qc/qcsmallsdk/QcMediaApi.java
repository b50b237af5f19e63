/*
 * Contract for a media reporting channel. An implementation is initialised with a Context, reports
 * events, purchases, registration and resume, and can return its channel name.
 */
package com.qc.qcsmallsdk;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * A media (attribution) channel's reporting, loaded by class name.
 */
public interface QcMediaApi {
    void init(Context context);

    String getChannel(Context context);

    void onLogEvent(Activity activity, String event, JSONObject params);

    void onPurchase(Activity activity, String name, String productId, int count, String payType, int money);

    void onRegister(Activity activity);

    void onResume(Activity activity);

    void setUserUniqueId(Activity activity, String id);
}
