/* Stand-in for the WindMill ad SDK's rewarded video: loads when the SDK is started and the placement
 * is set, then plays start, end, reward and close in the order a real video gives them. */
package com.windmill.sdk.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

public class WMRewardAd {
    private final WMRewardAdRequest request;
    private WMRewardAdListener listener;
    private boolean ready;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.request = request;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final String pid = request.placementId;
        final WindMillError error = !WindMillAd.sharedAds().isStarted()
                ? new WindMillError(WindMillError.ERROR_NOT_INIT, "sdk not init")
                : TextUtils.isEmpty(pid) ? new WindMillError(WindMillError.ERROR_PLACEMENT, "placementId is empty") : null;
        WindMillAd.post(new Runnable() {
            @Override
            public void run() {
                ready = error == null;
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onVideoAdLoadSuccess(pid);
                } else {
                    listener.onVideoAdLoadError(error, pid);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        final String pid = request.placementId;
        final boolean canShow = ready && activity != null && !activity.isFinishing();
        ready = false;
        WindMillAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!canShow) {
                    listener.onVideoAdPlayError(new WindMillError(WindMillError.ERROR_NOT_READY, "ad not ready"), pid);
                    return;
                }
                AdInfo info = new AdInfo(pid, 1);
                listener.onVideoAdPlayStart(info);
                listener.onVideoAdPlayEnd(info);
                listener.onVideoRewarded(info, new WMRewardInfo(true));
                listener.onVideoAdClosed(info);
            }
        });
    }
}
