/*
 * Shows a web page in a full-screen WebView whose address comes from the "url" intent extra, and
 * hands payment and store deep links to outside apps. openWithUserinfo builds that address by
 * appending the app id and the current user's token, then starts the activity. A page's file input
 * opens an image chooser, and the WebView's callback waits in mUploadMessage until
 * onActivityResult answers it with the picked URIs, an empty array, or null. The back button
 * finishes the activity and clears the WebView.
 */
package widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.qc.qcloginsdk.db.UserDao;
import com.qc.qcloginsdk.utils.ResourceUtil;
import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.small.SmallManager;

public class WebviewActivity  extends Activity  {

    private ImageView backBtn;
    private String mUrl = "";
    private WebView mWebView;
    /**
     * Callback for the chooser still open; it is set in onShowFileChooser and answered and cleared
     * in onActivityResult, so each request gets one reply.
     */
    private ValueCallback<Uri[]> mUploadMessage;
    /**
     * Request code that ties the chooser started in onShowFileChooser to its result in
     * onActivityResult.
     */
    private final static int FILECHOOSER_RESULTCODE=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and view ids are looked up by name at run time, so the webview_activity
        // layout must contain views named back_image and webview.
        setContentView(ResourceUtil.getLayoutId( this, "webview_activity"));
        backBtn = findViewById(UIManager.getID( this, "back_image"));
        mWebView= findViewById(UIManager.getID( this, "webview"));


        WebSettings settings = mWebView.getSettings();
        //支持js
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        //设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);


        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);

        // getStringExtra returns null when the extra is absent, which is why the log line below
        // checks for null.
        mUrl = getIntent().getStringExtra("url");

        // 不输出查询参数，其中含有用户token
        Log.e("tag","链接：" + (mUrl == null ? null : mUrl.split("\\?")[0]));

        mWebView.loadUrl(mUrl);

        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false); //水平不显示小方块


        mWebView.setWebViewClient(new WebViewClient(){
            // Returning true stops the WebView from loading the URL itself. Matching schemes are
            // sent to outside apps through ACTION_VIEW, and every other URL returns false so the
            // WebView loads it normally. Each branch catches a failure to start the app, so a
            // missing app only logs or shows a toast.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("tag","拦截url:" + url);
                if(url.startsWith("taptap://taptap.com")){
                    Intent intent = new  Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("tag","没有taptap");
                    }
                    return true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        Log.e("tag","有alipays");
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Log.e("tag","没有alipays");
                        Toast.makeText(WebviewActivity.this,"请安装支付宝", Toast.LENGTH_SHORT).show();
                    }
                    // True is returned even when no app took the link, so the WebView never tries
                    // to load the custom scheme itself.
                    return true;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                        if(url.startsWith("weixin://")){
                            Toast.makeText(WebviewActivity.this,"请安装微信", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient(){
            // Only one chooser request is kept: an earlier pending callback is answered with null
            // first so the page that asked is not left waiting. Returning true promises an answer
            // later in onActivityResult. When no chooser app exists, the callback is dropped and
            // false is returned, so the WebView handles the request itself.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // The intent built from the page's file-input parameters is narrowed to openable
                // images, whatever the page asked for.
                intent.setType("image/*");
                try
                {
                    startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILECHOOSER_RESULTCODE);
                }catch (ActivityNotFoundException e) {
                    mUploadMessage = null;
                    Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.e("tag","网页onJsAlert");
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.e("tag","网页onJsConfirm");
                return super.onJsConfirm(view, url, message, result);

            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Log.e("tag","网页onJsPrompt");
                return super.onJsPrompt(view, url, message, defaultValue, result);

            }

        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules the end of the activity, so the WebView still exists and
                // is cleared right after.
                WebviewActivity.this.finish();
                if(mWebView != null){
                    mWebView.clearView();
                    mWebView.removeAllViews();
                }


            }
        });


    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode==FILECHOOSER_RESULTCODE)
        {
            // A null callback means no chooser is pending, so there is nothing to reply to.
            if (null == mUploadMessage){
                return;
            }
            if(resultCode==RESULT_OK){
                Uri[] result = new Uri[0];
                // Multiple picks arrive in ClipData and a single pick in the data URI; ClipData
                // wins when both are present. For example, three chosen images give a ClipData of
                // three items and a result array of length 3.
                if(data != null && (data.getData() != null || data.getClipData() != null)){
                    //如果是单张图片上传,需要data.getData
                    Log.e("tag","intent不为空");
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        result = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            Uri uri = item.getUri();
                            result[i] = uri;
                        }
                    } else {
                        result = new Uri[]{Uri.parse(dataString)};
                    }
                }else {
                    //如果需要拍摄上传(调用camera)等则data为空
                    Log.e("tag","intent为空");
                    result = new Uri[0];
                }
                Log.e("tag","获取上传的图片：" + (data != null ? data.getDataString() : null));
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                // A cancelled chooser is answered with null, so the page's file input works again.
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }

    }

    /**
     * 根据用户的token拼接url，开始访问窗口
     */
    public static void openWithUserinfo(Activity activity, String targetPath) {
        // getCurUser must return a logged-in user here, since its token is read without a check.
        UserDao userDao = UserDao.getInstance(activity);
        String appId = SmallManager.getInstance().getAppId();
        // The query starts with '?', so targetPath should carry none of its own. For example, a
        // path of /page with app id A and token T becomes /page?app_id=A&token=T. The values are
        // joined as they are, without URL encoding.
        String url = targetPath + "?app_id=" +appId+"&token="+  userDao.getCurUser().getToken();
        Uri uri = Uri.parse(url);

        Intent intent = new Intent(activity,WebviewActivity.class);
        intent.putExtra("url",uri.toString());
        activity.startActivity(intent);
    }


}
