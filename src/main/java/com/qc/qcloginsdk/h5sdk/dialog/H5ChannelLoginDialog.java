/*
 * Shows a login web page inside a dialog sized with a 0.9 factor. It hands the page a JSLoginUtils
 * bridge under the JavaScript name AndroidSdkLoginUtils and keeps navigation on the login page's
 * host. Login routes are started from the page through that bridge.
 */
package com.qc.qcloginsdk.h5sdk.dialog;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.dialog.BaseDialog;
import com.qc.qcloginsdk.h5sdk.util.JSLoginUtils;
import com.qc.qcloginsdk.utils.WebViewUtils;
import com.qc.qcsmallsdk.utils.UIManager;

public class H5ChannelLoginDialog extends BaseDialog {
    private Activity mActivity;
    private WebView webView ;
    protected ICallback channelCallBack;


    public H5ChannelLoginDialog(Activity context) {
        super(context,0.9f);
        mActivity=context;
    }
    @Override
    protected void findViewById() {
        webView=findViewById(UIManager.getID(mActivity,"wv_login"));
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {
        WebViewUtils.webviewSetting(webView,mActivity);
        // The bridge is built with channelCallBack's value at this moment, so setChannelCallBack
        // must be called before this runs or the Tap route gets null.
        webView.addJavascriptInterface(
                new JSLoginUtils(mActivity,loginModel,mCallback,channelCallBack), "AndroidSdkLoginUtils");

        final String loginUrl = "https://www.baidu.com";
        webView.loadUrl(loginUrl);
        // Returning true cancels the load: a link to another host is dropped, while a link on the
        // login host returns false and opens in this same WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边,
                //登录接口只给登录页所在的域名用，别的域名的链接不打开
                return !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(loginUrl).getHost());
            }
        });

    }

    @Override
    protected void loadLayout() {
        setContentView("h5_channel_login");

    }

    public void setChannelCallBack(ICallback callBack){
        this.channelCallBack=callBack;
    }
}
