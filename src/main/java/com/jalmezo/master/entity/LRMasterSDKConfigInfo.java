/*
 * Holds the configuration returned for the SDK: a string key-value map of SDK parameters, plus an
 * error code, a game name and a product debug flag that stays false until set.
 */
package com.jalmezo.master.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LRMasterSDKConfigInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	//SDK配置参数
	private Map<String,String> sdkConfigMap = new HashMap<String,String>();
	//鉴权不成功代码
	private int errorCode;
	//LRMaster后台已上线游戏名
	private String gameName;
	//是否进入产品debug模式
	private boolean proDebug = false;
	
	public LRMasterSDKConfigInfo(){
		super();
	}
	
	/**
	 * A repeated key replaces its earlier value. getSdkConfigMap returns this same map object, so
	 * changes made through it change this object.
	 */
	public void put(String key,String value){
		sdkConfigMap.put(key, value);
	}
	
	public Map<String,String> getSdkConfigMap(){
		return sdkConfigMap;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public boolean isProDebug() {
		return proDebug;
	}

	public void setProDebug(boolean proDebug) {
		this.proDebug = proDebug;
	}
	
	
}
