/*
 * Manages the floating login icon through a bound FloatViewService: construction starts the bind,
 * and the binder is stored when the connection arrives. show(), hide() and release() forward to
 * that binder and do nothing before it is connected. Exceptions from the forwarded calls are
 * caught and printed.
 */
package com.qc.qcloginsdk.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qc.qcsmallsdk.utils.LogUtil;

/**
 * 登录浮框管理
 */
public class FloatViewManager {

    private final Context mContext;
    /**
     * Stays null until onServiceConnected; every public method checks it first.
     */
    private FloatViewService.FloatViewServiceBinder floatViewServiceBinder;

    public FloatViewManager(Context context) {
        mContext = context;
        initFloatWindow();
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.i("onServiceConnected");
            // The cast assumes the service returns its own FloatViewServiceBinder.
            floatViewServiceBinder = (FloatViewService.FloatViewServiceBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private void initFloatWindow() {
        FloatViewService.bindService(mContext, mServiceConnection);
    }

    public void hide() {
        try {
            if (floatViewServiceBinder != null) {
                floatViewServiceBinder.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放service
     */
    public void release() {
        try {
            // Before connection the binder is null.
            if (floatViewServiceBinder != null) {
                floatViewServiceBinder.destroyFloat();
            }
            // Unbinds even if no binder arrived; Android throws if the connection is not
            // registered, and that exception is caught below.
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        try {
            if (floatViewServiceBinder != null) {
                floatViewServiceBinder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
