/*
 * Gathers the parameters of one payment order. It takes identity and device values from the
 * utility classes, the game's order details from an LRMasterCpPayInfo, and channel data serialised
 * to JSON. The constructor reads everything once, so the timestamp and device values are those at
 * construction time. build then maps each field to its request key and adds a signature from
 * ParamterUtils.getSign, computed over those entries.
 */
package com.jalmezo.master.entity.pay;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jalmezo.master.utils.CNOaidUtils;
import com.jalmezo.master.utils.ConfigUtil;
import com.jalmezo.master.utils.DevicesUtil;
import com.jalmezo.master.utils.LogUtil;
import com.jalmezo.master.utils.ParamterUtils;
import com.jalmezo.master.utils.UIDUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付请求参数
 */
public class LRMasterPayChannel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sdkVersion;

	private String uid;// 玩家uid

	private String appId;// (game id)游戏ID

	private String deviceId;// (device id）唯一标识, 对应device_id

	private String imei;//设备号码

	private String os;// (OS) 系统类型

	private String osv;// (OSV）操作系统版本,对应osv

	private String model;// (型号）平台型号,对应model

	private String time;// 时间戳, 对应time

	private String channelId;// （渠道id）玩家注册的渠道信息,对应ld

	private String gv;//(游戏版本code)

	private String adid;// （广告id）

	private String androidId;// (安卓id）

	private String channelName;// (渠道name) 对应channel

	private String data;// (渠道信息） 对应channel_extra
	
	private String oaid;  //(oaid)

	private String gameServerId;// (游戏区服) 对应server

	private String cpOrderId;// (游戏订单号) 对应cp_trade_sn

	private String productId;// （商品id）对应commodity_id

	private String productName;// (商品名称）对应commodity

	private String amount;// (金额)

	private String roleId;// (角色id） 角色id

	private String roleName;// (角色名）对应role_name 角色名称

	private String serverName;// （游戏分区)对应server_name

	private String extend;// (透传信息)对应extend

	private String payType;// (支付渠道)对应pay_type

	private String notifyURL;// （游戏回调地址）对应notify_url

	private LRMasterCpPayInfo masterPayInfo;

	private Context context;

	// constructor

	public LRMasterPayChannel(Context context, String channelName, String sdkVersion, String payType,
			LRMasterCpPayInfo payInfo, Map<String, Object> cdata) {
		// These empty defaults are replaced further down by values read from payInfo.
		this.amount = "";
		this.gameServerId = "";
		this.roleName = "";
		this.roleId = "";

		this.context = context;
		// cdata must be non-null, because mapToJson iterates its key set directly.
		this.data = mapToJson(cdata);

		this.masterPayInfo = payInfo;

		this.appId = ConfigUtil.getAppgameAppId(context);
		this.uid = UIDUtils.getUid(context);
		this.deviceId = ParamterUtils.getDeviceId(context);
		this.imei = DevicesUtil.getDeviceId(context); //获取IMEI
		this.os = ParamterUtils.getOS();
		this.model = ParamterUtils.getDeviceName();
		this.time = ParamterUtils.unixTimeString();
		this.osv = Build.VERSION.RELEASE;
		this.sdkVersion = sdkVersion;
		this.androidId = ParamterUtils.getAndroidID(context);
		// payInfo and its getCpUserInfo() must be non-null here, since both are dereferenced
		// without checks.
		this.roleName = payInfo.getCpUserInfo().getRoleName();
		this.roleId = payInfo.getCpUserInfo().getRoleId();
		// convertAmount drops any fractional part and the result is multiplied by 100, so "12.99"
		// becomes 12 and then "1200". A non-numeric amount makes Integer.valueOf throw
		// NumberFormatException, and construction fails.
		this.amount = String.valueOf(convertAmount(payInfo.getAmount()) * 100);
		this.gameServerId = payInfo.getZoneId();
		this.cpOrderId = payInfo.getCpOrderId();
		this.productId = payInfo.getProductId();
		this.productName = payInfo.getProductName();
		this.serverName = payInfo.getZoneName();
		this.channelName = channelName;
		// A null or empty extend is sent as an empty string.
		if (!TextUtils.isEmpty(payInfo.getExtend())) {
			this.extend = payInfo.getExtend();
		} else {
			this.extend = "";
		}
		this.payType = payType;
		this.gv = String.valueOf(DevicesUtil.getVersionCode(context));
		this.channelId = ConfigUtil.getChannelId(context);
		// The advertising ID is the fixed string "1234", while oaid is read from CNOaidUtils.
		this.adid = "1234"; // 广告id
		this.oaid = CNOaidUtils.getOaid();
		this.notifyURL = payInfo.getDeveloperUrl();
	}

	/**
	 * 获取需要加密的参数列表
	 * 
	 * @return Map
	 */
	public Map<String, Object> build() {
		// Each call builds a fresh map and a fresh signature, but time and the device values are
		// the ones captured by the constructor.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);// 玩家uid
		params.put("app_id", appId);// (game id)游戏ID
		params.put("device_id", deviceId);// (device id）唯一标识, 对应device_id
		params.put("os", os);// (OS) 系统类型
		params.put("osv", osv);// (OSV）操作系统版本,对应osv
		params.put("sdkv", sdkVersion);// (sdk版本）
		params.put("gv", gv);// (游戏版本编号)
		params.put("model", model);// (型号）平台型号,对应model
		params.put("ld", channelId);// （渠道id）玩家注册的渠道信息,对应ld
		params.put("imei",imei);//设备号
		params.put("time", time);// 时间戳, 对应time
		params.put("ad_id", adid);// （广告id）
		params.put("and_id", androidId);// (安卓id）
		params.put("channel", channelName);// (渠道name) 对应channel
		params.put("oaid",oaid); //oaid
		params.put("channel_extra", data);// (渠道信息） 对应channel_extra
		params.put("server", gameServerId);// (游戏区服) 对应server
		params.put("cp_trade_sn", cpOrderId);// (游戏订单号) 对应cp_trade_sn
		params.put("commodity_id", productId);// （商品id）对应commodity_id
		params.put("commodity", productName);// (商品名称）对应commodity
		params.put("money", amount);// (金额)
		params.put("role_id", roleId);// (角色id） 角色id
		params.put("role_name", roleName);// (角色名）对应role_name 角色名称
		params.put("server_name", serverName);// （游戏分区)对应server_name
		params.put("extend", extend);// (透传信息)对应extend
		params.put("pay_type", payType);// (支付渠道)对应pay_type
		params.put("notify_url", notifyURL);// （游戏回调地址）对应notify_url

		// The sign is computed from the map as it stands before the sign key itself is added, so
		// any new entry must be put above this line to be passed to getSign.
		String sign = ParamterUtils.getSign(context, params);
		params.put("sign", sign);
		return params;
	}

	public LRMasterCpPayInfo getMasterPayInfo() {
		return masterPayInfo;
	}

	public void setMasterPayInfo(LRMasterCpPayInfo masterPayInfo) {
		this.masterPayInfo = masterPayInfo;
	}

	/**
	 * 金额进行提前处理，只保留整数部分
	 */
	private int convertAmount(String amountParam) {

		// 默认认为是元
		if (amountParam.contains(".")) {
			return Integer.valueOf(amountParam.split("\\.")[0]);
		} else {
			return Integer.valueOf(amountParam);
		}

	}

	/**
	 * map转为json字符串
	 */
	public String mapToJson(Map<String, Object> map) {
		JSONObject jsonObj = new JSONObject();

		// A key whose value JSONObject.put rejects is skipped, so the JSON holds only the keys
		// that could be written. An empty map yields "{}".
		for (String key : map.keySet()) {
			try {
				jsonObj.put(key, map.get(key));
			} catch (JSONException e) {
				// 跳过无法写入的键
			}
		}
		LogUtil.i("Tony", "got-pay-data-json:" + jsonObj.toString());
		return jsonObj.toString();
	}

}
