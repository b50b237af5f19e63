/* Stand-in for what the WindMill ad SDK's interstitial and rewarded video share: an ad loads when the SDK is
 * started and the placement is set, shows once per load, and tells its listener later on the main thread. */
package com.windmill.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

public abstract class WMBaseAd<L> {
    private final String placementId;
    private final int adType;
    private L listener;
    private boolean ready;

    protected WMBaseAd(String placementId, int adType) {
        this.placementId = placementId;
        this.adType = adType;
    }

    /** Tells the listener how loading went: error is null when the ad loaded. */
    protected abstract void loaded(L listener, WindMillError error, String pid);

    /** Tells the listener how showing went: error is null when the ad played (info then describes it). */
    protected abstract void played(L listener, WindMillError error, String pid, AdInfo info);

    protected void setListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final String pid = placementId;
        final WindMillError error = !WindMillAd.sharedAds().isStarted()
                ? new WindMillError(WindMillError.ERROR_NOT_INIT, "sdk not init")
                : TextUtils.isEmpty(pid) ? new WindMillError(WindMillError.ERROR_PLACEMENT, "placementId is empty") : null;
        WindMillAd.post(new Runnable() {
            @Override
            public void run() {
                ready = error == null;
                if (listener != null) {
                    loaded(listener, error, pid);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        final String pid = placementId;
        final boolean canShow = ready && activity != null && !activity.isFinishing();
        ready = false;
        WindMillAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (canShow) {
                    played(listener, null, pid, new AdInfo(pid, adType));
                } else {
                    played(listener, new WindMillError(WindMillError.ERROR_NOT_READY, "ad not ready"), pid, null);
                }
            }
        });
    }
}
