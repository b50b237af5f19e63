/*
 * Singleton that connects MiitHelper to DemoHelper. loadOaid stores the context and callback,
 * creates a DemoHelper with itself as AppIdsUpdater and starts its network-then-SDK flow. When an
 * OAID is reported, onIdsValid caches it in SharedPreferences under "oaid" and signals code 1.
 * requestOaidPermission queries again after a grant, but only when the last onSupport run reported
 * support, limiting and permission support.
 */
package com.draletec;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IPermissionCallbackListener;

import java.util.List;

public class LROaidSDK  implements   DemoHelper.AppIdsUpdater{


    /**
     * Double-checked locking on the static objects array; volatile makes the constructed instance
     * visible to other threads.
     */
    public static volatile LROaidSDK masterSDK;
    //静态锁对象
    public static Object[] objects = {};
    private Context mContext;
    private MiitHelper.OnMiitCallBack mOaidCallBack;


    DemoHelper demoHelper ;
    final String lib = "msaoaidsec";

    public static LROaidSDK getInstance(){
        if(masterSDK == null){
            synchronized (objects) {
                if(masterSDK == null){
                    masterSDK = new LROaidSDK();
                }
            }
        }

        return masterSDK;
    }

    public void initOaid(){
        MiitHelper.initOaidLib();
    }

    public void loadOaid(Context context, MiitHelper.OnMiitCallBack onMiitCallBack){
        mContext = context;
        mOaidCallBack = onMiitCallBack ;

          // Each loadOaid call replaces the helper, so the permission check reads the flags of the
          // newest one.
          demoHelper = new DemoHelper(this, lib);
          demoHelper.init(context);

    }



    private  void requestOaidPermission(Activity activity){
        // All three flags come from the last onSupport; before any result they are false and no
        // request is made.
        if ((demoHelper.getIsSupported() && demoHelper.getIsLimited() && demoHelper.getIsSupportRequestOAIDPermission())) {
            demoHelper.requestOAIDPermission(activity, new IPermissionCallbackListener() {
                @Override
                public void onGranted(String[] permissions) {
                    Log.e("tag","oaid授权成功");
                    demoHelper.getDeviceIds(activity);
                }

                @Override
                public void onDenied(List<String> deniedList) {
                    Log.e("tag","oaid授权失败");
                }

                @Override
                public void onAskAgain(List<String> askAgainList) {
                    Log.e("tag","oaid禁止询问");
                }
            });
        }
    }



    @Override
    public void onIdsValid(String ids) {
        Log.e("tag","5、======回调获取到的oaid并缓存===="+ids);
        // Relies on loadOaid having stored mContext and mOaidCallBack first; the cached value is
        // what MiitHelper later reads back.
        SharedPreferenceUtil.savePreference(mContext,"oaid",ids);
        mOaidCallBack.result(1);
    }
}
