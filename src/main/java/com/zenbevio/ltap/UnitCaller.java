/*
 * Turns SDK results into JSON strings and delivers each one to Unity through
 * UnityPlayer.UnitySendMessage, always to the same Unity object, with the receiving method chosen
 * by name. Each callback builds a JSONObject with a success flag plus result or error fields.
 * Paired success and failure callbacks share one method name, so Unity tells them apart by
 * success. If a put throws, the exception is caught and printed, and the keys put before it are
 * still sent.
 */
package com.zenbevio.ltap;

import android.os.Bundle;

import com.jalmezo.master.entity.LRMasterErrorInfo;
import com.jalmezo.master.entity.user.LRMasterGotUserInfo;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class UnitCaller {
    /**
     * Exceptions from the send are printed and swallowed, so a failed delivery never reaches the
     * SDK callback that triggered it.
     */
    public static void sendMessageToUnity(String methodName, String message){
        try {
            UnityPlayer.UnitySendMessage("LongRuiSdk", methodName, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initCallback(boolean success){
        JSONObject json = new JSONObject();
        try {
            json.put("success", success);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessageToUnity("LRSdkInitCallback", json.toString());
    }
    public static void switchAccountCallback(){
        JSONObject json = new JSONObject();
        sendMessageToUnity("LRSdkSwitchAccountCallback", json.toString());
    }
    /**
     * A null info throws at getOpenid and is caught, so Unity gets only success true.
     */
    public static void loginSuccessCallback(LRMasterGotUserInfo info){
        JSONObject json = new JSONObject();
        try {
            json.put("success", true);
            json.put("openId", info.getOpenid());
            json.put("authCode", info.getAuthCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessageToUnity("LRSdkLoginCallback", json.toString());
    }
    /**
     * This method has no null check, unlike payFailCallback; a null info is caught as an exception
     * and only success false is sent.
     */
    public static void loginFailCallback(LRMasterErrorInfo info){
        JSONObject json = new JSONObject();
        try {
            json.put("success", false);
            json.put("errCode", info.getErrorCode());
            json.put("errMsg", info.getErrorMsg());
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessageToUnity("LRSdkLoginCallback", json.toString());
    }

    public static void paySuccessCallback(Bundle bundle){
        JSONObject json = new JSONObject();
        try {
            json.put("success", true);
            if (bundle != null) {
                // Entries are copied after success is set, so a Bundle key named success
                // overwrites the true flag. A put that fails for one key is caught inside the
                // loop, and the remaining keys are still copied.
                for (String key : bundle.keySet()) {
                    try {
                        json.put(key, bundle.get(key));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessageToUnity("LRSdkPayCallback", json.toString());
    }
    public static void payFailCallback(LRMasterErrorInfo info){
        JSONObject json = new JSONObject();
        try {
            json.put("success", false);
            if (info != null) {
                json.put("errCode", info.getErrorCode());
                json.put("errMsg", info.getErrorMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessageToUnity("LRSdkPayCallback", json.toString());
    }

    /**
     * errMsg is added only for a failed quit with non-null info. Bridge passes an empty string, so
     * a cancel sends an empty errMsg and a confirmed quit sends success alone.
     */
    public static void quitCallback(boolean success, String info){
        JSONObject json = new JSONObject();
        try {
            json.put("success", success);
            if (!success && info != null) {
                json.put("errMsg", info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessageToUnity("LRSdkQuitCallback", json.toString());
    }

    public static void logoutSuccessCallback(String s){
        JSONObject json = new JSONObject();
        try {
            json.put("success", true);
            json.put("result", s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessageToUnity("LRSdkLogoutCallback", json.toString());
    }
    public static void logoutFailCallback(LRMasterErrorInfo info){
        JSONObject json = new JSONObject();
        try {
            json.put("success", false);
            if (info != null) {
                json.put("errCode", info.getErrorCode());
                json.put("errMsg", info.getErrorMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessageToUnity("LRSdkLogoutCallback", json.toString());
    }
    /**
     * info is stored as a string value, so the SDK's extra JSON that Bridge passes reaches Unity
     * as escaped text inside msg and needs its own parse.
     */
    public static void loadVideoCallback(boolean success, String info){
        JSONObject json = new JSONObject();
        try {
            json.put("success", success);
            json.put("msg", info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessageToUnity("LRSdkLoadVideoCallback", json.toString());
    }
    /**
     * Has the same layout as loadVideoCallback; msg carries the show result's extra JSON or the
     * load-failure reason as text.
     */
    public static void showVideoCallback(boolean success, String info){
        JSONObject json = new JSONObject();
        try {
            json.put("success", success);
            json.put("msg", info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMessageToUnity("LRSdkShowVideoCallback", json.toString());
    }
}
