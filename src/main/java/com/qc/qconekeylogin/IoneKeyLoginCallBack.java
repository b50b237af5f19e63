/*
 * Receives the one-key login outcome: success, a failure stage code, or an alternate-login choice.
 */
package com.qc.qconekeylogin;

import org.json.JSONObject;

public interface IoneKeyLoginCallBack {
    void success(JSONObject object);
    void fail(int code, String msg);
    void otherWayClickCallBack(int code, JSONObject object);
}
