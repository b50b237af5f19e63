/*
 * Initialization outcome callback with separate success and failure methods, neither carrying
 * data.
 */
package com.jalmezo.master.callback;

public interface LRMasterInitCallBack {
	void onInitSuccess();

	void onInitFail();
}
