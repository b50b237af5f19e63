/*
 * Server order result: doPayBySDK uses orderId for the channel buy and for the success Bundle's
 * key_order_id.
 */
package com.jalmezo.master.entity.pay;

import org.json.JSONObject;

public class LRMasterGotPayInfo {
	private String orderId;
	private JSONObject jsonObject;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}
}
