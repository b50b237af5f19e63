/*
 * Full-screen policy page shown as a BaseFloatDialog, picking the title and URL by type the same
 * way as the dialog-based privacy view (1 privacy, 2 terms, 3 children, 4 account deletion). The
 * base-class hooks drive setup: loadLayout sets the "privacy_policy" layout and findViewById runs
 * initViewAction, which binds views, loads the page and sets up the back button or button panel.
 * show stores type, button mode and callback, then calls the base show. Closing through the back
 * image also clears the WebView and sends a broadcast.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.BroadCastUtils;
import com.qc.qcloginsdk.utils.DataUtils;
import com.qc.qcsmallsdk.utils.UIManager;

/**
 * 隐私政策
 */

public class PrivacyProtocolDialog extends BaseFloatDialog {
    private WebView mWebView;
    private TextView title;
    private ImageView backBtn;
    private LinearLayout buttonPanel;
    private Callable mCallback;
    private int mType = 1;
    private boolean mshowBtn = false;
    private final Activity mActivity;
    private String channelNo;

    public PrivacyProtocolDialog(Activity activity) {
        super(activity,true);
        this.mActivity = activity;
    }

    private void initViewAction() {
        title = findViewById(UIManager.getID(mActivity, "title_text"));
        backBtn = findViewById(UIManager.getID(mActivity, "back_image"));
        mWebView = findViewById(UIManager.getID(mActivity, "webview"));
        buttonPanel = findViewById(UIManager.getID(mActivity, "button_panel"));
        // JavaScript and DOM storage are enabled so the loaded policy pages can run their scripts.
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        // For a type other than 1 to 4, url stays empty and the title keeps the layout's text.
        String url = "";

        if (mType == 1) {
            title.setText("用户隐私协议");
            // Types 1 to 3 take the server config URL, and the local BaseUtil URL while no config
            // data is loaded.
            url= DataUtils.getSdkConfigData()!=null ? DataUtils.getSdkConfigData().getPrivacyUrl() : BaseUtil.getPrivacyUrl();
        } else if (mType == 2) {
            title.setText("服务条款");
            url= DataUtils.getSdkConfigData()!=null ? DataUtils.getSdkConfigData().getServeUrl() : BaseUtil.getUserUrl();
        } else if (mType == 3) {
            title.setText("儿童隐私保护指引");
            url= DataUtils.getSdkConfigData()!=null ? DataUtils.getSdkConfigData().getChildUrl() : BaseUtil.getChildrenUrl();
        } else if (mType == 4) {
            title.setText("账号注销需知");
            // Account deletion always takes the BaseUtil URL, whatever config data is loaded.
            url= BaseUtil.getDeleteAccountUrl();
        }

        Log.d("PrivacyPolicy","url=="+url);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.loadUrl(url);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        // A plain WebViewClient keeps link navigation inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        // With buttons shown, the back image is hidden but keeps its space; otherwise it becomes
        // the only way out and the panel is removed.
        if (mshowBtn) {
            backBtn.setVisibility(View.INVISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
        } else {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The WebView is cleared after dismissal so the page does not stay loaded
                    // behind the closed dialog.
                    if (mWebView != null) {
                        mWebView.clearView();
                        mWebView.removeAllViews();
                    }
                    // A broadcast with an empty string and code 2 is sent after closing, so
                    // listeners learn that the page was left by the back image.
                    BroadCastUtils.sendBroadCast(mActivity, "", 2);
                }
            });
            buttonPanel.setVisibility(View.GONE);
        }
    }

    /**
     * The fields are assigned before show() because initViewAction reads mType and mshowBtn while
     * setting up the view.
     */
    public void show(boolean showBtn, int type, Callable callback) {
        this.mCallback = callback;
        this.mshowBtn = showBtn;
        this.mType = type;
        show();
    }

    /**
     * No listeners are added here; the back button's handler is attached in initViewAction.
     */
    @Override
    protected void setListener() {

    }

    @Override
    protected void loadLayout() {
        setContentView("privacy_policy");
    }

    @Override
    protected void findViewById() {
        initViewAction();
    }

    @Override
    protected void processLogic() {

    }
}
