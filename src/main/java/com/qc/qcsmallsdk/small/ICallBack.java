/*
 * Result callback: an int code and a JSONObject of data.
 */
package com.qc.qcsmallsdk.small;

import org.json.JSONObject;

public interface ICallBack {
    void result(int code, JSONObject data);
}
