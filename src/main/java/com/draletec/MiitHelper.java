/*
 * Entry point for apps. init skips emulators and cached ids, otherwise it starts LROaidSDK's
 * background fetch, which writes the OAID to SharedPreferences. getData answers the caller at once
 * with code 1 when an OAID is cached; otherwise after 2 seconds on the main thread it asks
 * DeviceID.getOAID and answers with code 0. getOaid returns the last value held in the shared oaid
 * field, which these callbacks overwrite.
 */
package com.draletec;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

public  class  MiitHelper {


    private static  volatile MiitHelper miitHelper ;
    private  OnMiitCallBack onMiitCallBack ;
    private  String oaid ;
    private boolean isResult ;
    private final String URL_GET_OAID_PEM = "https://oaid.example/v1/getOaidPem";

    public MiitHelper(){

    }

    /**
     * 单例模式
     * @return
     */
    public static MiitHelper getInstance(){
        if(miitHelper == null){
            synchronized (MiitHelper.class) {
                if(miitHelper == null){
                    miitHelper = new MiitHelper();
                }
            }

        }
        return  miitHelper ;
    }


    /**
     * oaid工具初始化。
     */
    public static void initOaidLib() {
        DemoHelper.initOaidLib();

    }

    /**
     * 1. 请求接口获取pem证书
     * 2. 获取oaid并缓存到SharedPreferences
     * @param context
     */
    public void init(Context context){

        // Emulators get no fetch at all from init.
        if(!OaidEmulatorDetector.isEmulator(context)) {//根据特征值检测模拟器
            Log.e("tag","MiitHelper init");

            // A non-empty cached OAID means no network request or SDK call is made.
            String bbyOaid = (String)SharedPreferenceUtil.getPreference(context, "oaid", "");
            if(!TextUtils.isEmpty(bbyOaid)){
                return ;
            }

            LROaidSDK.getInstance().loadOaid(context, new OnMiitCallBack() {
                @Override
                public void result(int code) {
                    Log.e("tag","6、获取到oaid的缓存回调");
                    // Re-reads the preference that LROaidSDK.onIdsValid has just written.
                    oaid = (String)SharedPreferenceUtil.getPreference(context, "oaid", "");

                }
            });
        }

    }

    /**
     * Stores the callback, then answers immediately from cache, schedules a delayed local lookup,
     * or on an emulator answers at once with code 0.
     */
    public void getData(final Context context , OnMiitCallBack iOaidCallBack){
        Log.e("tag","7、MiitHelper start getData");
        onMiitCallBack = iOaidCallBack ;

        if(!OaidEmulatorDetector.isEmulator(context)) {//根据特征值检测模拟器
            oaid = (String)SharedPreferenceUtil.getPreference(context, "oaid", "");
            Log.e("tag","8、MiitHelper start getData 之后 oaid:"+oaid);
            if(!TextUtils.isEmpty(oaid)){
                Log.e("tag","9、获取到oaid后再回调进行sdk初始化");
                iOaidCallBack.result(1);//oaid已缓存，直接回调
                return;
            }

            try {

                // Reset before scheduling; only the fallback callbacks below set it true again.
                isResult = false ;

                // Posting to the main looper runs the check on the main thread after 2000 ms,
                // whichever thread called getData.
                Handler timer = new Handler(Looper.getMainLooper());
                timer.postDelayed(new Runnable(){
                    public void run(){
                        /**
                         *  2s后仍无结果则执行本地oaid获取，得到结果后回调iOaidCallBack.result(0);
                         */
                        if(!isResult){
                            Log.e("tag","10、MiitHelper get oaid overtime，延迟2s返回回调");

                            // Both completion and error report code 0; on error oaid keeps the
                            // empty value read from preferences above.
                            DeviceID.getOAID(context, new IGetter() {
                                @Override
                                public void onOAIDGetComplete(String result) {
                                    Log.e("tag","10.1、MiitHelper get oaid onOAIDGetComplete:"+result);
                                    MiitHelper.this.oaid = result;
                                    isResult = true ;
                                    iOaidCallBack.result(0);//无论oaid是否空，只要有结果即可回调
                                }

                                @Override
                                public void onOAIDGetError(Exception error) {
                                    Log.e("tag","10.1、MiitHelper get oaid onOAIDGetError:"+error.toString());
                                    isResult = true ;
                                    iOaidCallBack.result(0);
                                }
                            });

                        }
                    }
                }, 2000);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            oaid= "00000000-0000-0000-0000-000000000000" ;
            isResult = true ;
            iOaidCallBack.result(0);//无论oaid是否空，只要有结果即可回调
        }

    }







    /**
     * 获取到的oaid
     * <p>值为空说明未获取到oaid</p>
     * @return oaid可能为空值
     */
    public  String getOaid(){
        // Null and empty both yield "", so callers never receive null.
        String result = "" ;
        Log.e("tag","11、2s后获取到的oaid，初始sdk:"+this.oaid);
        try {
            if (oaid != null && oaid.length() > 0) {
                result = this.oaid;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 回调
     */
    public interface OnMiitCallBack {

        /**
         * 结果
         * @param code 0:直接返回结果  1:获取到oaid的缓存回调
         */
        public void result(int code);

    }



}
