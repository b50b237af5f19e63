/*
 * Keeps a single game save under one preferences key and syncs it with the server through signed
 * POST requests. saveGameData and forceUpGameData write the local copy first and then upload it,
 * differing only in the force flag and in the path and game id they send. getDataFromService
 * fetches the cloud copy, and getGameData reads the local one without any request. Every result
 * goes to an EditDataCallBack, with code 1 on success and 0 otherwise.
 */
package com.qc.qcsmallsdk.cache;

import android.text.TextUtils;

import com.qc.qcbasecompose.network.HttpCallBack;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.base.BaseModel;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's save: kept on the device and in the cloud (per device uid and user).
 */
public class PerCacheManager extends BaseModel {

    /**
     * Each save overwrites the previous one; there is only one slot.
     */
    private static final String KEY_GAME_DATA = "qc_small_game_data";

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile PerCacheManager perCacheManager;

    public static PerCacheManager getInstance() {
        if (perCacheManager == null) {
            synchronized (PerCacheManager.class) {
                if (perCacheManager == null) {
                    perCacheManager = new PerCacheManager();
                }
            }
        }
        return perCacheManager;
    }

    public void init() {
    }

    /**
     * 保存存档：先存本地，再上传
     */
    public void saveGameData(final String data, final EditDataCallBack callBack) {
        // Stored locally before the upload, so the local copy is kept even when the upload fails.
        SharePreUtils.putString(KEY_GAME_DATA, data);
        upload(data, "", "", 0, callBack);
    }

    /**
     * 强制用本地存档覆盖云端
     */
    public void forceUpGameData(String data, String path, String gameId, EditDataCallBack callBack) {
        SharePreUtils.putString(KEY_GAME_DATA, data);
        // force is 1 here against 0 in saveGameData, and this is the only path that sends a real
        // path and game id; saveGameData sends both as empty strings.
        upload(data, path, gameId, 1, callBack);
    }

    private void upload(final String data, String path, String gameId, int force, final EditDataCallBack callBack) {
        Map<String, Object> map = userMap();
        map.put("data", data == null ? "" : data);
        map.put("path", path == null ? "" : path);
        map.put("game_id", gameId == null ? "" : gameId);
        map.put("force", force);
        // The signature is added last so it covers every other field.
        map.put("sign", HashUtils.getSign(map, SmallManager.getInstance().getSecret()));
        getHttpBuilder()
                .setRequestTime(2, true)
                .setHeads(heads())
                .setTime(10L)
                .build().doPost(Constant.URL_GAME_DATA_SAVE, map, new HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o, int code, String msg) {
                        // Returns the data that was sent, not the server's reply, with a fixed
                        // message.
                        callBack.result(1, "保存成功", data);
                    }

                    @Override
                    public void onError(Object o, int code, String msg) {
                        super.onError(o, code, msg);
                        callBack.result(0, getHttpErrorMsg(code, msg), data);
                    }
                });
    }

    /**
     * 获取云端存档
     */
    public void getDataFromService(String data, String gameId, final EditDataCallBack callBack) {
        Map<String, Object> map = userMap();
        map.put("game_id", gameId == null ? "" : gameId);
        map.put("sign", HashUtils.getSign(map, SmallManager.getInstance().getSecret()));
        getHttpBuilder()
                .setRequestTime(2, true)
                .setHeads(heads())
                .setTime(10L)
                .build().doPost(Constant.URL_GAME_DATA_GET, map, new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String cloud, int code, String msg) {
                        // The cloud save is handed over as the server returned it.
                        callBack.result(1, "获取成功", cloud);
                    }

                    @Override
                    public void onError(String cloud, int code, String msg) {
                        super.onError(cloud, code, msg);
                        callBack.result(0, getHttpErrorMsg(code, msg), null);
                    }
                });
    }

    /**
     * 本地存档
     */
    public void getGameData(EditDataCallBack callBack) {
        String data = SharePreUtils.getString(KEY_GAME_DATA);
        // Null and empty both count as no save: code 0 with the no-save message and null data.
        if (TextUtils.isEmpty(data)) {
            callBack.result(0, "暂无存档", null);
        } else {
            callBack.result(1, "获取成功", data);
        }
    }

    /**
     * Unlike PayModel's base fields it sends no ld value, and openid is always present, empty
     * while signed out.
     */
    private Map<String, Object> userMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", SmallManager.getInstance().getAppId());
        map.put("uid", SmallManager.getInstance().getUid());
        String openid = LoginModel.userInfo == null ? null : LoginModel.userInfo.getOpenid();
        map.put("openid", openid == null ? "" : openid);
        map.put("time", TimeUtil.unixTimeString());
        return map;
    }

    public interface EditDataCallBack {
        void result(int code, String msg, String data);
    }
}
