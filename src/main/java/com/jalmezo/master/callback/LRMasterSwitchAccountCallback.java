/*
 * LRMasterSDK notifies it when the channel logs out without the game's logout call.
 */
package com.jalmezo.master.callback;

public interface LRMasterSwitchAccountCallback {
	void onSwitchSuccess();
}
