/*
 * Contract for a channel implementation. init receives the QDCallBack through which it reports
 * results, and the lifecycle methods mirror the host Activity's callbacks, each receiving that
 * activity. getVersion returns the implementation's version text.
 */
package com.qc.qcloginsdk;

import android.app.Activity;
import android.content.Intent;

/**
 * A channel SDK the small SDK drives (through ChannelAdapter).
 */
public interface QDChannelApI {
    void init(QDCallBack callBack);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * permissions and grantResults are index-aligned, as in the Activity callback they mirror.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    String getVersion();
}
