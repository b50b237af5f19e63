/*
 * Shows a non-cancelable update dialog that downloads a new APK and hands it to the system
 * installer. The constructor needs an Activity context, because initView and the download calls
 * cast mContext to Activity. setFileUrl must run before the update button is tapped, since it sets
 * apkPath and starts a background request for the file's byte length. The download calls
 * UpdateCallback, which turns each result into a Message for mhandler; mhandler then updates the
 * size label, the progress bar and hint, or shows a toast, or launches the installer and finishes
 * the Activity. fileLength is written on the background thread and read inside mhandler.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qc.qcloginsdk.callback.DownLoadCallBack;
import com.qc.qcloginsdk.utils.AppPreference;
import com.qc.qcloginsdk.utils.DownUtils;
import com.qc.qcloginsdk.utils.ResourceUtil;
import com.jalmezo.master.utils.SharedPreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class GameUPdateDialog extends Dialog {

    private String apkPath;
    private Button update;
    private TextView update_start, update_probar, update_hint,tvContactService;
    private Context mContext;
    private View dialogView;
    private EditText et_update_content;
    private String updateResponse;
    private boolean isLoading = false;
    private long fileLength;
    private FrameLayout frameProbar , frame_load_in , frame_show_update;
    private final int PROGRESS = 1000;
    private final int LOADFAIL = 1001;
    private final int FILE_SIZE = 1002;
    private final int COMPLETE = 1003;

    /**
     * Passes the style looked up by name to the theme constructor, then stores the context and
     * message before initView. initView reads both, so this order must stay.
     */
    public GameUPdateDialog(Context mContext,String updateMsg) {
        this(mContext, ResourceUtil.getStyleId(mContext,"CustomDialogStyle"));
        this.mContext = mContext;
        updateResponse = updateMsg;
        initView();

    }

    /**
     * Sets neither mContext nor the message, and does not call initView, so a dialog built only
     * through this constructor has no content.
     */
    public GameUPdateDialog(Context mContext, int themeResId) {
        super(mContext, themeResId);

    }

    /**
     * The same URL is used for the download, for the browser fallback link and for the size
     * request started here.
     */
    public void setFileUrl(String apkPath){
        this.apkPath = apkPath;
        readFileSize(apkPath);
    }

    private void initView() {
        // Must come before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window dialogWindow = getWindow();
        WindowManager m = ((Activity)mContext).getWindowManager();
        // Sets gravity on the window to CENTER, then writes the current attributes back.
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = m.getDefaultDisplay();
        dialogWindow.setAttributes(p); // 设置生效

        dialogView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(mContext,"app_update_dialog"), null);
        setContentView(dialogView);
        update = (Button) findViewById(ResourceUtil.getId(mContext,"bt_update"));
        frameProbar = (FrameLayout) findViewById(ResourceUtil.getId(mContext,"fm_update_probar"));
        frame_load_in = (FrameLayout) findViewById(ResourceUtil.getId(mContext,"frame_load_in"));
        frame_show_update = (FrameLayout) findViewById(ResourceUtil.getId(mContext,"frame_show_update"));
        tvContactService = (TextView) findViewById(ResourceUtil.getId(mContext,"tv_contact_customer_service"));
        et_update_content = (EditText) findViewById(ResourceUtil.getId(mContext,"et_update_content"));
        et_update_content.setText(updateResponse);
        tvContactService.setText(Html.fromHtml("<u>联系客服" + "</u>"));
        tvContactService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The progress frame stays hidden until the update button is tapped.
        frame_load_in.setVisibility(View.GONE);
        TextView tv = (TextView) findViewById(ResourceUtil.getId(mContext,"tv_download_tip"));
        tv.setText(Html.fromHtml("<u>更新遇到问题？试试下载完整安装包" + "</u>"));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBrowser(mContext,apkPath);
                // Records the same completion flag that the install path writes.
                SharedPreferenceUtil.savePreference(mContext,"update_tip","complete");
            }
        });
        // Back presses and outside taps do not close the dialog.
        setCancelable(false);

        update_start = (TextView) findViewById(ResourceUtil.getId(mContext,"tv_update_start"));
        update_probar = (TextView) findViewById(ResourceUtil.getId(mContext,"tv_update_probar"));
        update_hint = (TextView) findViewById(ResourceUtil.getId(mContext,"tv_update_hint"));
        // frameProbar is measured here so that getMeasuredWidth has a value before layout;
        // mhandler treats that width as the full length of the bar.
        measure();

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches from the message view to the progress view. The button is then disabled
                // so that a second tap cannot start a second download.
                frame_show_update.setVisibility(View.GONE);
                frame_load_in.setVisibility(View.VISIBLE);
                isLoading = true;
                DownUtils.MultiThreadDownload((Activity) mContext,apkPath,new UpdateCallback());
                update.setEnabled(false);
            }
        });

        update_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between pausing and restarting. Pausing stops the download threads and
                // changes the icon and hint. Restarting passes a new callback to the same download
                // call.
                if(isLoading){
                    update_start.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"lr_update_stop")));
                    update_hint.setText("点击继续更新");
                    isLoading = false;
                    DownUtils.closeThread();
                }else {
                    update_start.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"lr_update_start")));
                    isLoading = true;

                    DownUtils.MultiThreadDownload((Activity) mContext,apkPath,new UpdateCallback());


                }
            }
        });


    }

    /**
     * Uses the string passed to onSuccess in two ways. A value containing "apk" is taken as the
     * finished file's path. Any other value is taken as a count of bytes downloaded, which
     * mhandler parses with Long.valueOf.
     */
    class UpdateCallback implements DownLoadCallBack{

        @Override
        public void onSuccess(String sPath) {
            if(sPath.contains("apk")){
                Message message = mhandler.obtainMessage();
                message.what = COMPLETE;
                message.obj = sPath;
                mhandler.sendMessage(message);
            }else {
                Message message = mhandler.obtainMessage();
                message.what = PROGRESS;
                message.obj = sPath;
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

    /**
     * Passing UNSPECIFIED with size 0 lets the frame take its natural width.
     */
    private void measure() {
        int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        frameProbar.measure(w,h);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog. Messages
     * from the download and from the AsyncTask therefore run there, where the views may be
     * touched.
     */
    Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == PROGRESS){
                long srcFloat = Long.valueOf(msg.obj.toString()).longValue();
                // Converts to megabytes rounded to two decimals. Example: 5,242,880 bytes gives
                // 5.0, and a 10,485,760-byte file gives 10.0, so floatFinl is 0.5 (the *100/100
                // leaves the ratio unchanged). The label shows "50.0%", and the bar width becomes
                // half the measured frame width.
                float loadFloat = (float) (Math.round(srcFloat/1024.0/1024.0*100.0)/100.0);
                float totalLoadFloat = (float) (Math.round(fileLength/1024.0/1024.0*100.0)/100.0);
                float floatFinl = (float) (loadFloat/totalLoadFloat*100/100.000);
                DecimalFormat df = new DecimalFormat("0.0");//格式化小数，不足的补0

                String filesize = df.format(floatFinl*100);//返回的是String类型的

                update_hint.setText(loadFloat + "M/" + totalLoadFloat + "M");

                ViewGroup.LayoutParams fl = update_probar.getLayoutParams();
                fl.width = Math.round(floatFinl*frameProbar.getMeasuredWidth());
                update_probar.setLayoutParams(fl);
                update_probar.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"lr_update_probar_front")));

                update_probar.setText(filesize + "%");

            }else if(msg.what == LOADFAIL){
                Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }else if(msg.what == FILE_SIZE){
                // Example: 1,234,567 bytes is about 1.1773 MB; Math.round(117.73) is 118, giving
                // 1.18, so the button reads "立即更新  (1.18M)". The value comes from the fileLength
                // field, not from msg.obj.
                float srcFloat = (float) (fileLength/1024.0/1024.0);
                float floatFinl = (float) (Math.round(srcFloat*100)/100.000);
                update.setText("立即更新  (" + floatFinl + "M)");

            }else if(msg.what == COMPLETE){
                // Resets the stored "updateSize" to 0 before installing.
                AppPreference.getInstance(mContext).putLong("updateSize",Long.valueOf("0"));
                Intent intent = new Intent();
                Log.e("tag","值买买买的："+msg.obj.toString());
                File file = new File(msg.obj.toString());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority is the package name plus ".fileProvider", which must match a
                // FileProvider declared in the manifest, or getUriForFile throws. The read-grant
                // flag lets the installer open the content URI.
                Uri contentUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".fileProvider", new File(msg.obj.toString()));
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);

                mContext.startActivity(intent);
                ((Activity) mContext).finish();
                SharedPreferenceUtil.savePreference(mContext,"update_tip","complete");
            }
        }
    };

    private void readFileSize(final String urlPath){
        // 网络文件大小
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(urlPath); //获取URL对象
                    connection = (HttpURLConnection) url.openConnection();//获取连接对象
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.connect(); // 建立连接
                    // 文件大小
                    fileLength = connection.getContentLength();
                    Log.e("tag","file length---->" + fileLength);
                    Message message = mhandler.obtainMessage();
                    message.what = FILE_SIZE;
                    message.obj = fileLength;
                    mhandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Disconnects on both success and IOException; a failure only prints the stack
                    // trace and posts no message.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                return null;
            }
        }.execute();
    }

    private void openBrowser(Context context, String url){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        // Starts the chooser only when some Activity can handle the VIEW intent; otherwise a long
        // toast is shown.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(context, "链接错误或无浏览器", Toast.LENGTH_LONG).show();
        }
    }


}
