/*
 * Exit-dialog callback; LRMasterSDK.quit calls quit on status 0 and cancel otherwise.
 */
package com.jalmezo.master.callback;

public interface LRMasterQuitCallBack {
	void quit();

	void cancel();
}
