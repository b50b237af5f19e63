package com.qc.qcloginsdk.widget;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.qc.qcsmallsdk.utils.LogUtil;

/**
 * Holds the float view of the login SDK. The view lives in the window of the Activity that bound the service,
 * so bindService keeps that Activity for it; the binder shows, hides and destroys the view.
 */
public class FloatViewService extends Service {
    private static Activity sActivity;
    private FloatView mFloatView;
    private final FloatViewServiceBinder mBinder = new FloatViewServiceBinder();

    public static void bindService(Context context, ServiceConnection connection) {
        if (context instanceof Activity) {
            sActivity = (Activity) context;
        }
        Intent intent = new Intent(context, FloatViewService.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (mFloatView == null && sActivity != null) {
            mFloatView = new FloatView(this, sActivity);
        }
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mBinder.destroyFloat();
        sActivity = null;
        super.onDestroy();
    }

    public class FloatViewServiceBinder extends Binder {

        public void show() {
            if (mFloatView != null) {
                mFloatView.show();
            }
        }

        public void hide() {
            if (mFloatView != null) {
                mFloatView.hide();
            }
        }

        public void destroyFloat() {
            if (mFloatView != null) {
                LogUtil.d("FloatViewService", "destroyFloat");
                mFloatView.destroy();
                mFloatView = null;
            }
        }
    }
}
