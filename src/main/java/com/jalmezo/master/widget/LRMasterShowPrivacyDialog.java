/*
 * Shows one document page in a WebView with a title and a back button. mType picks the page: 1
 * loads the stored user_protocol_url, 2 loads privacy_url, and 3 loads child_url. show(int) sets
 * mType and then calls show(); calling show() alone keeps the default type 1.
 */
package com.jalmezo.master.widget;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmezo.master.utils.ResourceUtil;
import com.jalmezo.master.utils.SharedPreferenceUtil;

public class LRMasterShowPrivacyDialog extends BaseDialog {
    private TextView title;
    private ImageView backBtn;
    private WebView mWebView;
    private int mType = 1;//1=用户协议 2=隐私政策   3=儿童隐私
    private Activity mActivity;

    public LRMasterShowPrivacyDialog(Activity activity) {
        super(activity, true);
        mActivity = activity;
    }

    public void show(int mType) {
        this.mType = mType;
        show();
    }

    @Override
    protected void findViewById() {
        title = (TextView) this.findViewById("title_text");
        backBtn = (ImageView)this.findViewById("back_image");
        mWebView = (WebView) this.findViewById("webview");
    }

    @Override
    protected void processLogic() {
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are enabled so pages that rely on scripts and web storage can
        // run.
        settings.setJavaScriptEnabled(true);
        //启用DOM存储
        settings.setDomStorageEnabled(true);

        String url = "http://www.baidu.com";
        // For an mType other than 1, 2 or 3, the title is left as the layout sets it and the
        // initial url is loaded. A missing preference passes its "" default to loadUrl.
        if (mType == 1) {
            title.setText("用户协议");
            url = (String) SharedPreferenceUtil.getPreference(mActivity, "user_protocol_url", "");
        } else if (mType == 2) {
            title.setText("隐私政策");
            url = (String) SharedPreferenceUtil.getPreference(mActivity, "privacy_url", "");
        } else if (mType == 3) {
            title.setText("儿童隐私保护指引");
            url = (String) SharedPreferenceUtil.getPreference(mActivity, "child_url", "");
        }



        Log.d("PrivacyPolicy", "url==" + url);
        mWebView.loadUrl(url);
        mWebView.setVerticalScrollBarEnabled(true);//垂直滚动条显示
        mWebView.setHorizontalScrollBarEnabled(false);//水平滚动条不显示
        // A plain WebViewClient keeps link navigation inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void setListener() {
        backBtn.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("lr_privacy_policy");
    }

    @Override
    public void onClick(View view) {
        // The back image closes the dialog and then clears the WebView's child views; any other
        // view is ignored.
        if (view.getId() == ResourceUtil.getId(getContext(), "back_image")) {
            this.dismiss();
            if (mWebView != null) {
                mWebView.removeAllViews();
            }
        }
    }
}
