/*
 * Shows a non-cancelable announcement dialog whose body is a web page in a WebView, with a single
 * positive button. The constructor only builds a SystemBaseDialog, and the views are wired in
 * initViewAction when that dialog's create-view listener fires. show stores the URL and the
 * callback and then displays the dialog; dismiss closes it and empties the WebView.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.utils.LogUtil;

public class NoticeDialog {
    private final Activity mActivity;
    private final SystemBaseDialog mDialog;
    private WebView mWebView;
    private String mUrl;
    private TextView title;
    private ImageView backBtn;
    private LinearLayout buttonPanel;
    /**
     * Both values are fixed, and because mshowBtn is true the button panel is always visible.
     */
    private final int mType = 1;
    private final boolean mshowBtn = true;
    /**
     * Receives "positive" after the button has closed the dialog; each call to show replaces it.
     */
    private Callable mCallback;

    public NoticeDialog(Activity activity) {
        mActivity = activity;
        mDialog = new SystemBaseDialog.Builder(mActivity).setContentView("notice_dialog", false).setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View view, int type) {
                        initViewAction(view, type);
                    }
                }).build();
    }

    /**
     * Runs when SystemBaseDialog creates its view. It enables JavaScript and DOM storage on the
     * WebView before any page loads.
     */
    private void initViewAction(View view, int type) {
        Activity activity = mActivity;
        title = view.findViewById(UIManager.getID(activity, "title_text"));
        backBtn = view.findViewById(UIManager.getID(activity, "back_image"));
        mWebView = view.findViewById(UIManager.getID(activity, "webview"));
        buttonPanel = view.findViewById(UIManager.getID(activity, "button_panel"));
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        title.setText("公告");

        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Loads the URL that show stored; if the view already exists when show is called, show
        // loads the URL directly, so either order ends with the page loaded.
        mWebView.loadUrl(mUrl);
        mWebView.setVerticalScrollBarEnabled(true); //设置是否应始终绘制WebView垂直滚动条
        mWebView.setHorizontalScrollBarEnabled(false);//设置是否启用或禁用含滚动条
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 返回 false 由 WebView 自行加载该链接
                return false;
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override   //设置WebView的DownloadListener
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentValue) {
                // Downloads are handed to an external app through ACTION_VIEW. When no app can
                // handle the URL, that is only logged.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // CATEGORY_BROWSABLE limits the match to activities that accept links opened from
                // a browser.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtil.i("No app can handle download: " + url);
                }
            }
        });

        Button btnPositive = view.findViewById(UIManager.getID(activity, "btn_positive"));
        // dismiss runs before the callback, so by the time the callback runs the dialog is closed
        // and the WebView is cleared.
        btnPositive.setOnClickListener(view1 -> {
            dismiss();
            if (mCallback != null) {
                mCallback.call("positive");
            }
        });


        // INVISIBLE keeps the back image's space in the layout, but the image cannot be seen or
        // tapped.
        backBtn.setVisibility(View.INVISIBLE);
        buttonPanel.setVisibility(mshowBtn ? View.VISIBLE : View.GONE);
    }

    /**
     * Each step checks for null, and mWebView stays null until the view is created, so dismissing
     * before that only closes the dialog.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mWebView != null) {
            mWebView.clearView();
            mWebView.removeAllViews();
        }
    }

    public void show(String url, Callable callable) {
        LogUtil.i(url);
        mCallback = callable;
        mUrl = url;
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
        // -2 is WRAP_CONTENT for both width and height; this is applied on every show, before the
        // dialog is displayed.
        mDialog.getWindow().setLayout(-2, -2);//宽高随内容自适应
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//设置背景色透明
        mDialog.show();

    }
}
