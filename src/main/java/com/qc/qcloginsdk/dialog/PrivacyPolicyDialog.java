/*
 * Full-screen, non-cancellable dialog that shows one of four policy web pages chosen by type: 1
 * user privacy, 2 terms of service, 3 children's privacy, 4 account deletion notice. It wraps a
 * SystemBaseDialog on the "privacy_policy" layout, whose create-view hook calls initViewAction.
 * That method reads mType and mshowBtn to set the title and URL, load the page and choose between
 * a back button and a button panel. show stores type, button mode and callback before showing.
 * dismiss closes the dialog and also clears the WebView.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.DataUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.small.Constant;

/**
 * 隐私政策
 */

public class PrivacyPolicyDialog {
    private final SystemBaseDialog mDialog;
    private WebView mWebView;
    private TextView title;
    private ImageView backBtn;
    private LinearLayout buttonPanel;
    private Callable mCallback;
    private int mType = 1;
    private boolean mshowBtn = false;
    private final Activity mActivity;
    private String channelNo;

    public PrivacyPolicyDialog(Activity activity) {
        this.mActivity = activity;
        mDialog = new SystemBaseDialog.Builder(activity)
                .setContentView("privacy_policy", false)
                .setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View view, int resId) {
                        initViewAction(view, resId);
                    }
                })
                .build();
    }

    /**
     * Builds a signed privacy URL. sign is the MD5 of appId followed by appSecret. With no project
     * id it uses URL_PRIVACY; otherwise a per-project page, e.g. project id "p1" gives
     * URL_HTTP_BASE + "/privacy/p1_privacy_policy.html?appid=...&sign=...".
     */
    private String getPrivacyUrl() {
        String projectId = QcSdkInfo.getProjectId();
        if (TextUtils.isEmpty(projectId)) {
            return String.format(Constant.URL_PRIVACY + "?appid=%s&sign=%s", QcSdkInfo.getAppId(),
                    HashUtils.md5(QcSdkInfo.getAppId() + QcSdkInfo.getAppSecret()));
        }
        return String.format(Constant.URL_HTTP_BASE + "/privacy/%s_privacy_policy.html?appid=%s&sign=%s",
                projectId,
                QcSdkInfo.getAppId(),
                HashUtils.md5(QcSdkInfo.getAppId() + QcSdkInfo.getAppSecret()));
    }

    private void initViewAction(View view, int viewId) {
        title = view.findViewById(UIManager.getID(mActivity, "title_text"));
        backBtn = view.findViewById(UIManager.getID(mActivity, "back_image"));
        mWebView = view.findViewById(UIManager.getID(mActivity, "webview"));
        buttonPanel = view.findViewById(UIManager.getID(mActivity, "button_panel"));
        WebSettings mWebSettings = mWebView.getSettings();
        // JavaScript and DOM storage are enabled so the policy pages can run scripts and use local
        // storage.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        // For a type other than 1 to 4, url stays empty and the title keeps the layout's text.
        String url = "";

        if (mType == 1) {
            title.setText("用户隐私协议");
            // Server config data is preferred when loaded; otherwise the URL comes from BaseUtil.
            if(DataUtils.getSdkConfigData()!=null){
                url= DataUtils.getSdkConfigData().getPrivacyUrl();
            }else{
                url=BaseUtil.getPrivacyUrl();
            }

        } else if (mType == 2) {
            title.setText("服务条款");
            if(DataUtils.getSdkConfigData()!=null){
                url= DataUtils.getSdkConfigData().getServeUrl();
            }else{
                url=BaseUtil.getUserUrl();
            }
        } else if (mType == 3) {
            title.setText("儿童隐私保护指引");
            if(DataUtils.getSdkConfigData()!=null){
                url= DataUtils.getSdkConfigData().getChildUrl();
            }else{
                url= BaseUtil.getChildrenUrl();
            }
        } else if (mType == 4) {
            title.setText("账号注销需知");
            // Type 4 always uses the BaseUtil URL, even when config data is loaded.
            url= BaseUtil.getDeleteAccountUrl();
        }

        Log.d("PrivacyPolicy","url=="+url);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.loadUrl(url);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        mWebView.setWebViewClient(new WebViewClient());
        // With buttons shown, the back image is hidden but keeps its space; otherwise the back
        // image closes the dialog and the panel is removed from the layout.
        if (mshowBtn) {
            backBtn.setVisibility(View.INVISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
        } else {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            buttonPanel.setVisibility(View.GONE);
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // The WebView is cleared after dismissal so the page does not stay loaded while the dialog
        // is hidden.
        if (mWebView != null) {
            mWebView.clearView();
            mWebView.removeAllViews();
        }
    }

    /**
     * The fields are set before mDialog.show because initViewAction reads mType and mshowBtn when
     * it builds the view.
     */
    public void show(boolean showBtn, int type, Callable callback) {
        this.mCallback = callback;
        this.mshowBtn = showBtn;
        this.mType = type;
        mDialog.show();
        // The window is set to fill the screen after show, overriding the size the dialog was
        // shown with.
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
