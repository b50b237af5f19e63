/*
 * Single-method callback carrying a result code and its JSON data.
 */
package com.qc.qcloginsdk;

import org.json.JSONObject;

public interface QDCallBack {
    void cannelResult(int code, JSONObject data);
}
