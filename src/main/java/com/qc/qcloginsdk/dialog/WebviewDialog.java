/*
 * Shows a web page inside a floating dialog built on the privacy_policy layout. show(boolean,
 * String) stores the button mode and URL and then calls show(). initViewAction, run from the
 * findViewById hook, reads both fields to load the page and to choose between a back icon and the
 * button panel. While a page loads, ProgressUtil shows a loading tip that is closed when the page
 * finishes.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcsmallsdk.utils.UIManager;

public class WebviewDialog extends BaseFloatDialog {
    private WebView mWebView;
    private ImageView backBtn;
    private LinearLayout buttonPanel;
    /**
     * Read by initViewAction, so it must be set through show(boolean, String) before the view hook
     * runs.
     */
    private String mUrl = "";
    private boolean mshowBtn = false;
    private TextView title;
    private final Activity mActivity;

    public WebviewDialog(Activity act) {
        super(act, true);
        mActivity = act;
    }

    private void initViewAction() {
        title = findViewById(UIManager.getID(mActivity, "title_text"));
        backBtn = findViewById(UIManager.getID(mActivity, "back_image"));
        mWebView = findViewById(UIManager.getID(mActivity, "webview"));
        buttonPanel = findViewById(UIManager.getID(mActivity, "button_panel"));

        final Activity act = mActivity;
        //webview
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        title.setText("");
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.loadUrl(mUrl);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);

        //页面加载时显示进度提示
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Defers to WebViewClient's default, which returns false and lets this WebView
                // load the link itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ProgressUtil.showTip(act, "加载中。。。");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ProgressUtil.dismiss();
            }
        });
        // With buttons shown, the back icon is INVISIBLE, keeping its space, and gets no click
        // listener; otherwise it is visible and the button panel is GONE.
        if (mshowBtn) {
            backBtn.setVisibility(View.INVISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
        } else {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Also closes the progress tip in case a page is still loading, then clears
                    // the WebView content.
                    ProgressUtil.dismiss();
                    if (mWebView != null) {
                        mWebView.clearView();
                        mWebView.removeAllViews();
                    }
                }
            });
            buttonPanel.setVisibility(View.GONE);
        }
    }

    public void show(boolean showBtn, String url) {
        mshowBtn = showBtn;
        mUrl = url;
        show();
    }
    @Override
    protected void findViewById() {
        initViewAction();
    }

    @Override
    protected void loadLayout() {
        setContentView("privacy_policy");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

}
