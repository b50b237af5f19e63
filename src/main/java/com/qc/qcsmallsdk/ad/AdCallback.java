package com.qc.qcsmallsdk.ad;

import org.json.JSONObject;

/**
 * code 200 loaded, 201-207 ad events, -1 error.
 */
public interface AdCallback {
    void callback(int code, JSONObject data);
}
