/*
 * Single-method callback signalling that a step has finished, with no result.
 */
package com.jalmezo.master.callback;

public interface LRMasterPrivateCallBack {
	void onFinish();
}
