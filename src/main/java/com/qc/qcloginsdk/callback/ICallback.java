package com.qc.qcloginsdk.callback;

import org.json.JSONObject;

/**
 * The login SDK's result callback: a code and, where there is one, the result as JSON (may be null).
 */
public interface ICallback {
    void callback(int code, JSONObject data);
}
