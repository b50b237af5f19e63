/*
 * Mutable order description that the game builds before paying: buyer, product, zone, amount and
 * pass-through strings. LRMasterSDK.doPayBySDK hands the whole object to the server order request,
 * then reads most fields back to call the channel's buy, so the values set here reach both. Unset
 * int fields stay 0 and all others stay null.
 */
package com.jalmezo.master.entity.pay;

import com.jalmezo.master.entity.user.LRMasterCpUserInfo;

public class LRMasterCpPayInfo {
	/**
	 * Must be set before doPayBySDK, whose success path reads role id, name, game level and VIP
	 * level from it with no null check.
	 */
	private LRMasterCpUserInfo cpUserInfo;
	private String developerUrl;
	/**
	 * Decimal amount as text; doPayBySDK turns it into Math.round(Double.parseDouble(amount) *
	 * 100), so "6" gives 600 and "0.99" gives 99, while null or non-numeric text gives 0.
	 */
	private String amount;
	private int ratio;
	private String productName;
	private String productDesc;
	private String productId;
	private String appName;
	private String zoneId;
	private String zoneName;
	private String cpOrderId;
	private String extraData;
	/**
	 * Passed to the channel buy call as the quantity; 0 if never set.
	 */
	private int count;
	private String productNameNoCount;
	private String extend;
	private String terminalId;

	public LRMasterCpUserInfo getCpUserInfo() {
		return cpUserInfo;
	}

	public void setCpUserInfo(LRMasterCpUserInfo cpUserInfo) {
		this.cpUserInfo = cpUserInfo;
	}

	public String getDeveloperUrl() {
		return developerUrl;
	}

	public void setDeveloperUrl(String developerUrl) {
		this.developerUrl = developerUrl;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}

	public void setProductNameNoCount(String productNameNoCount) {
		this.productNameNoCount = productNameNoCount;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}
}
