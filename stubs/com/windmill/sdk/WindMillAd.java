/* Stand-in for the WindMill (Sigmob) ad SDK entry point: only the members LogicSigmob calls. */
package com.windmill.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class WindMillAd {
    private static final WindMillAd INSTANCE = new WindMillAd();
    private String appId;

    public interface WindMillAdInitListener {
        void onInitSuccess();

        void onInitFailed(int errorCode, String errorMsg);
    }

    public static WindMillAd sharedAds() {
        return INSTANCE;
    }

    public void setAdult(boolean adult) {
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
    }

    public void setIsAgeRestrictedUser(WindMillUserAgeStatus status) {
    }

    public void setUserGDPRConsentStatus(WindMillConsentStatus status) {
    }

    /** Starts the SDK; an empty app id fails, as the real SDK rejects it. */
    public void startWithAppId(Context context, final String appId, final WindMillAdInitListener listener) {
        final boolean ok = context != null && !TextUtils.isEmpty(appId) && !"null".equals(appId);
        this.appId = ok ? appId : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onInitSuccess();
                } else {
                    listener.onInitFailed(WindMillError.ERROR_INIT, "appId is empty");
                }
            }
        });
    }

    public String getOaidVersion() {
        return "stand-in";
    }

    /** Whether startWithAppId succeeded (the ad objects refuse to load otherwise). */
    public boolean isStarted() {
        return appId != null;
    }

    /** Listener events come on the main thread, later, as the real SDK delivers them. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
