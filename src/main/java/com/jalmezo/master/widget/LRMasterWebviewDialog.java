/*
 * Shows one URL full-screen in a WebView, closed by the back image or the back key. JavaScript and
 * file access are enabled, links starting with http reload inside the same view, links with other
 * schemes are swallowed, and SSL errors cancel the load. checkUrl decides by MD5 digests of URL
 * prefixes whether a URL goes to an external viewer.
 */
package com.jalmezo.master.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmezo.master.utils.ResourceUtil;
import com.jalmezo.master.utils.decrypt.MD5Util;

public class LRMasterWebviewDialog extends BaseDialog{

    private WebView contentWebView;
    private ImageView backBtn;
    private TextView tvTitle;
    private String userInfo;
    private String url;
    private Context mContext;

    public LRMasterWebviewDialog(Context context,String url) {
        super(context,true);
        this.mContext = context;
        this.url = url;
    }

    @Override
    protected void findViewById() {
        // Two views are found through ResourceUtil ids while the title is looked up by name
        // through BaseDialog.
        contentWebView = (WebView) findViewById(ResourceUtil.getId(mContext,"webview"));
        backBtn = (ImageView) findViewById(ResourceUtil.getId(mContext,"back_image"));
        tvTitle = (TextView) findViewById("title_text");

        tvTitle.setVisibility(View.GONE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LRMasterWebviewDialog.this.dismiss();
            }
        });
    }


    @Override
    protected void processLogic() {
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setAllowFileAccess(true);                                  //设置可以访问文件
        contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);            //允许javascript自动打开窗口
        contentWebView.loadUrl(url);
        contentWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                // Any URL starting with "http" already covers "https"; such links are loaded in
                // place and every other scheme returns true without loading, so those taps do
                // nothing.
                if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                }else {
                    return true;
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling means a page with a certificate error is not shown at all.
                handler.cancel();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // JavaScript is switched on again for every resource load and on page finish, in
                // addition to the setting in processLogic.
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
    protected void setListener() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key dismisses the whole dialog instead of stepping back through the
                // WebView history; returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    LRMasterWebviewDialog.this.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void loadLayout() {
        setContentView(ResourceUtil.getLayoutId(mContext,"lr_privacy_policy"));
    }

    /**
     * Compares MD5 digests of the first 6, 17, 21 and 26 characters against fixed hex strings.
     * When the 6-character digest differs, a 17-character match opens the URL externally and
     * returns true, dismissing also on a 26-character match; a 21-character match opens it
     * externally; otherwise false. When the 6-character digest matches, the URL is opened
     * externally and the dialog dismissed. A URL shorter than a checked prefix throws inside the
     * try and yields false.
     */
    private boolean checkUrl(String url){
        try{
            if(!MD5Util.MD5Encode(url.substring(0,6)).equals("fa42b816950b79e3c969c637657845ad")){
                if(MD5Util.MD5Encode(url.substring(0,17)).equals("060544864aff531116bb8f741ff8d841")){
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    if(MD5Util.MD5Encode(url.substring(0,26)).equals("b0860547a5a024619d1fc4ae8e13e678")){
                        this.dismiss();
                    }
                    return true;
                }else if(MD5Util.MD5Encode(url.substring(0,21)).equals("549dec4fce04478737faba2df78d1571")){
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }else{
                    return false;
                }
            }
        }catch (Exception e){
            Log.e("tag","错误："+e.toString());
            return false;
        }
        try{
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            this.dismiss();
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
