/* Stand-in for the WindMill ad SDK's rewarded video: loads and shows as WMBaseAd does, then plays start, end,
 * reward and close in the order a real video gives them. */
package com.windmill.sdk.reward;

import android.app.Activity;

import com.windmill.sdk.WMBaseAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

public class WMRewardAd extends WMBaseAd<WMRewardAdListener> {

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        super(request.placementId, 1);
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        setListener(listener);
    }

    @Override
    protected void loaded(WMRewardAdListener listener, WindMillError error, String pid) {
        if (error == null) {
            listener.onVideoAdLoadSuccess(pid);
        } else {
            listener.onVideoAdLoadError(error, pid);
        }
    }

    @Override
    protected void played(WMRewardAdListener listener, WindMillError error, String pid, AdInfo info) {
        if (error != null) {
            listener.onVideoAdPlayError(error, pid);
            return;
        }
        listener.onVideoAdPlayStart(info);
        listener.onVideoAdPlayEnd(info);
        listener.onVideoRewarded(info, new WMRewardInfo());
        listener.onVideoAdClosed(info);
    }
}
