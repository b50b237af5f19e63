/*
 * Gathers device, app and channel identifiers once, in the constructor, and turns them into the
 * parameter map for a login request. The constructor reads each value from the Context and the
 * utility classes and stores it; build() then copies the values under their request keys and adds
 * a signature computed over those entries. The caller's referral map is turned into a JSON string
 * and sent under the "extra" key.
 */
package com.jalmezo.master.entity.user;

import android.content.Context;
import android.os.Build;

import com.jalmezo.master.utils.CNOaidUtils;
import com.jalmezo.master.utils.ConfigUtil;
import com.jalmezo.master.utils.DevicesUtil;
import com.jalmezo.master.utils.LogUtil;
import com.jalmezo.master.utils.ParamterUtils;
import com.jalmezo.master.utils.UIDUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LRMasterLoginChannel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String uid;//用户标识
    private String appId;//应用标识
    private String os;//操作系统
    private String imei;//移动设备识别码
    private String deviceId;//设备ID

    private String gv;
    private String model;//型号
    private String channelId;//渠道包
    private String time;//当前时间
    private String osv;//操作系统版本 Build.VERSION.RELEASE
    private String sdkVersion;//SDKVERSION
    private String adid;//广告
    private String sagr;
    private String ua;
    private String channelName;//渠道
    private String androidId;//android id
    private Context mContext;
    private String data;//CP数据
    private String art;
    private String oaid;
    /**
     * Each call returns a new HashMap, and null values are kept since HashMap allows them. The
     * "sign" entry is put last, so getSign receives the 19 other entries; a key added after that
     * line would not be part of what is signed.
     */
    public Map<String, Object> build() {
        Map<String, Object> options = new HashMap<>();
        options.put("uid", uid);
        options.put("app_id", appId);
        options.put("os", os);
        options.put("imei", imei);
        options.put("device_id", deviceId);
        options.put("gv", gv);
        options.put("model", model);
        options.put("ld", channelId);
        options.put("time", time);
        options.put("osv", osv);
        options.put("sdkv", sdkVersion);
        options.put("ad_id", adid);
        options.put("sa_gr", sagr);
        options.put("ua", ua);
        options.put("channel", channelName);
        options.put("and_id", androidId);
        options.put("oaid", oaid);
        options.put("extra", data);
        options.put("art", art);
        options.put("sign", ParamterUtils.getSign(mContext, options));
        return options;
    }

    /**
     * The request time is taken here, not in build(), so a map built later still carries the
     * construction time.
     */
    public LRMasterLoginChannel(Context context, String cp, String sdkVs, Map<String, String> referralMap) {
        mContext = context;
        channelName = cp;
        data = getJsonToken(referralMap);
        channelId = ConfigUtil.getChannelId(mContext);
        appId = ConfigUtil.getAppgameAppId(mContext);
        uid = UIDUtils.getUid(mContext);
        deviceId = ParamterUtils.getDeviceId(mContext);
        imei = DevicesUtil.getDeviceId(context);
        os = ParamterUtils.getOS();
        model = ParamterUtils.getDeviceName();
        time = ParamterUtils.unixTimeString();
        osv = Build.VERSION.RELEASE;
        sdkVersion = sdkVs;
        adid = "1234";
        ua = ParamterUtils.getUa(mContext);
        sagr = "1";
        androidId = ParamterUtils.getAndroidID(context);
        oaid = CNOaidUtils.getOaid();
        gv = String.valueOf(DevicesUtil.getVersionCode(mContext));
        art = DevicesUtil.getDeviceRtv();
        LogUtil.e("cp:" + cp);
        LogUtil.e("gameId:" + appId);
    }

    /**
     * Copies each entry into a JSON object; an empty map gives "{}" and a null map throws
     * NullPointerException at keySet(). An entry the JSON object rejects is skipped and the rest
     * are still added.
     */
    private String getJsonToken(Map<String, String> referralMap) {
        JSONObject JObject = new JSONObject();
        Set<String> keys = referralMap.keySet();
        for (String key : keys) {
            try {
                JObject.put(key, referralMap.get(key));
            } catch (JSONException ignore) {
            }
        }
        return JObject.toString();
    }

}
