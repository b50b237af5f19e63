/*
 * Builds a crash or error report from the channel name, the game ID and device details, and sends
 * it to the log endpoint. getInstance keeps one shared record: the constructor gathers the device
 * fields on the first call only, while every call rewrites content from its message and extra
 * items. buildLogParams turns the record into request parameters, and commit sends them by an
 * asynchronous GET through LRGetRequestAsyTask.
 */
package com.jalmezo.master.entity;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jalmezo.master.api.LRMasterBaseSDK;
import com.jalmezo.master.callback.LRMasterHttpCallBack;
import com.jalmezo.master.http.LRGetRequestAsyTask;
import com.jalmezo.master.http.LRMasterHttp;
import com.jalmezo.master.utils.ConfigUtil;
import com.jalmezo.master.utils.DevicesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 跟踪记录器
 */
public class LRMasterLogTrackInfo {
    private String platform = "3";//游戏平台
    /**
     * 登录
     */
    public static final String KEY_METHOD_LOGIN = "login";
    /**
     * 退出
     */
    public static final String KEY_METHOD_EXIT = "exit";
    /**
     * 支付
     */
    public static final String KEY_METHOD_PAY = "pay";
    /**
     * 提交
     */
    public static final String KEY_METHOD_SUBMIT = "submit";
    /**
     * 初始化
     */
    public static final String KEY_METHOD_INIT = "init";
    /**
     * 未知崩溃
     */
    public static final String KEY_METHOD_UNKNOWN_CRASH = "unknownCrash";


    private String referer;//用户渠道
    private String device_model;//机型
    private String device_carrier;//运营商
    private String device_network;//网络状态
    private String device_resolution;//系统分辨率
    private String device_os;//系统版本
    private String content;
    private String gid;//游戏ID
    private String sdkver;//SDK版本
    private String device_imei;

    private String gameId;
    private Context context;

    private static Object[] objects = new Object[0];

    private static volatile LRMasterLogTrackInfo logTrackInfo = null;

    /**
     * The device fields come from the first call. Each call sets the record's content to its own
     * message and items.
     */
    public static LRMasterLogTrackInfo getInstance(Context context,LRMasterBaseSDK masterSDK, String method, String errMessage, ArrayList<Object> objectArrayList){
        // Double-checked locking on the volatile field. Because the constructor runs once, the
        // Context, SDK and method passed on later calls are not used.
        if (logTrackInfo == null){
            synchronized(objects){
                if (logTrackInfo == null){
                    logTrackInfo = new LRMasterLogTrackInfo(context, masterSDK, method,errMessage,objectArrayList);
                }
            }
        }
        // Runs on every call, including the first, so content always matches the latest errMessage
        // and list even though the device fields are reused.
        logTrackInfo.content = logTrackInfo.buildErrMsg(errMessage,objectArrayList);
        return logTrackInfo;
    }

    /**
     * 构造方法
     * @param context 上下文
     * @param method 错误方法
     * @param baseSDK 渠道
     */
    private LRMasterLogTrackInfo(Context context, LRMasterBaseSDK baseSDK, String method, String errMessage, ArrayList<Object> objectArrayList){
        this.context = context;
        //渠道
        this.referer = baseSDK.getChannelName();
        //游戏ID
        this.gameId = ConfigUtil.getAppgameAppId(context);
        //机型
        this.device_model = DevicesUtil.getPhoneModel();
        //系统分辨率
        this.device_resolution = DevicesUtil.getDisplay(context);
        //运营商
        switch (DevicesUtil.getCarrierType(context)) {
            case 1:// 中国移动
                this.device_carrier = "移动";
                break;
            case 2:// 中国联通
                this.device_carrier = "联通";
                break;
            case 3:// 中国电信
                this.device_carrier = "电信";
                break;
        }
        this.device_network = DevicesUtil.buildNetworkState(context);
        // If reading the device ID throws, "XXXX" is stored so that construction still completes.
        try {
            device_imei = DevicesUtil.getDeviceId(context);
        } catch (Exception e) {
            device_imei = "XXXX";
        }

        device_os = DevicesUtil.getSysVersion();
        content = buildErrMsg(errMessage,objectArrayList);
    }

    /**
     * 获取错误信息
     */
    private String buildErrMsg(String errMessage,ArrayList<Object> objectArrayList){
        // A null or empty list returns errMessage unchanged. Otherwise each item's toString is
        // appended after a tab, e.g. "fail" with [3, "x"] gives "fail\t3\tx".
        if(objectArrayList == null || objectArrayList.size()==0){
            return errMessage;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(errMessage);
        for(Object object: objectArrayList){
            sb.append("\t");
            sb.append(object.toString());
        }
        return sb.toString();
    }

    /**
     * The report type is always unknownCrash, whatever method was passed, and device_os is the
     * fixed value "1". The system version goes under device_ver, and ld is read from ConfigUtil on
     * each call.
     */
    public Map<String, Object> buildLogParams(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("app_id",this.gameId);
        params.put("type",KEY_METHOD_UNKNOWN_CRASH);
        params.put("referer",this.referer);
        params.put("device_model",this.device_model);
        params.put("device_resolution",this.device_resolution);
        params.put("device_os","1");
        params.put("device_carrier",this.device_carrier);
        params.put("device_network",this.device_network);
        params.put("content",this.content);
        params.put("device_ver",this.device_os);
        //渠道信息
        params.put("ld", ConfigUtil.getChannelId(context));
        Log.e("tag", "上传日志信息："+params.toString());
        return params;
    }

    /**
     * 提交信息
     */
    public void commit(){
        // Exceptions thrown while starting the request are caught and only logged. On a response,
        // the callback logs it and shows a short toast using the stored Context, and onCancel only
        // logs.
        try {
            LRGetRequestAsyTask.newInstance().doGET(LRMasterHttp.URL_COMMIT_LOG, buildLogParams(), new LRMasterHttpCallBack() {

                @Override
                public void onResponse(String response) {
                    Log.e("tag", "提交日志成功："+response);
                    Toast.makeText(context, "出现未知异常", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                    Log.e("tag", "提交日志失败");
                }

            });
        } catch (Exception e) {
            Log.e("tag", "请求日志提交接口报错"+e.toString());
        }
    }

}
