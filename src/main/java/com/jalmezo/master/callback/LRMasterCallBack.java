/*
 * Generic result callback: onSuccess with a typed value, or onFailed with error info.
 */
package com.jalmezo.master.callback;

import com.jalmezo.master.entity.LRMasterErrorInfo;

public interface LRMasterCallBack<T> {
	void onSuccess(T t);

	void onFailed(LRMasterErrorInfo errorInfo);
}
