/*
 * Callback giving a status code and a JSON result object.
 */
package com.qc.qcsmallsdk.inter;

import org.json.JSONObject;

public interface IQcCallback {
    void callback(int status, JSONObject result);
}
