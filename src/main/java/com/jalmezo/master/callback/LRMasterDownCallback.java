/*
 * Download result callback: onSuccess receives result text, and onFaile carries no details.
 */
package com.jalmezo.master.callback;

public interface LRMasterDownCallback {
	void onSuccess(String result);

	void onFaile();
}
