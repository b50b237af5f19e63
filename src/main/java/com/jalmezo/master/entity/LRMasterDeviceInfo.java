/*
 * Collects a device identifier, a manufacturer-model string, the OS name and the OS version into
 * one shared instance. getInstance creates that instance once and keeps the Context from the first
 * call. buildDeviceInfo must then be called to fill the fields. The fields stay null until then,
 * and the getters and toString only read them.
 */
package com.jalmezo.master.entity;

import android.content.Context;
import android.text.TextUtils;

import com.jalmezo.master.utils.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用户设备信息
 */
public class LRMasterDeviceInfo {
	/**
	 * 设备ID
	 */
	private String deviceId;
	/**
	 * 设备厂商和型号
	 */
    private String device;
    /**
     * 系统类型
     */
    private String os;
    /**
     * 系统版本
     */
    private String osVersion;

	private Context context;
	private static Object[] objectses = new Object[0];
	
	private static volatile LRMasterDeviceInfo deviceInfo = null;

	/**
	 * Double-checked locking on the volatile field: the outer check skips the lock once the
	 * instance exists, and the inner check stops two racing threads from both constructing it. A
	 * Context passed on a later call is ignored.
	 */
	public static LRMasterDeviceInfo getInstance(Context context){
		if (deviceInfo == null){
			synchronized(objectses){
				if (deviceInfo == null){
					deviceInfo = new LRMasterDeviceInfo(context);
				}
			}
		}
		return deviceInfo;
	}
    
	/**
	 * 构造方法
	 */
    private LRMasterDeviceInfo(Context context){
		this.context = context;
    }

	public LRMasterDeviceInfo buildDeviceInfo(){
		String imei = DeviceUtil.getIMEI(context);//获取IMEI
		// When no IMEI is available (null or empty), a UUID from DeviceUtil is used instead.
		if(TextUtils.isEmpty(imei)){
			imei = DeviceUtil.getDeviceUUID(context);//获取UUID
		}
		this.deviceId = imei;
		// Each part is stripped of spaces, tabs and line breaks and then URL-encoded, e.g.
		// manufacturer "Xiao Mi" and model "M1" give "XiaoMi-M1".
		this.device = getString(DeviceUtil.getMobileManufacturer()) + "-"+ getString(DeviceUtil.getMobileModel());
		this.os = "android";
		this.osVersion = DeviceUtil.getSystemVersionRelease();
		return deviceInfo;
	}


	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("deviceId:").append(this.deviceId).append("\n")
		.append("device:").append(this.device).append("\n")
		.append("os:").append(this.os).append("\n")
		.append("osVersion:").append(this.osVersion);
		return stringBuilder.toString();
	}
	/**
	 * 获取设备ID
	 * @return 设备ID
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * 获取设备制造商和型号
	 * @return 设备厂商和型号
	 */
	public String getDevice() {
		return device;
	}

	/**
	 * 获取系统类型
	 *
	 * @return 系统类型
	 */
	public String getOs() {
		return os;
	}

	/**
	 * 获取系统版本
	 * @return 系统版本
	 */
	public String getOsVersion() {
		return osVersion;
	}

	/**
	 * 获取能够URL编码的字符串
	 *
	 * @param string 需转码的字符串
	 * @return 转码后的字符串，原字符串为空时返回unknown
	 */
	private String getString(String string) {
		String prefix = "unknown";
		String trimmed = string.replaceAll("\\\\s*|\\t|\\r|\\n","").replaceAll(" ", "");
		String encoded = "unknown";
		try {
			encoded = URLEncoder.encode(trimmed, "utf-8");
		} catch (UnsupportedEncodingException e) {
			// 编码失败时保留unknown
		}
		// An empty input returns "unknown", and if encoding throws, encoded also stays "unknown".
		return !TextUtils.isEmpty(string) ? encoded : prefix;
	}
	
}
