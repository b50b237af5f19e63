/*
 * Builds signed report requests for tracking, game, role, push and ad events and posts them
 * through the HTTP builder inherited from BaseModel. Each upload reads uid, app id and channel
 * from the SmallManager singleton and returns without sending if any of them is empty. It then
 * fills a parameter map and adds a sign from HashUtils.getSign, computed over the other entries
 * with the SDK secret. The request is posted with callbacks that only log. uploadServer also
 * writes server, role and level values back into SmallManager and preferences, and it uses
 * mapToJsonString to build its extra field.
 */
package com.qc.channeltap;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.draletec.MiitHelper;
import com.qc.push.QcPushUtils;
import com.qc.qcbasecompose.network.HttpCallBack;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.base.BaseModel;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.small.entity.InitEntity;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;
import com.jalmezo.master.utils.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Callers get no result from these uploads; every callback only logs, so a failed report is
 * neither retried here nor reported back.
 */
public class LogModel extends BaseModel {
    /**
     * 上传日志
     */
    public void uploadTracking(Context context,String event) {
        // 获取到上下文
        SmallManager.getInstance().getContext();
        SmallLog.show("LogModel", "start to get init data");
        // Gate for the request: an empty uid, app id or channel ends the call with no request and
        // no callback.
        String uid = SmallManager.getInstance().getUid();
        SmallLog.show("LogModel", "the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        SmallLog.show("LogModel", "the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        SmallLog.show("LogModel", "the junhaiChannel is " + junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) {
            return;
        }
        // The tracking request carries five fields before the sign, fewer than the game and ad
        // uploads.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("ld", junhaiChannel);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("event", event);
        // The sign is computed before it is added, so it covers every other entry. A parameter put
        // after this line would be sent without being covered by the sign.
        String sign = HashUtils.getSign(params, SmallManager.getInstance().getSecret());
        params.put("sign", sign);
        getHttpBuilder()
                .setRequestTime(2, true)
                .setTime(10L)
                .build()
                .doPost(Constant.URL_LOG_TRACKING, params, new HttpCallBack<InitEntity>() {
                    // Success only logs the code; the parsed InitEntity is not used.
                    @Override
                    public void onSuccess(InitEntity data, int code, String msg) {
                        SmallLog.show("tracking", "request log success" + code);
                    }

                    @Override
                    public void onError(InitEntity data, int code, String msg) {
                        // super.onError is called before logging, so the base callback's error
                        // handling still runs.
                        super.onError(data, code, msg);
                        SmallLog.show("tracking", "request log error " + code);
                    }
                });
    }

    /**
     * 上传游戏通用日志
     */
    public void uploadGame(Context context,String event,Map<String,Object> text) {
        // 获取到上下文
        SmallManager.getInstance().getContext();
        SmallLog.show("LogModel", "start to get init data");
        // Same gate as uploadTracking: an empty uid, app id or channel returns without sending.
        String uid = SmallManager.getInstance().getUid();
        SmallLog.show("LogModel", "the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        SmallLog.show("LogModel", "the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        SmallLog.show("LogModel", "the junhaiChannel is " + junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("ld", junhaiChannel);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());
        // time is the current Unix time as a string from TimeUtil, taken while the map is built.
        params.put("time", TimeUtil.unixTimeString());
        params.put("event", event);
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("oaid", MiitHelper.getInstance().getOaid());
        params.put("ua", SmallManager.getInstance().getUseragent());
        params.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        // text is sent only when the map is non-null and non-empty, as one JSON string from Gson.
        // For example, {level=3} gives "{\"level\":3}". It is added before the sign, so the sign
        // covers it.
        if (text != null && text.size() > 0) {
            Gson gson = new Gson();
            String text_json = gson.toJson(text);
            params.put("text", text_json);
        }
        // Signed after every field, including text, is in place.
        String sign = HashUtils.getSign(params, SmallManager.getInstance().getSecret());
        params.put("sign", sign);
        getHttpBuilder()
                .setRequestTime(2, true)
                .setTime(10L)
                .build()
                .doPost(Constant.URL_LOG_COMMON, params, new HttpCallBack<InitEntity>() {
                    @Override
                    public void onSuccess(InitEntity data, int code, String msg) {
                        SmallLog.show("MainModel", "request log success" + code);
                    }

                    @Override
                    public void onError(InitEntity data, int code, String msg) {
                        super.onError(data, code, msg);
                        SmallLog.show("MainModel", "request log error " + code);
                    }
                });
    }

    /**
     * 上传角色相关日志
     */
    public void uploadServer(Context context,String event,Map<String,Object> data) {
        // 获取到上下文
        SmallManager.getInstance().getContext();
        SmallLog.show("LogModel", "start to get init data");
        // Same gate as the other uploads. Because it runs before data is read, SmallManager and
        // preferences are left untouched when it fails.
        String uid = SmallManager.getInstance().getUid();
        SmallLog.show("LogModel", "the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        SmallLog.show("LogModel", "the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        SmallLog.show("LogModel", "the junhaiChannel is " + junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) {
            return;
        }
        // This request has time but, unlike the game and ad uploads, no os or device fields.
        HashMap<String,Object> params = new HashMap<>();
        params.put("uid",uid);
        params.put("app_id",appId);
        params.put("ld",junhaiChannel);
        params.put("time",TimeUtil.unixTimeString());
        // data must be non-null. Its server, role and level values are read in their String form,
        // and a null value stays null. "server_id" takes precedence over "serverId". An empty value
        // is replaced by 1, both in the request and in the stored server id.
        if (data.containsKey("server_id")){
            if (TextUtils.isEmpty(str(data.get("server_id")))){
                // The replacement is the Integer 1 in params but the String "1" in SmallManager.
                params.put("server_id",1);
                SmallManager.getInstance().setServerId("1");
                Log.e("tag", "区服id测试值："+params.toString());
            }else{
                // The raw object goes into params, not its string form, so a numeric id keeps its
                // type there.
                params.put("server_id",data.get("server_id"));
                SmallManager.getInstance().setServerId(str(data.get("server_id")));
            }
        }else if (data.containsKey("serverId")){
            if (TextUtils.isEmpty(str(data.get("serverId")))){
                params.put("server_id",1);
                SmallManager.getInstance().setServerId("1");
            }else{
                params.put("server_id",data.get("serverId"));
                SmallManager.getInstance().setServerId(str(data.get("serverId")));
            }
        }
        // The server name follows the same key order and empty rule as the id, but it is not
        // stored in SmallManager.
        if (data.containsKey("server_name")){
            if (TextUtils.isEmpty(str(data.get("server_name")))){
                params.put("server_name",1);
                Log.e("tag", "区服名测试值："+params.toString());
            }else{
                params.put("server_name",data.get("server_name"));
            }
        }else if (data.containsKey("serverName")){
            if (TextUtils.isEmpty(str(data.get("serverName")))){
                params.put("server_name",1);
            }else{
                params.put("server_name",data.get("serverName"));
            }
        }
        // Role id has no empty check, so an empty string is sent and stored as it is.
        if (data.containsKey("role_id")){
            params.put("role_id",data.get("role_id"));
            SmallManager.getInstance().setRoleId(str(data.get("role_id")));
        }else if (data.containsKey("roleId")){
            params.put("role_id",data.get("roleId"));
            SmallManager.getInstance().setRoleId(str(data.get("roleId")));
        }

        // Runs even when data has no role key, and then saves the role id that SmallManager
        // already holds.
        SharedPreferenceUtil.savePreference(context,"role_id",SmallManager.getInstance().getRoleId());


        if (data.containsKey("role_name")){
            params.put("role_name",data.get("role_name"));
            SmallManager.getInstance().setRoleName(str(data.get("role_name")));
        }else if (data.containsKey("roleName")){
            params.put("role_name",data.get("roleName"));
            SmallManager.getInstance().setRoleName(str(data.get("roleName")));
        }
        // Role level is recorded only in SmallManager and is not added to params, though it still
        // reaches the server inside extra.
        if (data.containsKey("role_level")){
            SmallManager.getInstance().setRoleLevel(str(data.get("role_level")));
        }else if (data.containsKey("roleLevel")){
            SmallManager.getInstance().setRoleLevel(str(data.get("roleLevel")));
        }


        // The saved role info string is captured before event, extra and sign are added. It holds
        // only the identity, time, server and role fields, in HashMap toString form.
        Log.e("tag", "角色上报："+params.toString());
        SharedPreferenceUtil.savePreference(context,"lr_roleInfo",params.toString());

        params.put("event",event);
        // extra is a JSON copy of the whole input map, including keys already sent on their own.
        // An empty map adds no extra.
        if (data.size() > 0) {
            JSONObject jsonObject = new JSONObject();
            params.put("extra", mapToJsonString(data));
        }

        // Signed after extra, so the sign covers the JSON copy of data.
        String sign = HashUtils.getSign(params, SmallManager.getInstance().getSecret());
        params.put("sign", sign);
        // The access-token header is added only when a user with a non-empty token is present;
        // otherwise an empty header map is passed.
        Map<String,String> headers = new HashMap<>();
        if(LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            headers.put("access-token",LoginModel.userInfo.getToken());
        }
        getHttpBuilder()
                .setRequestTime(2, true)
                .setHeads(headers)
                .setTime(10L)
                .build()
                .doPost(Constant.URL_LOG_SERVER_ROLE, params, new HttpCallBack<InitEntity>() {
                    @Override
                    public void onSuccess(InitEntity data, int code, String msg) {
                        SmallLog.show("MainModel", "request log success" + code);
                    }

                    @Override
                    public void onError(InitEntity data, int code, String msg) {
                        super.onError(data, code, msg);
                        SmallLog.show("MainModel", "request log error " + code);
                    }
                });
    }

    /**
     * Keeps null as null instead of turning it into "null", so TextUtils.isEmpty treats a missing
     * value as empty.
     */
    private static String str(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Every value other than a server field is sent in its String form, and a null value is
     * left out. For example, {server_id:"", role_id:"7"} gives
     * {"server_id":"1","role_id":"7"}. A null value prints as "null", which is not empty, so it is
     * not replaced.
     */
    public String mapToJsonString(Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // Both key spellings are checked, as in uploadServer, but the key is written back
                // as given, so a serverId entry stays serverId in the JSON.
                if (key.equals("server_id") || key.equals("serverId")) {
                    if (TextUtils.isEmpty(String.valueOf(value))) {
                        jsonObject.put(key, "1");
                        continue;
                    }
                }
                if (key.equals("server_name") || key.equals("serverName")) {
                    if (TextUtils.isEmpty(String.valueOf(value))) {
                        jsonObject.put(key, "1");
                        continue;
                    }
                }
                // In org.json, put with a null value removes the key, which is how null entries
                // drop out of the result.
                jsonObject.put(key, str(value));
            }
            return jsonObject.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 上传推送注册相关日志
     */
    public void uploadPush(Activity activity) {
        SmallLog.show("LogModel", "start to get init data");
        // Same gate on uid, app id and channel as the other uploads.
        String uid = SmallManager.getInstance().getUid();
        SmallLog.show("LogModel", "the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        SmallLog.show("LogModel", "the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        SmallLog.show("LogModel", "the junhaiChannel is " + junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("ld", junhaiChannel);
        params.put("time", TimeUtil.unixTimeString());
        // Without a push register id the method returns without sending anything, even though the
        // gate has passed.
        if (!TextUtils.isEmpty(QcPushUtils.getRegisterId(activity))) {
            params.put("reg_id", QcPushUtils.getRegisterId(activity));
            params.put("channel", QcPushUtils.getChannel());
            // Signed after reg_id and channel are added, so both are covered.
            String sign = HashUtils.getSign(params, SmallManager.getInstance().getSecret());
            params.put("sign", sign);
            Map<String, String> headers = new HashMap<>();
            // Same token rule as uploadServer: the header is present only for a user with a
            // non-empty token.
            if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
                headers.put("access-token", LoginModel.userInfo.getToken());
            }
            getHttpBuilder()
                    .setRequestTime(2, true)
                    .setHeads(headers)
                    .setTime(10L)
                    .build()
                    .doPost(Constant.URL_LOG_PUSH_REG, params, new HttpCallBack<InitEntity>() {
                        @Override
                        public void onSuccess(InitEntity data, int code, String msg) {
                            SmallLog.show("MainModel", "request log success" + code);
                        }

                        @Override
                        public void onError(InitEntity data, int code, String msg) {
                            super.onError(data, code, msg);
                            SmallLog.show("MainModel", "request log error " + code);
                        }
                    });
        }
    }


    /**
     * 上传广告日志上报
     */
    public void uploadAd(Context context, int eventId,int platform,String type,String code_id,String placement_id,String unit_id) {
        // 获取到上下文
        SmallManager.getInstance().getContext();
        SmallLog.show("LogModel", "start to get init data");
        // Same gate on uid, app id and channel as the other uploads.
        String uid = SmallManager.getInstance().getUid();
        SmallLog.show("LogModel", "the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        SmallLog.show("LogModel", "the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        SmallLog.show("LogModel", "the junhaiChannel is " + junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("ld", junhaiChannel);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());
        params.put("code_id",code_id);
        params.put("placement_id",placement_id);
        params.put("unit_id",unit_id);
        // platform and eventId are ints, so they go into params as Integer values, unlike the
        // String event used by the other uploads.
        params.put("platform",platform);
        params.put("type",type);
        params.put("time", TimeUtil.unixTimeString());
        params.put("event", eventId);
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("oaid", MiitHelper.getInstance().getOaid());
        params.put("ua", SmallManager.getInstance().getUseragent());
        params.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        // Signed after all ad and device fields are added.
        String sign = HashUtils.getSign(params, SmallManager.getInstance().getSecret());
        params.put("sign", sign);
        getHttpBuilder()
                .setRequestTime(2, true)
                .setTime(10L)
                .build()
                .doPost(Constant.URL_LOG_AD, params, new HttpCallBack<InitEntity>() {
                    @Override
                    public void onSuccess(InitEntity data, int code, String msg) {
                        // The success log here also prints msg.
                        SmallLog.show("MainModel", "request log success" + code + " " + msg);
                    }

                    @Override
                    public void onError(InitEntity data, int code, String msg) {
                        super.onError(data, code, msg);
                        SmallLog.show("MainModel", "request log error " + code);
                    }
                });
    }

}
