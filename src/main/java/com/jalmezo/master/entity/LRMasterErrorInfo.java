/*
 * Immutable error value pairing a numeric code with a message; LRMasterSDK fills it from channel
 * status codes.
 */
package com.jalmezo.master.entity;

public class LRMasterErrorInfo {
	private int errorCode;
	private String errorMsg;

	public LRMasterErrorInfo(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
