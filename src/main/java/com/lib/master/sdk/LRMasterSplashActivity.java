/*
 * Shows a full-screen splash image chosen by the requested orientation, then after two seconds
 * runs the privacy-consent step and hands off to the subclass through onSplashFinish. The delayed
 * task initialises shared preferences and exits the process if the activity is already finishing.
 * It then shows the privacy dialog and reports an open-splash action on consent or when stored
 * first-launch flags are set. Resources are looked up by name against the app package, and
 * manifest values are read through getMetaData.
 */
package com.lib.master.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalmezo.master.api.LRMasterActivity;
import com.jalmezo.master.utils.ReportDataUtils;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.dialog.PermissionDialog;
import com.qc.qcloginsdk.widget.PopWindowTopTipsUtil;
import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.qc.qcsmallsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * 开屏加载界面
 */
public abstract class LRMasterSplashActivity extends LRMasterActivity {
    private ImageView imageView;
    private PermissionDialog permissionDialog;
    private PopWindowTopTipsUtil popWindowTopTipsUtil;
    /**
     * Set from the CHANNEL_NAME meta-data in onCreate; a missing key leaves the text null here
     * rather than a null reference (see getMetaData).
     */
    private String channelName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The subclass hook runs after the window flags are set and before the layout is inflated.
        // The requestWindowFeature call above must stay before setContentView, or Android throws.
        onSplashBefore(this, savedInstanceState);

        // Layout, view and drawables are resolved by name against the running app's package, so
        // the app must ship resources with these names; getIdentifier returns 0 when one is
        // missing.
        setContentView(getResources().getIdentifier("lrmaster_splash", "layout", getPackageName()));
        imageView = findViewById(getResources().getIdentifier("iv_splash", "id", getPackageName()));

        // Only an exact SCREEN_ORIENTATION_LANDSCAPE request counts, so sensorLandscape,
        // reverseLandscape or an unspecified orientation all get the vertical image.
        if (isLandscape(this)) {
            //横屏
            Log.e("tag", "横屏");
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("landscape_splash", "drawable", getPackageName())));
        } else {
            //竖屏
            Log.e("tag", "竖屏");
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("vertical_splash", "drawable", getPackageName())));
        }
        channelName = getMetaData(LRMasterSplashActivity.this, "CHANNEL_NAME");
            // onCreate runs on the main thread, so this Handler posts to the main looper and the
            // task runs on the UI thread about 2000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SharePreUtils.init(LRMasterSplashActivity.this);
                    // If the activity finished during the two-second wait, the whole process exits
                    // instead of going on to the privacy step.
                    if (isFinishing()) {
                        Toast.makeText(LRMasterSplashActivity.this, "游戏退出,重启中。。。", Toast.LENGTH_LONG).show();
                        //退出游戏
                        System.exit(0);
                        return;
                    }

                    // Any status other than 301 counts as consent and finishes the splash; on 301
                    // the activity only logs and stays on the splash screen.
                    QcSmallApi.showPrivacyDialog(LRMasterSplashActivity.this, new IQcCallback() {
                        @Override
                        public void callback(int status, JSONObject result) {
                            // 301: 用户拒绝隐私协议
                            if (status == 301) {
                                //用户不同意，进行处理
                                Log.e("tag", "STATUS_PRIVACY_DENY");
                            } else {
                                //用户同意，执行其他逻辑
                                jumpToStartActivity(false);
                            }
                        }
                    });

                    // When either stored first-launch flag is true, the splash also finishes here,
                    // independent of the dialog callback.
                    if (SharePreUtils.getBoolean("firstInitPermission") || SharePreUtils.getBoolean("firstInit")) {
                        onSplashFinish();
                        ReportDataUtils.submitActionData(LRMasterSplashActivity.this, ReportDataUtils.OPEN_SPLASH);
                    }
                }
            }, 2000);
    }

    private boolean isLandscape(Activity activity) {
        return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    private void jumpToStartActivity(boolean flag) {
        Log.e("tag", "申请权限啦：" + flag);
        onSplashFinish();
        ReportDataUtils.submitActionData(this, ReportDataUtils.OPEN_SPLASH);
    }

    private void showTopTips(Activity activity) {
        if (popWindowTopTipsUtil == null) {
            popWindowTopTipsUtil = new PopWindowTopTipsUtil(activity, "lr_top_tips");
        }
        View view = activity.getWindow().getDecorView();
        popWindowTopTipsUtil.showPop(view);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 获取AndroidManifest.xml中的metaData内容
     */
    protected String getMetaData(Context ctx, String metaKey) {
        ApplicationInfo appInfo;
        try {
            appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return null;
        }

        if (appInfo.metaData != null) {
            // String.valueOf turns a missing key into the text null and any non-string value, such
            // as a number or boolean, into its text form. A null reference comes back only when
            // the package lookup fails or the app has no meta-data.
            return String.valueOf(appInfo.metaData.get(metaKey));
        }

        LogUtil.w("sdkinfo metaData is null");
        return null;
    }
}
