/*
 * Shows an update prompt whose WebView displays a page from mUrl and whose update button downloads
 * mDownloadUrl through DownUtils, with a progress bar and a network-speed line. Callers use
 * show(url, downloadUrl, title), which stores the three fields, shows the dialog and starts
 * readFileSize to fill fileLength. Background work reaches the views only through mhandler
 * messages: FILE_SIZE from readFileSize, PROGRESS, COMPLETE and LOADFAIL from UpdateCallback, and
 * speed text handled under NETWORK_SPEED. On COMPLETE the downloaded file is handed to the package
 * installer through a FileProvider content URI.
 */
package com.jalmezo.master.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.mastersdk.support.v4.content.FileProvider;
import com.jalmezo.master.callback.LRMasterDownCallback;
import com.jalmezo.master.utils.DownUtils;
import com.jalmezo.master.utils.LRAppPreference;
import com.jalmezo.master.utils.LRNetworkSpeedUtil;
import com.jalmezo.master.utils.ResourceUtil;
import com.jalmezo.master.utils.SharedPreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * 更新dialog
 */
public class LRMasterUPdateDialog extends BaseDialog {

    private TextView tvTitle;               //标题
    private WebView webView;                //显示网页内容
    private LinearLayout llBtns;            //更新两个按钮
    private Button btnExit;                 //退出
    private Button btnUpdate;               //更新按钮
    private LinearLayout llUpdateProgress;  //更新进度显示
    private TextView update_hint;           //更新进度
    private TextView update_probar;         //更新进度条
    private FrameLayout frameProbar;        //整个容器
    //local data
    private String mUrl;
    private String mDownloadUrl;            //下载url
    private String mTitle;
    //判断在下载
    private boolean isLoading = false;
    //业务
    private Activity mContext;
    //获取文件的总大小
    private long fileLength;
    private String apkPath;
    /**
     * Message codes that mhandler branches on; NETWORK_SPEED is the branch that shows text for the
     * LRNetworkSpeedUtil created with this handler in the update click.
     */
    private final int PROGRESS = 1000;
    private final int LOADFAIL = 1001;
    private final int FILE_SIZE = 1002;
    private final int COMPLETE = 1003;
    private final int NETWORK_SPEED = 100;
    private TextView tvConnectService; //联系客服
    private TextView tvNetworkSpeed;   //网速显示
    private LRNetworkSpeedUtil networkSpeedUtil; //网速显示

    /**
     * A Handler built without a Looper binds to the thread that constructs the dialog, so view
     * updates posted here run on that thread.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PROGRESS) {
                // msg.obj is a byte count and both values become megabytes rounded to two
                // decimals: 5,242,880 bytes of 10,485,760 give 5.0 and 10.0, progress 0.5, p
                // "50.0" and a bar half the frame width.
                float currentNum = (float) (Math.round(Long.valueOf(msg.obj.toString()) / 1024.0 / 1024.0 * 100.0) / 100.0);
                float filezise = (float) (Math.round(fileLength / 1024.0 / 1024.0 * 100.0) / 100.0);
                float progress = currentNum / filezise;
                // Multiplying by 100 and dividing by 100 leaves the ratio unchanged; p is the only
                // place it becomes a percentage.
                progress = (float) (progress * 100.0f / 100.0);
                String p = new DecimalFormat("0.0").format(progress * 100f);
                update_hint.setText(currentNum + "M" + "/" + filezise + "M(" + p + "%)");
                ViewGroup.LayoutParams params = update_probar.getLayoutParams();
                params.width = Math.round(progress * frameProbar.getMeasuredWidth());
                update_probar.setLayoutParams(params);
                update_probar.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "update_probar_front")));

                // Connectivity is checked on every progress message; when offline the buttons come
                // back, the update button reads as a download retry and DownUtils threads are
                // stopped, but the rest of this branch still runs.
                if (!isNetworkConnect(mContext)){
                    Toast.makeText(mContext, "网络异常，请检查是否连接！", Toast.LENGTH_LONG).show();
                    llUpdateProgress.setVisibility(View.GONE);
                    llBtns.setVisibility(View.VISIBLE);
                    btnUpdate.setText("重试下载");
                    DownUtils.closeThread(); //停止下载
                }

                Log.e("tag", "在跑哦：" + p);
                try {
                    // 检查输入是否为有效的浮点数
                    if (p == null || p.isEmpty() || !isNumeric(p)) {
                        Log.e("tag", "Invalid input value for p: " + p);
                        return;
                    }
                    // 将 String 转换为 float
                    float pF = Float.valueOf(p);
                    // Only the one-decimal text is compared, so a ratio can read 100.0 while the
                    // rounded sizes differ: 99.96 of 100.00 MB gives 0.9996 and "100.0", which
                    // brings back the buttons as a retry.
                    if (pF >= 100) {
                        Log.e("tag", "下载完成：" + currentNum + ", 下载总数：" + filezise);
                        if (currentNum != filezise) {
                            Log.e("tag", "继续下载了");
                            // Later progress messages find the button already reading the retry
                            // label, so the toast appears once per failure.
                            if (!btnUpdate.getText().toString().equals("重试")) { //出现重试不显示
                                Toast.makeText(mContext, "网络异常，请重试！", Toast.LENGTH_LONG).show();
                            }
                            llUpdateProgress.setVisibility(View.GONE);
                            llBtns.setVisibility(View.VISIBLE);
                            btnUpdate.setText("重试");
                        }
                    }
                } catch (NumberFormatException e) {
                    Log.e("tag", "Failed to parse float from input: " + p, e);
                }
            } else if (msg.what == LOADFAIL) {
                Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            } else if (msg.what == FILE_SIZE) {
                float sizeMb = fileLength / 1024f / 1024f;
                sizeMb = Math.round(sizeMb * 100) / 100f;
                // FILE_SIZE only relabels the update button once the length is known; the computed
                // size is not shown.
                btnUpdate.setText("立即更新");
            } else if (msg.what == COMPLETE) {
                if (networkSpeedUtil != null){
                    networkSpeedUtil.stopTimerTask();
                }

                // The stored "updateSize" is reset to zero once the download has completed.
                LRAppPreference.getInstance(mContext).putLong("updateSize", Long.valueOf("0"));
                Log.e("tag", "值买买买的：" + msg.obj.toString());
                try {
                    // Any exception from building the content URI or launching the installer is
                    // caught and only logged.
                    Uri apkUri = FileProvider.getUriForFile(
                            mContext,
                            mContext.getApplicationContext().getPackageName() + ".LRMasterFileProvider",
                            new File(msg.obj.toString()));
                    Intent intent = new Intent();
                    // The read grant lets the installer open the content URI owned by this app's
                    // provider.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // 验证是否有 Activity 可以处理此 Intent
                    if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                        mContext.startActivity(intent);
                    } else {
                        Log.e("InstallApk", "No activity found to handle the intent.");
                    }
                } catch (Exception e) {
                    Log.e("InstallApk", "Failed to get URI for file: " + e.getMessage());
                    e.printStackTrace();
                }
                // The "update_tip" preference is set to complete even when the installer could not
                // be launched, because this line sits after the try/catch.
                SharedPreferenceUtil.savePreference(mContext, "update_tip", "complete");
            }else if (msg.what == NETWORK_SPEED){
                tvNetworkSpeed.setText(msg.obj.toString());
            }
        }
    };


    public LRMasterUPdateDialog(Activity context) {
        super(context, 0.93333334f);
        this.mContext = context;
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById("tv_title");
        webView = (WebView) findViewById("wv_update_content");
        llBtns = (LinearLayout) findViewById("ll_btns");
        btnExit = (Button) findViewById("btn_update_exit");
        btnUpdate = (Button) findViewById("btn_update");
        llUpdateProgress = (LinearLayout) findViewById("ll_master_update_progress");
        update_hint = (TextView) findViewById("tv_master_update_hint");
        update_probar = (TextView) findViewById("tv_master_update_probar");
        frameProbar = (FrameLayout) findViewById("fm_master_update_probar");
        tvConnectService = (TextView) findViewById("tv_master_download_tip");
        tvNetworkSpeed = (TextView) findViewById("tv_master_network_speed");
        tvConnectService.setPaintFlags(tvConnectService.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Without a download URL the update button is hidden, so no download can start; this reads
        // mDownloadUrl, which holds a value only if show() assigned it before this runs.
        if (TextUtils.isEmpty(mDownloadUrl)) {
            btnUpdate.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }
    }

    @Override
    protected void processLogic() {
        WebSettings webSettings = webView.getSettings();
        // 支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 支持本地存储
        webSettings.setDomStorageEnabled(true);
        // 先加载url
        webView.loadUrl(mUrl);

        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);

        // Returning false lets links inside the page navigate within this WebView instead of
        // leaving the app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }

    @Override
    protected void setListener() {
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit terminates the whole process rather than just closing the dialog.
                System.exit(0);
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下载
                llBtns.setVisibility(View.GONE);
                llUpdateProgress.setVisibility(View.VISIBLE);
                isLoading = true;
                // Any earlier speed timer is stopped before a new one is created, so repeated
                // retries do not leave timers running side by side.
                if (networkSpeedUtil != null) {
                    networkSpeedUtil.stopTimerTask();
                }
                DownUtils.MultiThreadDownload(mContext, mDownloadUrl, new UpdateCallback());
                networkSpeedUtil = new LRNetworkSpeedUtil(mContext,mhandler);
                networkSpeedUtil.startShowNetSpeed();
            }
        });
        tvConnectService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact link opens the raw download URL in whatever app handles ACTION_VIEW,
                // giving a manual download path.
                Uri uri = Uri.parse(mDownloadUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    protected void loadLayout() {
        setContentView(ResourceUtil.getLayoutId(mContext, "lr_update_dialog"));
    }

    @Override
    public void onClick(View v) {

    }

    public void show(String url, String downloadUrl, String title) {
        mUrl = url;
        mDownloadUrl = downloadUrl;
        mTitle = title;
        if (webView != null) {
            webView.loadUrl(url);
        }
        this.show();
        // The size request starts after the dialog is shown and runs again on every show() call.
        readFileSize(mDownloadUrl);
    }

    /**
     * Runs a GET on an AsyncTask only to read the Content-Length header; the body is never read
     * and the connection is closed in finally. getContentLength returns -1 when the header is
     * absent, and on IOException nothing is posted, so fileLength keeps its previous value, zero
     * at first. fileLength is written on the background thread and read by mhandler.
     */
    private void readFileSize(final String urlPath) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(urlPath);
                    // 打开连接
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Charset", "UTF-8"); // 设置解析字符集为UTF-8
                    conn.connect();

                    //获取文件大小
                    fileLength = conn.getContentLength();
                    Log.e("tag", "file length---->" + fileLength);
                    Message message = mhandler.obtainMessage();
                    message.what = FILE_SIZE;
                    message.obj = fileLength;
                    mhandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return null;
            }
        }.execute();
    }

    /**
     * 判断有无网络
     *
     * @return true 有网, false 没有网络.
     */
    private boolean isNetworkConnect(Activity context) {
        // Counts a connecting network as connected; returns false when there is no
        // ConnectivityManager or no active network.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isConnectedOrConnecting();
            }
        }
        return false;
    }

    /**
     * True only when Float.parseFloat accepts the string; null and empty strings are rejected
     * before parsing.
     */
    private boolean isNumeric(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        try {
            Float.parseFloat(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Relays DownUtils callbacks to mhandler so that no view is touched from the caller's thread.
     * onSuccess carries two meanings: a string containing "apk" is taken as the finished file path
     * and sent as COMPLETE, while anything else, such as "524288", is sent as a PROGRESS byte
     * count.
     */
    class UpdateCallback implements LRMasterDownCallback {

        @Override
        public void onSuccess(String filepath) {
            if (filepath.contains("apk")) { //下载完成
                Message message = mhandler.obtainMessage();
                message.what = COMPLETE;
                message.obj = filepath;
                mhandler.sendMessage(message);
            } else {  //进度条
                Message message = mhandler.obtainMessage();
                message.what = PROGRESS;
                message.obj = filepath;
                mhandler.sendMessage(message);
            }

        }

        @Override
        public void onFaile() {
            Message message = mhandler.obtainMessage();
            message.what = LOADFAIL;
            message.obj = "网络出错";
            mhandler.sendMessage(message);
        }
    }

}
