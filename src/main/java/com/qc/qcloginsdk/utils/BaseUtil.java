/*
 * Combines a logging facade, a click debounce, launchers for browser and QQ intents, and builders
 * for agreement page URLs. Every log call funnels into log(), which prints nothing unless
 * setDebug(true) has been called, because DEBUG starts false. The URL builders read app id,
 * secret, project id and URL strategy from QcSdkInfo, and sign each URL with md5(appId +
 * appSecret).
 */
package com.qc.qcloginsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.small.Constant;

public class BaseUtil {
    private static final String DEFAULT_TAG = "BaseUtil";
    private static final String DEFAULT_MSG = "The message is null!";
    /**
     * 快速点击的时间间隔：1秒
     */
    private static final int FAST_CLICK_DELAY_TIME = 1000;
    /**
     * Shared by every caller, so a click anywhere counts against the same one-second window.
     */
    private static long lastClickTime = 0L;
    private static boolean DEBUG = false;
    private static boolean inited = false;

    public BaseUtil() {
    }

    public static void configLog() {
        inited = true;
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, false, (Throwable)null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        // A stack trace is printed only when a throwable is actually passed.
        log(Log.DEBUG, tag, msg, tr != null, tr);
    }

    /**
     * When printStackTrace is true, log() builds a new Throwable, so the stack printed is the one
     * at the logging call.
     */
    public static void d(String tag, String msg, boolean printStackTrace) {
        log(Log.DEBUG, tag, msg, printStackTrace, (Throwable)null);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, false, (Throwable)null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr != null, tr);
    }

    public static void e(String tag, String msg, boolean printStackTrace) {
        log(Log.ERROR, tag, msg, printStackTrace, (Throwable)null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, false, (Throwable)null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        log(Log.INFO, tag, msg, tr != null, tr);
    }

    public static void i(String tag, String msg, boolean printStackTrace) {
        log(Log.INFO, tag, msg, printStackTrace, (Throwable)null);
    }

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        // Only accepted clicks move the window. For clicks at 1000, 1500 and 2000 ms, with
        // lastClickTime already at least 1000 ms before the first, the calls return false, true
        // and false: the 1500 ms click is blocked and does not reset the time.
        if (currentTime - lastClickTime >= FAST_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            return false;
        } else {
            return true;
        }
    }

    private static void log(int logLevel, String tag, String msg, boolean printStackTrace, Throwable tr) {
        if (!inited) {
            configLog();
        }
        if (DEBUG) {
            // Null tag and message are replaced by defaults before being passed to Log.
            if (tag == null) {
                tag = DEFAULT_TAG;
            }

            if (msg == null) {
                msg = DEFAULT_MSG;
            }

            // Levels outside the five cases below match no case and print nothing.
            switch(logLevel) {
                case Log.VERBOSE:
                    if (printStackTrace) {
                        // A new Throwable records the current call stack so that a trace can be
                        // printed even with no real exception.
                        Log.v(tag, msg, tr == null ? new Throwable() : tr);
                    } else {
                        Log.v(tag, msg);
                    }
                    break;
                case Log.DEBUG:
                    if (printStackTrace) {
                        Log.d(tag, msg, tr == null ? new Throwable() : tr);
                    } else {
                        Log.d(tag, msg);
                    }
                    break;
                case Log.INFO:
                    if (printStackTrace) {
                        Log.i(tag, msg, tr == null ? new Throwable() : tr);
                    } else {
                        Log.i(tag, msg);
                    }
                    break;
                case Log.WARN:
                    if (printStackTrace) {
                        Log.w(tag, msg, tr == null ? new Throwable() : tr);
                    } else {
                        Log.w(tag, msg);
                    }
                    break;
                case Log.ERROR:
                // ASSERT shares the ERROR branch, so both print through Log.e.
                case Log.ASSERT:
                    if (printStackTrace) {
                        Log.e(tag, msg, tr == null ? new Throwable() : tr);
                    } else {
                        Log.e(tag, msg);
                    }
            }

        }
    }

    public static void logDebugMsg(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebugMsg(String tag, String msg, Exception pe) {
        d(tag, msg, pe);
    }

    public static void logErrorMsg(String tag, String msg) {
        e(tag, msg);
    }

    public static void logErrorMsg(String tag, String msg, Exception pe) {
        e(tag, msg, pe);
    }

    public static void setDebug(boolean flag) {
        DEBUG = flag;
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, false, (Throwable)null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        log(Log.WARN, tag, msg, tr != null, tr);
    }

    public static void w(String tag, String msg, boolean printStackTrace) {
        log(Log.WARN, tag, msg, printStackTrace, (Throwable) null);
    }

    public static void gotoBrowser(Activity activity, String url) {
        try
        {
            // If no app can open the URL, the exception from startActivity is caught and printed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 打开QQ聊天窗口 */
    public static void startQQ(Activity activity,String qq) {
        try {
            // A null qq throws here and is caught below; an empty string returns without action.
            if (qq.equals("")) {
                return;
            }
            // A value containing "http" is used as a complete URL. Otherwise it is used as the uin
            // in a QQ chat link.
            String qFF = !qq.contains("http") ?
                    "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1" : qq;
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(qFF));
            // resolveActivity checks that some app can handle the intent before starting it;
            // otherwise a toast is shown.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                ToastUtils.show(activity, "无法拉起客服QQ");
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public static void joinQQGroup(Activity activity, String key) {
        try {
            if (key.equals("")) {
                return;
            }
            Intent intent = new Intent();
            intent.setData(Uri
                    .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                ToastUtils.show(activity, "无法拉起QQ");
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * 获取用户隐私协议url
     */
    public static String getPrivacyUrl() {
        String projectId = QcSdkInfo.getProjectId();
        // Without a project id, the fixed privacy URL from Constant is used, with the appid and
        // sign query.
        if (TextUtils.isEmpty(projectId)) {
            return String.format(Constant.URL_PRIVACY + "?appid=%s&sign=%s", QcSdkInfo.getAppId(), HashUtils.md5(QcSdkInfo.getAppId() + QcSdkInfo.getAppSecret()));
        }
        // getUrlStrategy() must not return null. For projectId "p1" and appId "a9", strategy "1"
        // gives /privacy/p1/a9_privacy_policy.html; any other value gives
        // /privacy/p1_privacy_policy.html. Both add ?appid=a9&sign=md5("a9"+secret).
        if (QcSdkInfo.getUrlStrategy().equals("1")) {
            return String.format(Constant.URL_HTTP_BASE + "/privacy/%s/%s_privacy_policy.html?appid=%s&sign=%s", projectId, QcSdkInfo.getAppId(), QcSdkInfo.getAppId(), HashUtils.md5(QcSdkInfo.getAppId() + QcSdkInfo.getAppSecret()));
        } else {
            return String.format(Constant.URL_HTTP_BASE + "/privacy/%s_privacy_policy.html?appid=%s&sign=%s", projectId, QcSdkInfo.getAppId(), HashUtils.md5(QcSdkInfo.getAppId() + QcSdkInfo.getAppSecret()));
        }
    }

    /**
     * 获取用户注册协议Url
     */
    public static String getUserUrl() {
        String projectId = QcSdkInfo.getProjectId();
        // Follows the same pattern as getPrivacyUrl, without the strategy split: the fixed
        // Constant URL when there is no project id, otherwise a project-prefixed page.
        if (TextUtils.isEmpty(projectId)) {
            return String.format(Constant.URL_AGREEMENT + "?appid=%s&sign=%s", QcSdkInfo.getAppId(), HashUtils.md5(QcSdkInfo.getAppId() + QcSdkInfo.getAppSecret()));
        }
        return String.format(Constant.URL_HTTP_BASE + "/user/%s_user_agreement.html?appid=%s&sign=%s", projectId, QcSdkInfo.getAppId(), HashUtils.md5(QcSdkInfo.getAppId() + QcSdkInfo.getAppSecret()));
    }

    /**
     * 获取儿童隐私协议Url
     */
    public static String getChildrenUrl() {
        String projectId = QcSdkInfo.getProjectId();
        if (TextUtils.isEmpty(projectId)) {
            return String.format(Constant.URL_CHILDREN +"?appid=%s&sign=%s", QcSdkInfo.getAppId(), HashUtils.md5(QcSdkInfo.getAppId() + QcSdkInfo.getAppSecret()));
        }
        return String.format(Constant.URL_HTTP_BASE + "/children/%s_privacy_guide_children.html?appid=%s&sign=%s", projectId, QcSdkInfo.getAppId(), HashUtils.md5(QcSdkInfo.getAppId() + QcSdkInfo.getAppSecret()));
    }

    public static String getDeleteAccountUrl() {
        return Constant.URL_HTTP_BASE + "/cancel_account.html";
    }
}
