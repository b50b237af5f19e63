/*
 * Builds its view in code: a close button above a WebView with JavaScript and DOM storage on,
 * loading the URL given by setData. Web links stay in the WebView, while any other scheme is
 * handed to the system to open in an app. The single report to OnPayDialogResult is made in
 * onDismiss, so closing by the button, the back key or any other dismissal all lead to it.
 */
package com.qc.qcsmallsdk.buy;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qc.qcbasecompose.utils.SmallLog;

/**
 * Shows a web pay page. Closing it (button or back key) reports to OnPayDialogResult, after which
 * the caller asks the server how the order stands.
 */
public class WebPayDialogFragment extends DialogFragment {

    private String url;
    private OnPayDialogResult onPayDialogResult;
    /**
     * Set on the first onDismiss, so the listener hears about the close at most once per instance.
     */
    private boolean resultSent;

    public static WebPayDialogFragment newInstance() {
        WebPayDialogFragment fragment = new WebPayDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Must be called before the view is created, since onCreateView loads this URL.
     */
    public void setData(String url) {
        this.url = url;
    }

    public void setOnPayDialogResult(OnPayDialogResult onPayDialogResult) {
        this.onPayDialogResult = onPayDialogResult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen light theme without a title or action bar, so the pay page takes the whole
        // window.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        Button close = new Button(getActivity());
        close.setText("关闭");
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses; the pay result is reported from onDismiss.
                dismissAllowingStateLoss();
            }
        });
        root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        WebView webView = new WebView(getActivity());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                // Returning false lets the WebView load http and https pages itself.
                if (target.startsWith("http://") || target.startsWith("https://")) {
                    return false;
                }
                // 支付宝、微信等由其应用打开
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
                } catch (Exception e) {
                    SmallLog.show("WebPayDialogFragment", "open app error " + e.getMessage());
                }
                // Returns true even when no app could open the link, so the WebView never tries to
                // load a non-web scheme; the failure is only logged.
                return true;
            }
        });
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!resultSent && onPayDialogResult != null) {
            resultSent = true;
            // Code 0 only says the page closed; it carries no pay outcome.
            onPayDialogResult.onResult(0, "支付页面已关闭");
        }
    }

    public interface OnPayDialogResult {
        void onResult(int code, String msg);
    }
}
