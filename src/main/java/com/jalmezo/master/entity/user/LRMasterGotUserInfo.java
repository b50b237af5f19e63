/*
 * Login result handed to the game. status and uid have setters only, while authCode and openid can
 * also be read back; status is 0 until set.
 */
package com.jalmezo.master.entity.user;

public class LRMasterGotUserInfo {
	private int status;
	private String authCode;
	private String openid;
	private String uid;

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
