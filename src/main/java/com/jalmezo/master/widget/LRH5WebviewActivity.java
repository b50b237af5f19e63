/*
 * Shows the page named by the "url" intent extra in a WebView, with orientation locked to whatever
 * the screen has when the activity opens. Each link goes to checkUrl first. Links it recognises by
 * the MD5 of a fixed-length prefix open in an external ACTION_VIEW intent, other http(s) links
 * load in place, and the rest are ignored. Back walks the WebView history but closes the activity
 * on certain pages. The cancel view also closes it, and onDestroy tears the WebView down. On API
 * 26 the orientation request is skipped for translucent or floating windows.
 */
package com.jalmezo.master.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalmezo.master.utils.LRCommonUtil;
import com.jalmezo.master.utils.ResourceUtil;
import com.jalmezo.master.utils.decrypt.MD5Util;

import java.lang.reflect.Method;

public class LRH5WebviewActivity extends Activity {

    private WebView contentWebView;
    private TextView cancel,tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // As in BaseDialog, 1 is treated as portrait, and every other value locks landscape.
        int ori = LRCommonUtil.getScreenDirection(this);
        if (ori == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        String url = getIntent().getStringExtra("url");

        // initView must run first because it assigns contentWebView.
        initView();
        contentWebView.loadUrl(url);
        contentWebView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // True means checkUrl sent the link outside, so the WebView must not load it.
                if(checkUrl(url)){
                    return true;
                }
                // The "http" test already covers "https". Other schemes that checkUrl did not take
                // are dropped, because true is returned either way.
                if(url.startsWith("http") || url.startsWith("https")){
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops any load whose certificate fails to verify.
                handler.cancel();
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // JavaScript is switched on here and again in onPageFinished, not when the view is
                // set up.
                view.getSettings().setJavaScriptEnabled(true);
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.getSettings().setJavaScriptEnabled(true);
                super.onPageFinished(view, url);
            }
        });
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history, the first 44, 50 or 51 characters of the current URL are hashed and
		// compared with fixed digests. A match closes the activity instead of going back. A
		// prefix longer than the URL is not compared; a null URL throws, which closes it.
		if(keyCode == KeyEvent.KEYCODE_BACK && contentWebView.canGoBack()){
			try {
				String hurl = contentWebView.getUrl();
				if (hurl.length() >= 44 && MD5Util.MD5Encode(hurl.substring(0, 44)).equals("1cd41381ae73d5116b2c8f19c7416889")) {
					finish();
				} else if (hurl.length() >= 50 && MD5Util.MD5Encode(hurl.substring(0, 50)).equals("9a101f362a1214768702c673763b35e2")) {
					finish();
				} else if (hurl.length() >= 51 && MD5Util.MD5Encode(hurl.substring(0, 51)).equals("df2230d62235dcc4bb37fae9b4f6a931")) {
					finish();
				} else {
					contentWebView.goBack();
				}
			} catch (Exception e) {
				finish();
			}
			return true;
		}
		// Back with no history closes the activity; returning true consumes the key. Other keys
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		// The layout must hold views with the ids webview, tv_title and tv_cancel, which are all
		// found by name.
		setContentView(ResourceUtil.getLayoutId(this, "lr_h5_webview"));
		contentWebView = (WebView) findViewById(ResourceUtil.getId(this, "webview"));
		tv_title = (TextView) findViewById(ResourceUtil.getId(this, "tv_title"));
		cancel = (TextView) findViewById(ResourceUtil.getId(this, "tv_cancel"));
		cancel.setOnClickListener(v -> finish());
	}

	//检测Url地址
    private boolean checkUrl(String url) {
        try {
            // The first 6, 17 and 21 characters are hashed in turn. The first match opens
            // externally and closes the activity, the second also closes only when the
            // 26-character prefix matches too, and the third only opens. A URL shorter than a
            // tested prefix throws, which is logged, and false is returned without trying later
            // branches, as it also is when the first branch's startActivity fails.
            if (MD5Util.MD5Encode(url.substring(0, 6)).equals("fa42b816950b79e3c969c637657845ad")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    // The cancel view is hidden before finish so it is not shown while the
                    // activity closes.
                    cancel.setVisibility(View.INVISIBLE);
                    finish();
                    return true;
                } catch (Exception e) {

                }
            } else if (MD5Util.MD5Encode(url.substring(0, 17)).equals("060544864aff531116bb8f741ff8d841")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                if(MD5Util.MD5Encode(url.substring(0, 26)).equals("b0860547a5a024619d1fc4ae8e13e678")){
                	finish();
                }
                return true;
            } else if (MD5Util.MD5Encode(url.substring(0, 21)).equals("549dec4fce04478737faba2df78d1571")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        } catch (Exception e) {
            Log.e("tag", "错误："+e.toString());
        }
        return false;
    }

    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	// Child views are removed before destroy, and the field is cleared so the destroyed view
    	// is not used again.
    	contentWebView.removeAllViews();
    	contentWebView.destroy();
    	contentWebView = null;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 the platform rejects a fixed orientation for translucent or floating
        // activities, so the request is dropped there.
        if (Build.VERSION.SDK_INT == 26) {
            if (isTranslucentOrFloating()) {
                Log.e("tag", "setRequestedOrientation触发异常");
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the internal Window styleable array and calls ActivityInfo's hidden
            // isTranslucentOrFloating by reflection. Any failure is printed and counts as false,
            // so the orientation request goes ahead.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isTranslucentOrFloating;
    }
}
