/*
 * Plain pair of a package name and a user id, both null until set.
 */
package com.jalmezo.master.entity.user;

public class LRNativeUser {
	private String packgeName;
	private String uid;

	public String getPackgeName() {
		return packgeName;
	}

	public void setPackgeName(String packgeName) {
		this.packgeName = packgeName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
