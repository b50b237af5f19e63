/*
 * Stand-in for the carrier one-key (phone number) login SDK, a sign-in service that is not here. A plain stand-in
 * with the members com.qc.qconekeylogin calls: this machine has no carrier network, so pre-login and the auth page
 * answer with a failure code and the app goes on with its other ways to log in.
 */
package com.shlogin.sdk;

import android.content.Context;
import android.util.Log;

import com.shlogin.sdk.tool.LoginUIConfig;

import org.json.JSONObject;

public class OneKeyLoginManager {
    private static final String TAG = "OneKeyLoginManager";
    /** Code of a failure because no carrier network is available. */
    public static final int CODE_NO_CARRIER = 1023;
    private static OneKeyLoginManager instance;

    /** Every answer of the SDK: a code and a JSON text. */
    public interface ResultListener {
        void onResult(int code, String result);
    }

    public static synchronized OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    private static String noCarrier() {
        JSONObject o = new JSONObject();
        try {
            o.put("message", "no carrier network");
        } catch (Exception ignored) {
        }
        return o.toString();
    }

    public void init(Context context, String appId, ResultListener listener) {
        Log.d(TAG, "init appId=" + appId);
        listener.onResult(CODE_NO_CARRIER, noCarrier());
    }

    public void setDebug(boolean debug) {
    }

    public void setTimeOutForPreLogin(int ms) {
    }

    public void getPhoneInfo(ResultListener listener) {
        listener.onResult(CODE_NO_CARRIER, noCarrier());
    }

    public void setAuthThemeConfig(LoginUIConfig portrait, LoginUIConfig landscape) {
    }

    public void openLoginAuth(boolean finishOnDone, ResultListener openResult, ResultListener tokenResult) {
        openResult.onResult(CODE_NO_CARRIER, noCarrier());
    }

    public void finishAuthActivity() {
    }

    public void setLoadingVisibility(boolean visible) {
    }
}
