/*
 * HTTP request callback: onResponse gets the response text, and onCancel carries no data.
 */
package com.jalmezo.master.callback;

public interface LRMasterHttpCallBack {
	void onResponse(String response);

	void onCancel();
}
