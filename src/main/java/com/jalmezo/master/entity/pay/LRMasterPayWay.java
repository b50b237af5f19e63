/*
 * Collects a smaller set of payment parameters from the referer, the configured game ID and an
 * LRMasterCpPayInfo order, and build maps them to request keys. Unlike LRMasterPayChannel, no
 * signature is added, the amount is passed on as given, and the same value is sent under both
 * amount and checksum.
 */
package com.jalmezo.master.entity.pay;

import android.content.Context;

import com.jalmezo.master.utils.ConfigUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class LRMasterPayWay implements Serializable {

	private static final long serialVersionUID = 1L;
	private String referer;
	private String gameId;
	private String userName;
	private String amount;
	private String gameServerId;
	private String extraData;
	private String money;
	
	private Context context;
	
	private Map<String,Object> map;
	
	private LRMasterCpPayInfo masterPayInfo;
	
	//constructor
	/**
	 * 
	 * @param referer
	 * 渠道
	 * @param payInfo
	 * 订单信息
	 */
		
	public LRMasterPayWay(Context context,String referer,LRMasterCpPayInfo payInfo,Map<String,Object> map){
		
		// payInfo and its getCpUserInfo() must be non-null. Every empty default set here is
		// overwritten below, and build does not read the stored map or Context.
		this.gameId = "";
		this.userName = "";
		this.amount = "";
		this.gameServerId = "";
		this.extraData = "";
		this.context = context;
		
		this.map = map;
		
		this.masterPayInfo = payInfo;
		this.referer = referer;
		
		this.gameId = ConfigUtil.getAppgameAppId(context);
		this.userName = payInfo.getCpUserInfo().getUserName();
		this.amount = payInfo.getAmount();
		this.gameServerId = payInfo.getZoneId();
		this.extraData = payInfo.getExtraData();
		this.money = payInfo.getAmount();
	}
	
	/**
	 * 
	 * 获取需要加密的参数列表
	 * @return Map
	 */
	public Map<String,Object> build(){
		// Builds a new map from the fields as they were set at construction. Values are not read
		// again from masterPayInfo, even if setMasterPayInfo has replaced it.
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("cp", referer);
		params.put("game_id", gameId);
		params.put("username", userName);
		params.put("amount", amount);
		params.put("_server", gameServerId);
		params.put("extra_info", extraData);
		params.put("checksum",money);
		return params;
	}

	public LRMasterCpPayInfo getMasterPayInfo() {
		return masterPayInfo;
	}

	public void setMasterPayInfo(LRMasterCpPayInfo masterPayInfo) {
		this.masterPayInfo = masterPayInfo;
	}

	
	
}
