/*
 * Connects the WindMill ad SDK to the ILibAdInterface contract for rewarded video and interstitial
 * ads. The info-stream and lifecycle methods are left empty. init must run first so the SDK starts
 * with the app id read from manifest meta-data. For each ad type, a load call stores its caller
 * and installs an SDK listener, and a show call stores a second caller that receives playback
 * events; both callers get integer codes plus JSON built by QcAdApi. A per-type flag records
 * whether an ad is loaded, so show either plays a ready ad or loads one through a one-off callback
 * that plays it on 200, and closing an ad clears the flag and reloads for the stored load caller.
 */
package com.qc.qcadsdk.sigmob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.qc.qcsmallsdk.QcAdApi;
import com.qc.qcsmallsdk.ad.AdCallback;
import com.qc.qcsmallsdk.ad.ILibAdInterface;
import com.qc.qcsmallsdk.utils.SysTools;
import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillConsentStatus;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.WindMillUserAgeStatus;
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.interstitial.WMInterstitialAdRequest;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

import org.json.JSONObject;

public class LogicSigmob implements ILibAdInterface {
    private static final String TAG="SigmobAd";
    /**
     * Created on the first rewarded load and then reused, so its request keeps the placement id
     * passed on that first load, even if later calls pass another one.
     */
    private WMRewardAd mRewardVideoAd;
    /**
     * Created on the first interstitial load and reused in the same way as the rewarded ad object.
     */
    private WMInterstitialAd mInterstitialAd;
    /**
     * Raw SIGMOB_PLACEMENTID meta-data value, read again on each load or show; callers cut off its
     * first three characters, so a value shorter than three characters makes substring throw.
     */
    private String mCodeId;
    /**
     * The two load callbacks hold the last load caller and are reused for reloads after a close.
     * The two show callbacks hold the last show caller and receive play, click, reward, close and
     * error codes.
     */
    private AdCallback loadVideoCallBack,interstitialLoadVideoCallBack,rewardVideoCallback,interstitialVideoCallback;
    /**
     * Set true only in a load-success listener and cleared on close, load error or play error, so
     * a later load either skips the SDK or reloads.
     */
    private boolean isLoadVideoSuccess=false,isLoadInterstitalVideoSuccess=false;
    /**
     * Counters that allow only one load error per ad type to reach the load caller. They are only
     * ever incremented, so the limit holds for this object's whole life.
     */
    private int loadCount=0,loadInterstitalCount=0;

    @Override
    public void init(Context context){
        Log.d(TAG,"LogicSigmob start init");
        // Age, personalization and consent flags are set before startWithAppId so the SDK has them
        // when it starts.
        WindMillAd.sharedAds().setAdult(true);
        WindMillAd.sharedAds().setPersonalizedAdvertisingOn(true);
        WindMillAd.sharedAds().setIsAgeRestrictedUser(WindMillUserAgeStatus.WindAgeRestrictedStatusNO);
        WindMillAd.sharedAds().setUserGDPRConsentStatus(WindMillConsentStatus.ACCEPT);
        // The result of starting the SDK is only logged and is never passed to any AdCallback, so
        // callers cannot tell whether init failed.
        WindMillAd.sharedAds().startWithAppId(context, SysTools.getMetaData(context,"SIGMOB_APPID"),new WindMillAd.WindMillAdInitListener(){
            @Override
            public void onInitSuccess() {
                Log.d(TAG,"LogicSigmob onInitSuccess");
            }

            @Override
            public void onInitFailed(int errorCode, String errorMsg) {
                Log.d(TAG,"LogicSigmob onInitFailed:errorCode="+errorCode+"====errorMsg:"+errorMsg);
            }
        });
        Log.d(TAG,"sigmob_oaid_version："+WindMillAd.sharedAds().getOaidVersion()+"===sigmobAppId:"+
                SysTools.getMetaData(context,"SIGMOB_APPID"));
    }

    @Override
    public void loadRewardVideoAd(final Activity activity,final String codeId,final String extra,final AdCallback iCallBack){
        Log.e(TAG,"LogicSigmob start loadRewardVideoAd");
        loadVideoCallBack=iCallBack;
        // The codeId argument is not used to pick the placement; the id always comes from manifest
        // meta-data.
        mCodeId = SysTools.getMetaData(activity,"SIGMOB_PLACEMENTID");

        if(!isLoadVideoSuccess){
            // the placement id is the meta-data value without its first three characters
            loadVideo(activity,mCodeId.substring(3, mCodeId.length()),extra,iCallBack);
        } else {
            // an ad is loaded already: the caller hears 200 at once
            iCallBack.callback(200, QcAdApi.makeResultJsonObj(mCodeId.substring(3, mCodeId.length()), "", "", "RewardedVideo",0,extra));
        }
    }

    /**
     * Each call installs a new listener that captures this call's codeId, extra and iCallBack,
     * then starts a load. The listener closures also read the shared fields when events arrive.
     */
    private void loadVideo(final Activity activity, final String codeId, final String extra, final AdCallback iCallBack){
        if(mRewardVideoAd == null) {
            Log.e(TAG,"创建mRewardVideoAd对象");
            // WMRewardAdRequest takes the placement id, an empty user id and null options; only
            // this first codeId is ever used for the request.
            mRewardVideoAd = new WMRewardAd(activity, new WMRewardAdRequest(codeId, "", null));
        }
        mRewardVideoAd.setRewardedAdListener(new WMRewardAdListener() {
            @Override
            public void onVideoAdLoadSuccess(final String placementId) {
                Log.d(TAG,"------onVideoAdLoadSuccess------"+placementId);
                isLoadVideoSuccess=true;
                // The 200 goes to iCallBack first, then also to the current show caller if one is
                // set. When a show triggered this load, iCallBack is the one-off wrapper that
                // plays the ad.
                iCallBack.callback(200, QcAdApi.makeResultJsonObj(codeId, "", "", "RewardedVideo",0,extra));
                if (rewardVideoCallback == null) {
                    Log.d(TAG,"------onVideoAdLoadSuccess rewardVideoCallback为空------:"+placementId);
                } else {
                    rewardVideoCallback.callback(200, QcAdApi.makeResultJsonObj(codeId, "", "", "RewardedVideo",0, extra));
                }
            }

            @Override
            public void onVideoAdPlayEnd(AdInfo adInfo) {
                Log.d(TAG,"------onVideoAdPlayEnd------");
                if (rewardVideoCallback == null) {
                    Log.d(TAG,"------onVideoAdPlayEnd rewardVideoCallback为空------");
                } else {
                    // 206 is sent when playback ends. The JSON carries the network placement id,
                    // network name and ad type from AdInfo, instead of the empty values used for
                    // load results.
                    rewardVideoCallback.callback(206, QcAdApi.makeResultJsonObj(codeId,
                            adInfo.getNetworkPlacementId(), adInfo.getNetworkName(),
                            "RewardedVideo",adInfo.getAdType(), extra));
                }
            }

            @Override
            public void onVideoAdPlayStart(AdInfo adInfo) {
                Log.d(TAG,"------onVideoAdPlayStart------");
                if (rewardVideoCallback == null) {
                    Log.d(TAG,"------onVideoAdPlayStart rewardVideoCallback为空------");
                } else {
                    // 205 is sent when playback starts.
                    rewardVideoCallback.callback(205, QcAdApi.makeResultJsonObj(codeId, adInfo.getNetworkPlacementId(),
                            adInfo.getNetworkName(), "RewardedVideo",adInfo.getAdType(), extra));
                }
            }

            @Override
            public void onVideoAdClicked(AdInfo adInfo) {
                Log.d(TAG,"------onVideoAdClicked------");
                if (rewardVideoCallback == null) {
                    Log.d(TAG,"------onVideoAdClicked rewardVideoCallback为空------");
                } else {
                    // 202 is sent on click.
                    rewardVideoCallback.callback(202, QcAdApi.makeResultJsonObj(codeId,
                            adInfo.getNetworkPlacementId(), adInfo.getNetworkName(),
                            "RewardedVideo",adInfo.getAdType(), extra));
                }
            }

            @Override
            public void onVideoAdClosed(AdInfo adInfo) {
                Log.d(TAG,"------onVideoAdClosed------");
                // The flag is cleared before the reload below, so loadRewardVideoAd takes the load
                // branch and does not report a cached 200.
                isLoadVideoSuccess=false;
                if(loadVideoCallBack!=null){
                    Log.d(TAG,"------onVideoAdClosed 重新加载广告loadVideo------");
                    // This reload installs a new listener whose iCallBack is the stored load
                    // caller, so the next 200 goes there and not to a one-off show wrapper.
                    loadRewardVideoAd(activity,codeId,extra,loadVideoCallBack);
                }
                if (rewardVideoCallback == null) {
                    Log.d(TAG,"------onVideoAdClosed rewardVideoCallback奖励回调对象为空--------");
                } else {
                    // 201 is sent on close, after the reload has already been started.
                    rewardVideoCallback.callback(201, QcAdApi.makeResultJsonObj(codeId, adInfo.getNetworkPlacementId() , adInfo.getNetworkName(), "RewardedVideo",adInfo.getAdType(), extra));
                }
            }

            @Override
            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo rewardInfo) {
                Log.d(TAG,"------onVideoRewarded------");
                if (rewardVideoCallback == null) {
                    Log.d(TAG,"------onVideoRewarded rewardVideoCallback奖励回调对象为空--------");
                } else {
                    // 204 is sent when the reward is granted. It is separate from 206, so a caller
                    // that grants rewards should act on 204.
                    rewardVideoCallback.callback(204, QcAdApi.makeResultJsonObj(codeId, adInfo.getNetworkPlacementId() , adInfo.getNetworkName(), "RewardedVideo",adInfo.getAdType(), extra));
                }
            }

            @Override
            public void onVideoAdLoadError(final WindMillError error, final String placementId) {
                Log.d(TAG,"------onVideoAdLoadError------");
                isLoadVideoSuccess=false;

                if(loadVideoCallBack!=null) {
                    Log.d(TAG, "------onVideoAdLoadError 重新加载广告loadVideo------"+placementId);
                }
                // Example: with loadCount at 0, the first error sends -1 to iCallBack and sets
                // loadCount to 1. Every later error, including one during a reload after a close,
                // skips this block.
                if(loadCount==0){
                    loadCount++;
                    Log.e("tag","广告加载失败回调一次给cp:"+loadCount);
                    iCallBack.callback(-1, QcAdApi.makeErrorJsonObj(codeId, placementId , "", "RewardedVideo",0, extra,error.toString()));
                }


                if (rewardVideoCallback == null) {
                    Log.d(TAG,"------onVideoAdLoadError rewardVideoCallback奖励回调对象为空--------");
                } else {
                    // The show caller gets -1 for every load error, with no counter limit.
                    rewardVideoCallback.callback(-1, QcAdApi.makeErrorJsonObj(codeId, placementId , "", "RewardedVideo",0, extra,error.toString()));
                }
            }

            @Override
            public void onVideoAdPlayError(final WindMillError error, final String placementId) {
                Log.d(TAG,"------onVideoAdPlayError------");
                // A play error also clears the flag, so the next show goes down the reload path.
                isLoadVideoSuccess=false;

                if (rewardVideoCallback == null) {
                    Log.d(TAG,"------onVideoAdPlayError rewardVideoCallback为空------"+placementId);
                } else {
                    rewardVideoCallback.callback(-1, QcAdApi.makeErrorJsonObj(codeId, placementId , "", "RewardedVideo",0, extra,error.toString()));
                }
            }
        });
        mRewardVideoAd.loadAd();
    }

    @Override
    public void showRewardVideoAd(final Activity activity, final String codeId, final String extra,final AdCallback iCallBack) {
        // Show results go to iCallBack. A 207 is sent to it before any load or play is tried.
        Log.d(TAG,"LogicSigmob start showRewardVideoAd："+isLoadVideoSuccess);
        rewardVideoCallback = iCallBack;
        iCallBack.callback(207,QcAdApi.makeResultJsonObj(codeId,"","","RewardedVideo",0,extra));

        // If nothing is loaded and load was never called, no load starts here and the caller only
        // ever sees 207.
        if(!isLoadVideoSuccess) {
            if (loadVideoCallBack != null) {
                Log.d(TAG, "showRewardVideoAd进行加载广告。。。codeId:"+codeId+",extra:"+extra);
                // The one-off callback plays the ad only on a 200 with a ready ad; any other code
                // is ignored here, while the show caller still gets the error through
                // rewardVideoCallback.
                loadVideo(activity, codeId, extra, new AdCallback() {
                    @Override
                    public void callback(int code, JSONObject err) {
                        if (code == 200 && mRewardVideoAd != null && mRewardVideoAd.isReady()) {
                            Log.d(TAG, "showRewardVideoAd 加载展示");
                            // show is passed null as its options argument.
                            mRewardVideoAd.show(activity, null);
                        }
                    }
                });
            } else {
                Log.d(TAG, "showRewardVideoAd进行加载。。。loadVideoCallBack为空");
            }
        } else {
            if (mRewardVideoAd != null && mRewardVideoAd.isReady()) {
                Log.d(TAG, "showRewardVideoAd 加载展示");
                mRewardVideoAd.show(activity, null);
            } else {
                Log.d(TAG, "showRewardVideoAd 中重新加载："+isLoadVideoSuccess);
                // The flag says loaded but the SDK reports the ad is not ready, so the ad is
                // loaded again and shown on success. The flag is left true until the listener
                // changes it.
                loadVideo(activity, codeId, extra, new AdCallback() {
                    @Override
                    public void callback(int code, JSONObject err) {
                        if (code == 200 && mRewardVideoAd != null && mRewardVideoAd.isReady()) {
                            Log.d(TAG, "showRewardVideoAd 加载展示");
                            mRewardVideoAd.show(activity, null);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void loadInterstitialAd(final Activity activity, final String codeId, final String extra,final AdCallback iCallBack) {
        mCodeId = SysTools.getMetaData(activity,"SIGMOB_PLACEMENTID");
        // The caller is stored before the early return, so a later close-triggered reload reports
        // to this caller even when this call loaded nothing.
        interstitialLoadVideoCallBack=iCallBack;
         if (isLoadInterstitalVideoSuccess) {
             // Unlike the rewarded path, a load while an ad is already loaded returns without
             // calling iCallBack at all.
             return;
         }

         if (mInterstitialAd == null) {
             mInterstitialAd = new WMInterstitialAd(activity, new WMInterstitialAdRequest(mCodeId.substring(3, mCodeId.length()), "", null));
         }
        // Each call replaces the listener, so the codeId, extra and iCallBack captured here are
        // the ones later events use.
        mInterstitialAd.setInterstitialAdListener(new WMInterstitialAdListener() {
            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                Log.d(TAG,"------onInterstitialAdLoadSuccess------"+placementId);
                isLoadInterstitalVideoSuccess=true;
                // Example: a show with nothing loaded passes the one-off wrapper as iCallBack, so
                // this 200 makes the wrapper play the ad; the show caller also gets 200 below.
                iCallBack.callback(200, QcAdApi.makeResultJsonObj(codeId,"","", "Interstitial",0, extra));
                if (interstitialVideoCallback == null) {
                    Log.d(TAG,"------onVideoAdLoadSuccess interstitialVideoCallback为空------:"+placementId);
                } else {
                    interstitialVideoCallback.callback(200, QcAdApi.makeResultJsonObj(codeId,"","", "Interstitial",0, extra));
                }
            }

            @Override
            public void onInterstitialAdPlayStart(AdInfo adInfo) {
                Log.d(TAG,"------onInterstitialAdPlayStart------"+adInfo.getPlacementId());
                if (interstitialVideoCallback == null) {
                        Log.d(TAG,"------onInterstitialAdPlayStart interstitialVideoCallback为空------");
                } else {
                    interstitialVideoCallback.callback(205, QcAdApi.makeResultJsonObj(codeId, adInfo.getNetworkPlacementId(), adInfo.getNetworkName(), "Interstitial",adInfo.getAdType(), extra));
                }
            }

            @Override
            public void onInterstitialAdPlayEnd(AdInfo adInfo) {
                Log.d(TAG,"------onInterstitialAdPlayEnd------"+adInfo.getPlacementId());
                // Playback end sends no code to the interstitial show caller; 206 is sent on close
                // instead.
                if (interstitialVideoCallback == null) {
                    Log.d(TAG,"------onInterstitialAdPlayEnd interstitialVideoCallback为空------");
                }
            }

            @Override
            public void onInterstitialAdClicked(AdInfo adInfo) {
                Log.d(TAG,"------onInterstitialAdClicked------"+adInfo.getPlacementId());
                if (interstitialVideoCallback == null) {
                    Log.d(TAG,"------onInterstitialAdClicked interstitialVideoCallback为空------");
                } else {
                    interstitialVideoCallback.callback(202, QcAdApi.makeResultJsonObj(codeId, adInfo.getNetworkPlacementId(), adInfo.getNetworkName(), "Interstitial",adInfo.getAdType(), extra));
                }
            }

            @Override
            public void onInterstitialAdClosed(AdInfo adInfo) {
                Log.d(TAG,"------onInterstitialAdClosed------"+adInfo.getPlacementId());
                isLoadInterstitalVideoSuccess = false;
                if (interstitialLoadVideoCallBack != null) {
                    Log.d(TAG, "------onInterstitialAdClosed 重新加载广告loadVideo------");
                    // The flag is cleared first so this reload is not skipped.
                    loadInterstitialAd(activity, codeId, extra, interstitialLoadVideoCallBack);
                }
                if (interstitialVideoCallback == null) {
                        Log.d(TAG,"------onInterstitialAdClosed interstitialVideoCallback为空--------");
                } else {
                    // On close the show caller gets 201 and then 206, in that order, after the
                    // reload has started.
                    interstitialVideoCallback.callback(201, QcAdApi.makeResultJsonObj(codeId, adInfo.getNetworkPlacementId(), adInfo.getNetworkName(), "Interstitial",adInfo.getAdType(), extra));
                    interstitialVideoCallback.callback(206, QcAdApi.makeResultJsonObj(codeId, adInfo.getNetworkPlacementId(), adInfo.getNetworkName(), "Interstitial",adInfo.getAdType(), extra));
                }
            }

            @Override
            public void onInterstitialAdLoadError(WindMillError error, String placementId) {
                Log.d(TAG,"------onInterstitialAdLoadError------"+error.toString()+":"+placementId);
                isLoadInterstitalVideoSuccess = false;

                // Same once-per-lifetime rule as loadCount, here for interstitial load errors.
                if(loadInterstitalCount==0) {
                    loadInterstitalCount++;
                    iCallBack.callback(-1, QcAdApi.makeErrorJsonObj(codeId, placementId, "", "Interstitial", 0, extra, error.toString()));
                }

                if (interstitialVideoCallback == null) {
                     Log.d(TAG,"------onInterstitialAdLoadError interstitialVideoCallback为空--------");
                } else {
                    interstitialVideoCallback.callback(-1, QcAdApi.makeErrorJsonObj(codeId, placementId, "", "Interstitial",0, extra, error.toString()));
                }
            }

            @Override
            public void onInterstitialAdPlayError(WindMillError error, String placementId) {
                Log.d(TAG,"------onInterstitialAdPlayError------"+error.toString()+":"+placementId);
                // A play error clears the flag, so the next show loads again.
                isLoadInterstitalVideoSuccess = false;
                if (interstitialVideoCallback == null) {
                     Log.d(TAG,"------onInterstitialAdPlayError interstitialVideoCallback为空------"+placementId);
                } else {
                    interstitialVideoCallback.callback(-1, QcAdApi.makeErrorJsonObj(codeId, placementId, "","Interstitial",0, extra, error.toString()));
                }
            }
        });
         if (mInterstitialAd != null) {
             mInterstitialAd.loadAd();
         }
    }

    @Override
    public void showInterstitialAd(final Activity activity, final String codeId, final String extra,final AdCallback iCallBack) {
        mCodeId = SysTools.getMetaData(activity,"SIGMOB_PLACEMENTID");
        // Stored before the load below, so a load that this show starts sends its 200 to this show
        // caller as well.
        interstitialVideoCallback=iCallBack;
        iCallBack.callback(207,QcAdApi.makeResultJsonObj(codeId,"","","Interstitial",0,extra));

        if (!isLoadInterstitalVideoSuccess) {
            if (interstitialVideoCallback != null) {
                Log.d(TAG, "showInterstitialAd进行加载广告。。。codeId:"+codeId+",extra:"+extra);
                loadAndShowInterstitialAd(activity, codeId, extra);
            } else {
                Log.d(TAG, "showInterstitialAd进行加载。。。interstitialVideoCallback为空");
            }
        } else {
            // As in the rewarded path, an ad that is loaded but not ready is loaded again and
            // shown on success.
            if (mInterstitialAd != null && mInterstitialAd.isReady()) {
                Log.d(TAG, "showInterstitialAd 加载展示");
                mInterstitialAd.show(activity, null);
            } else {
                Log.d(TAG, "showInterstitialAd 中重新加载："+isLoadInterstitalVideoSuccess);
                // Cleared so loadInterstitialAd does not return early on the loaded flag.
                isLoadInterstitalVideoSuccess = false;
                loadAndShowInterstitialAd(activity, codeId, extra);
            }
        }
    }

    /**
     * Loads an interstitial through a one-off callback that shows it on 200.
     * interstitialLoadVideoCallBack is put back afterwards, so later close-triggered reloads
     * report to the original load caller.
     */
    private void loadAndShowInterstitialAd(final Activity activity, String codeId, String extra) {
        // loadInterstitialAd overwrites the stored load caller with the wrapper; it is saved here
        // so it can be put back.
        AdCallback loadCaller = interstitialLoadVideoCallBack;
        loadInterstitialAd(activity, codeId, extra, new AdCallback() {
            @Override
            public void callback(int code, JSONObject msg) {
                if (code == 200 && mInterstitialAd != null && mInterstitialAd.isReady()) {
                    Log.d(TAG, "showInterstitialAd 加载展示");
                    mInterstitialAd.show(activity, null);
                }
            }
        });
        // The restore runs right after the SDK load call returns. The listener installed above
        // still holds the wrapper as its own iCallBack for this load's result.
        interstitialLoadVideoCallBack = loadCaller;
    }

    /**
     * Info-stream ads are not supported by this adapter; these methods take no action and never
     * call iCallBack.
     */
    @Override
    public void loadInfoStreamAd(final Activity activity, final String codeId, final String extra, int width,int height,final AdCallback iCallBack) {

    }

    @Override
    public void showInfoStreamAd(final Activity activity, final String codeId, final String extra, final int width, final int height,final int x,final int y,final AdCallback iCallBack) {

    }

    @Override
    public void closeInfoStreamAd(final Activity activity) {
    }

    /**
     * The lifecycle hooks do nothing here, so the ad objects and stored callbacks are not released
     * when the activity is destroyed.
     */
    @Override
    public void onResume(final Activity activity) {
    }

    @Override
    public void onPause(final Activity activity) {
    }

    @Override
    public void onDestory(final Activity activity) {

    }
}
