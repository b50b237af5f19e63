package com.qc.qcbasecompose.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * Raw callback for HttpHelper.doGet: the caller reads the reply itself in onResponse (on the HTTP
 * thread). A request that fails reaches onError on the main thread with code -1.
 */
public abstract class BaseCallBack extends HttpCallBack<Object> implements Callback {

    @Override
    public void onFailure(Call call, final IOException e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onError(null, -1, "网络请求失败：" + e.getMessage());
            }
        });
    }
}
