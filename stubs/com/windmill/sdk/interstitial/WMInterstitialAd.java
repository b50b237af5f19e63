/* Stand-in for the WindMill ad SDK's interstitial: loads and shows as WMBaseAd does, then plays start, end and
 * close in the order a real interstitial gives them. */
package com.windmill.sdk.interstitial;

import android.app.Activity;

import com.windmill.sdk.WMBaseAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

public class WMInterstitialAd extends WMBaseAd<WMInterstitialAdListener> {

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        super(request.placementId, 2);
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        setListener(listener);
    }

    @Override
    protected void loaded(WMInterstitialAdListener listener, WindMillError error, String pid) {
        if (error == null) {
            listener.onInterstitialAdLoadSuccess(pid);
        } else {
            listener.onInterstitialAdLoadError(error, pid);
        }
    }

    @Override
    protected void played(WMInterstitialAdListener listener, WindMillError error, String pid, AdInfo info) {
        if (error != null) {
            listener.onInterstitialAdPlayError(error, pid);
            return;
        }
        listener.onInterstitialAdPlayStart(info);
        listener.onInterstitialAdPlayEnd(info);
        listener.onInterstitialAdClosed(info);
    }
}
