/*
 * Reports role events (create, enter server, level up) to the role endpoint and builds a JSON
 * summary of role and screen state. reportRoleInfo copies the caller's role fields into an
 * LRMasterRoleInfo and sends nothing if that copy fails; otherwise it signs and posts a flat
 * parameter map. In this code getJSON is used only for logging, and it accepts a null role by
 * filling in empty strings.
 */
package com.jalmezo.master.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.jalmezo.master.entity.LRMasterRoleInfo;
import com.jalmezo.master.entity.user.LRMasterPlatformSubUserInfo;
import com.jalmezo.master.enums.LRMasterGameAction;
import com.jalmezo.master.http.LRHttpCallBack;
import com.jalmezo.master.http.LRHttpRequestAsyTask;
import com.jalmezo.master.http.LRMasterHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleInfoSubmitUtils {

    /**
     * 提交角色信息
     * 创建角色、进入服务器、升级上报接口
     */
    public static void reportRoleInfo(final Context mContext, final LRMasterGameAction action, final LRMasterPlatformSubUserInfo subUserInfo) {
        // The log line is written before the null check, so it also appears for calls that end up
        // reporting nothing.
        Log.e("tag", "cp上报信息：" + getJSON(mContext, subUserInfo));
        LRMasterRoleInfo roleInfo = null;
        if (subUserInfo != null) {
            try {
                roleInfo = new LRMasterRoleInfo();
                roleInfo.setRoleId(subUserInfo.getRoleId());
                roleInfo.setRoleName(subUserInfo.getRoleName());
                // The level string must parse as an integer. For example "12" works, while "",
                // null or "lv12" throws, and the catch then drops the report.
                roleInfo.setRoleLevel(Integer.valueOf(subUserInfo.getGameLevel()));
                roleInfo.setServerId(subUserInfo.getZoneId());
                roleInfo.setServerName(subUserInfo.getZoneName());

            } catch (Exception e) {
                Log.e("tag", "角色上报异常：" + e.toString());
                roleInfo = null;
            }
        }
        // A null subUserInfo or any conversion error leaves roleInfo null, so no request is sent
        // and the caller gets no signal.
        if (roleInfo == null) {
            return;
        }
        Map<String, Object> rparams = new HashMap<>();
        rparams.put("app_id", ConfigUtil.getAppgameAppId(mContext));
        rparams.put("uid", UIDUtils.getUid(mContext));
        rparams.put("ld", ConfigUtil.getChannelId(mContext));
        rparams.put("role_id", roleInfo.getRoleId());
        rparams.put("role_name", roleInfo.getRoleName());
        rparams.put("role_level", roleInfo.getRoleLevel());
        rparams.put("server_id", roleInfo.getServerId());
        rparams.put("server_name", roleInfo.getServerName());
        // Any other action value adds no event field, yet the request is still signed and sent.
        switch (action) {
            case CREATE_ROLE:
                //创建角色
                rparams.put("event","createRole");
                break;
            case ENTER_SERVER:
                //进入服务器
                rparams.put("event","roleLogin");
                break;
            case LEVEL_UP:
                //角色升级
                rparams.put("event","upgradeRole");
                break;
        }
        // Signed after the event is added, so event is covered by the signature. Unlike the event
        // report, no device or time fields are included.
        rparams.put("sign", ParamterUtils.getSign(mContext, rparams));

        // The response and cancellation are only logged, and nothing is retried.
        LRHttpRequestAsyTask.newInstance().doPost(mContext, LRMasterHttp.URL_REPORT_ROLE, rparams, new LRHttpCallBack() {
            @Override
            public void onResponse(String result) {
                Log.e("tag", "角色上报结果：" + result);
            }

            @Override
            public void onCancel() {
                Log.e("tag", "上报角色取消");
            }
        });

    }


    public static String getJSON(Context mContext, LRMasterPlatformSubUserInfo roleInfo) {
        JSONObject json = new JSONObject();
        try {
            // screens is "1" for portrait and "2" for every other orientation, including landscape
            // and undefined.
            if (isScreenOriatationPortrait(mContext)) {
                json.put("screens", "1");
            } else {
                json.put("screens", "2");
            }
            if (roleInfo != null) {
                json.put("role_id", roleInfo.getRoleId());
                json.put("role_name", roleInfo.getRoleName());
                json.put("role_level", roleInfo.getGameLevel());
                json.put("role_vip", roleInfo.getVipLevel());
                json.put("role_power", roleInfo.getPower());
                json.put("server_id", roleInfo.getZoneId());
                json.put("server_name", roleInfo.getZoneName());
            } else {
                // Empty strings keep the same key set when no role is given, so readers see every
                // field either way.
                json.put("role_id", "");
                json.put("role_name", "");
                json.put("role_level", "");
                json.put("role_vip", "");
                json.put("role_power", "");
                json.put("server_id", "");
                json.put("server_name", "");
            }
            json.put("game_id", ConfigUtil.getAppgameAppId(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static boolean isScreenOriatationPortrait(Context context) {
        // Reads the configuration at call time, so the result follows the orientation current when
        // the method runs.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
