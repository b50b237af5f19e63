/*
 * Ad result callback; LRMasterSDK's adapter turns a null extra into an empty JSONObject.
 */
package com.jalmezo.master.callback;

import org.json.JSONObject;

public interface LRVideoCallBack {
	void callback(int code, JSONObject extra);
}
