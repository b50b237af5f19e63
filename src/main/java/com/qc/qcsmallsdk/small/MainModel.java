/*
 * Sends the SDK's startup requests: both init variants post a signed map of app and device fields
 * to the v1 or v2 init address, and getServiceTime posts a smaller signed map for the server
 * clock. Each builds its map, adds a sign over all other entries using the app secret, and posts
 * it; the outcome reaches the callback as a code, a message and the parsed entity or null.
 */
package com.qc.qcsmallsdk.small;

import android.os.Build;
import android.text.TextUtils;

import com.draletec.MiitHelper;
import com.qc.qcbasecompose.network.HttpCallBack;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.base.BaseModel;
import com.qc.qcsmallsdk.small.entity.InitEntity;
import com.qc.qcsmallsdk.small.entity.ServiceTimeEntity;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Init and server time requests. Result codes: 1 success, else the reply's ret, the HTTP status or
 * -1 when the server was not reached.
 */
public class MainModel extends BaseModel {

    public void init(InitCallBack initCallBack) {
        requestInit(Constant.URL_INIT, initMap(), initCallBack);
    }

    /**
     * 融合方式的初始化：同时上报联合渠道
     */
    public void union_bn_tap_init(InitCallBack initCallBack) {
        // Sent only when non-empty, so an unset union channel leaves the map the same as plain
        // init's.
        Map<String, Object> map = initMap();
        if (!TextUtils.isEmpty(SmallManager.getInstance().getUnionChannel())) {
            map.put("channel", SmallManager.getInstance().getUnionChannel());
        }
        requestInit(Constant.URL_UNION_INIT, map, initCallBack);
    }

    /**
     * A new map per call, so the union request's extra channel entry never carries into a later
     * plain init.
     */
    private Map<String, Object> initMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SmallManager.getInstance().getUid());
        map.put("app_id", SmallManager.getInstance().getAppId());
        map.put("ld", SmallManager.getInstance().getJunhaiChannel());
        map.put("os", DeviceInfoManager.getInstance().getOS());
        map.put("imei", DeviceInfoManager.getInstance().getIMEI());
        map.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        map.put("gv", SmallManager.getInstance().getGameVersion());
        map.put("model", DeviceInfoManager.getInstance().getDeviceName());
        map.put("time", TimeUtil.unixTimeString());
        map.put("osv", Build.VERSION.RELEASE);
        map.put("sdkv", SmallManager.getInstance().getSdkVersion());
        map.put("sa_gr", SmallManager.getInstance().sgVerision);
        map.put("ua", SmallManager.getInstance().getUseragent());
        map.put("art", DeviceInfoManager.getDeviceRtv());
        map.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        map.put("is_pad", SmallManager.getInstance().getIsPad());
        // When the SDK type is 2, oaid is left out entirely rather than sent empty.
        if (SmallManager.getInstance().getSdkType() != 2) {
            map.put("oaid", MiitHelper.getInstance().getOaid());
        }
        return map;
    }

    private void requestInit(String url, Map<String, Object> map, final InitCallBack initCallBack) {
        // The sign must be added last: it covers only the entries already in the map, so anything
        // put after it would be unsigned.
        map.put("sign", HashUtils.getSign(map, SmallManager.getInstance().getSecret()));
        getHttpBuilder()
                .setRequestTime(2, true)
                .setTime(10L)
                .build().doPost(url, map, new HttpCallBack<InitEntity>() {
                    @Override
                    public void onSuccess(InitEntity data, int code, String msg) {
                        // Passes 1 with whatever entity arrived, null included, unlike
                        // getServiceTime, which reports 0 for a null entity.
                        initCallBack.result(1, msg, data);
                    }

                    @Override
                    public void onError(InitEntity data, int code, String msg) {
                        super.onError(data, code, msg);
                        // An error carrying code 1 is remapped to 0, so the callback never sees
                        // the success code on failure; any other code, such as 404 or -1, passes
                        // through unchanged.
                        initCallBack.result(code == 1 ? 0 : code, getHttpErrorMsg(code, msg), null);
                    }
                });
    }

    public void getServiceTime(final GetServiceCaallBack callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", SmallManager.getInstance().getAppId());
        map.put("sa_gr", SmallManager.getInstance().sgVerision);
        map.put("time", TimeUtil.unixTimeString());
        // Signed over app_id, sa_gr and time only; no device fields go with the clock request.
        map.put("sign", HashUtils.getSign(map, SmallManager.getInstance().getSecret()));
        getHttpBuilder()
                .setRequestTime(2, true)
                .setTime(10L)
                .build().doPost(Constant.URL_SERVICE_TIME, map, new HttpCallBack<ServiceTimeEntity>() {
                    @Override
                    public void onSuccess(ServiceTimeEntity data, int code, String msg) {
                        // A success reply without a body becomes code 0, so code 1 here always
                        // comes with a non-null entity.
                        callBack.result(data == null ? 0 : 1, msg, data);
                    }

                    @Override
                    public void onError(ServiceTimeEntity data, int code, String msg) {
                        super.onError(data, code, msg);
                        callBack.result(code == 1 ? 0 : code, getHttpErrorMsg(code, msg), null);
                    }
                });
    }

    /**
     * The entity is null on every error path, but code 1 can still come with a null entity.
     */
    public interface InitCallBack {
        void result(int code, String msg, InitEntity initEntity);
    }

    /**
     * The entity is null whenever the code is not 1.
     */
    public interface GetServiceCaallBack {
        void result(int code, String msg, ServiceTimeEntity serviceTimeEntity);
    }
}
