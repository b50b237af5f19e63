/*
 * Hosts a login page bundled in the app's assets inside a WebView, passing the game id, device
 * IMEI, a login flag and a timestamp as query parameters. The page calls native code through an
 * LRMasterJSUtils bridge registered as JYMasterJSUtils. Native code calls into the page in two
 * places: after the page loads, if an account is stored, the page's GetUserInfo function receives
 * the stored account text; and each time the soft keyboard hides, the page's closeKeyboard
 * function is called.
 */
package com.jalmezo.master.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalmezo.master.utils.ConfigUtil;
import com.jalmezo.master.utils.DataUtils;
import com.jalmezo.master.utils.DevicesUtil;
import com.jalmezo.master.utils.LRMasterJSUtils;
import com.jalmezo.master.utils.ResourceUtil;
import com.jalmezo.master.utils.SharedPreferenceUtil;
import com.jalmezo.master.utils.SoftKeyBoardListener;

public class LRMasterLoginDialog extends BaseDialog {

    private Context mContext;
    private WebView contentWebView;
    private String userInfo;
    private String ysdkUserInfo;

    public LRMasterLoginDialog(Context mContext ) {
        super(mContext, 1f);
        this.mContext=mContext;

    }

    @Override
    protected void findViewById() {
        contentWebView = (WebView) findViewById(ResourceUtil.getId(mContext,"webview"));
    }

    @Override
    protected void processLogic() {
        // The time value here is in milliseconds (for example 1700000000123), unlike the seconds
        // used by the payment query.
        String pullUrl =
                "file:///android_asset/login.html?gid="+ConfigUtil.getAppgameAppId(mContext)+"&sy=1&device_imei="+DevicesUtil.getIMEI(mContext)+"&qlogin=1&time="+System.currentTimeMillis(); // 载入资源
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setAllowFileAccess(true);
        contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The context is cast to Activity both for the bridge and for the keyboard listener below,
        // so this dialog must be built with an Activity or the cast throws ClassCastException.
        contentWebView.addJavascriptInterface(new LRMasterJSUtils((Activity) mContext, LRMasterLoginDialog.this), "JYMasterJSUtils");
        contentWebView.loadUrl(pullUrl);
        // An empty value means no stored account, and onPageFinished then skips calling the page.
        ysdkUserInfo=(String) SharedPreferenceUtil.getPreference(mContext,"cs_swl_account","");
        contentWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the default result lets this WebView load the new URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!TextUtils.isEmpty(ysdkUserInfo)){
                    Log.e("tag", "onPageFinished====用户信息====："  );
                    try {
                        // The account text from DataUtils becomes the first argument of
                        // GetUserInfo, quoted with single quotes, and the second argument is an
                        // empty string. Any exception is printed, and the page gets no data.
                        contentWebView.loadUrl("javascript:GetUserInfo('" + DataUtils.getSwlAccountInfo(mContext) + "','')");//得到本地用户数据
                        Log.e("tag", "----===：");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        SoftKeyBoardListener.setListener((Activity) mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                Log.e("tag","键盘收起");
                // keyBoardShow does nothing; only a hide event is forwarded to the page.
                contentWebView.loadUrl("javascript:closeKeyboard()");
            }
        });

    }

    @Override
    protected void setListener() {


    }

    @Override
    protected void loadLayout() {
        setContentView(ResourceUtil.getLayoutId(mContext, "com_cs_login"));
    }

    @Override
    public void onClick(View view) {

    }


}
