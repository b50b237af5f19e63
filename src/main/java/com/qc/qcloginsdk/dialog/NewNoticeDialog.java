/*
 * Shows a dialog that is either a game notice or an update prompt, with the page at mUrl loaded
 * into a WebView. show() stores the URLs, title, type and callback, opens the dialog, then fetches
 * the update file's size on a background task. Download progress, failure, file size, completion
 * and network-speed text are all sent as messages to mhandler, so every view change happens on the
 * main thread. A broadcast with action "update" and code 1011 starts the multi-thread download.
 * When a message carries a finished APK path, the handler launches the system installer through a
 * FileProvider URI.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qc.qcloginsdk.callback.DownLoadCallBack;
import com.qc.qcloginsdk.utils.AppPreference;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.DataUtils;
import com.qc.qcloginsdk.utils.DownUtils;
import com.qc.qcloginsdk.utils.MetaUtils;
import com.qc.qcloginsdk.utils.NetworkSpeedUtil;
import com.qc.qcsmallsdk.utils.BroadcastCallBack;
import com.qc.qcsmallsdk.utils.LogUtil;
import com.qc.qcsmallsdk.utils.QcBroadCastUtils;
import com.qc.qcloginsdk.utils.ResourceUtil;
import com.jalmezo.master.utils.SharedPreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class NewNoticeDialog extends BaseDialog {

	private Activity mActivity;
	private String mUrl;

	private TextView tvTitle;
	private ImageView ivCancel;
	private WebView webView;
	private LinearLayout llBtns;
	private Button btnExit;
	private Button btnUpdate;
	private LinearLayout llUpdateProgress;
	private TextView update_hint, update_probar;
	private FrameLayout frameProbar;
	private FrameLayout frame_load_in;
	private TextView tvConnectService;

	private TextView tvNetworkSpeed;
	private NetworkSpeedUtil networkSpeedUtil; // 网速显示類
	private String mTitle;
	private int mtype; //1-显示游戏公告，2-版本更新，

	private Callable mCallback;
	private String mDownloadUrl;//下载地址
	private boolean isLoading = false; // 是否开始下载
	/**
	 * Written by the background task in readFileSize and read by mhandler when it works out sizes,
	 * so progress percentages depend on that request finishing first.
	 */
	private long fileLength;  //获取网络文件大小

	public final static int GAME_NOTICE = 1;
	public final static int GAME_UPDATE = 2;

	/**
	 * Values for Message.what. UpdateCallback and readFileSize send PROGRESS, LOADFAIL, FILE_SIZE
	 * and COMPLETE, and NetworkSpeedUtil is given mhandler so that it can post NETWORK_SPEED.
	 */
	private final int PROGRESS = 1000;
	private final int LOADFAIL = 1001;
	private final int FILE_SIZE = 1002;
	private final int COMPLETE = 1003;
	private final int NETWORK_SPEED =100;
	
	public NewNoticeDialog(Activity activity, boolean isCancelabled) {
		super(activity, 0.9375f, isCancelabled);
		this.mActivity = activity;
	}

	/**
	 * Handles all progress and result messages on the thread that created the dialog, because
	 * UpdateCallback and the AsyncTask report from worker threads.
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PROGRESS) {
				//已下载的文件大小
				long totalSize = 0;
				//已下载大小(M)
				float s = 0.0f;
				//进度条百分比
				float p = 0.0f;

				// msg.obj holds the downloaded byte count as text, so any PROGRESS string that is
				// not numeric throws here.
				totalSize = Long.valueOf(msg.obj.toString());
				// Both sizes are rounded to two decimals in MB. For example, 5242880 bytes gives s
				// = 5.0 and a fileLength of 10485760 gives size = 10.0, so p = 0.5, pro = "50.0"
				// and the bar gets half of the frame's measured width.
				s = (float) (Math.round(totalSize / (1024.0 * 1024.0) * 100) / 100.0);
				float size = (float) (Math.round(fileLength / (1024.0 * 1024.0) * 100) / 100.0);

				p = (float) (s / size * 100.0f / 100.0);
				DecimalFormat df0 = new DecimalFormat("0.0");
				String pro = (df0.format(p * 100));
				update_hint.setText(s + "M" + "/" + size + "M" + "(" + pro + "%)");

				ViewGroup.LayoutParams params = update_probar.getLayoutParams();
				// This width is only non-zero because measure() measured frameProbar when the
				// views were bound.
				int width = frameProbar.getMeasuredWidth();
				params.width = Math.round((p * width));
				update_probar.setLayoutParams(params);
				update_probar.setBackground(mActivity.getResources().getDrawable(
						ResourceUtil.getDrawableId(mActivity, "lr_update_probar_front")));

				//网络连接出错时
				if (!isNetworkConnect(mActivity)) {
					Toast.makeText(mActivity, "网络异常，请检查是否连接！", Toast.LENGTH_LONG).show();
					llUpdateProgress.setVisibility(View.GONE);
					llBtns.setVisibility(View.VISIBLE);
					btnUpdate.setText("重试下载");
					DownUtils.closeThread();
				}

				//下载完成
				Log.e("tag","在跑哦："+pro);
				try {
					if (pro == null || pro.isEmpty() || !isNumeric(pro)) {
						Log.e("tag", "Invalid input value for p: " + pro);
						return;
					}
					// Because s and size are rounded independently, 100% can be shown while the MB
					// values still differ. In that case the progress area is swapped back to the
					// buttons with the text "重试", and the toast is only shown the first time.
					if (Float.valueOf(pro) >= 100.0f) {
						// 进入此判断，证明文件下载已经完成了
						Log.e("tag", "下载完成：" + s + ", 下载总数：" + size);
						if (s != size) {
							//如果在下载一直没完成的情况下，进入此判断，说明下载显示的百分比和实际不符合，就是说文件还在继续下载，这里做同样的处理
							Log.e("tag", "继续下载了");
							if (!btnUpdate.getText().toString().equals("重试")) {
								Toast.makeText(mActivity, "网络异常，请重试！", Toast.LENGTH_LONG).show();

							}
							llUpdateProgress.setVisibility(View.GONE);
							llBtns.setVisibility(View.VISIBLE);
							btnUpdate.setText("重试");
						}
					}
				}catch (NumberFormatException e){
					Log.e("tag", "Failed to parse float from input: " + pro, e);
				}

			} else if (msg.what == LOADFAIL) {
				Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();

			} else if (msg.what == FILE_SIZE) {
				Math.round((float) (fileLength / (1024.0 * 1024.0)) * 100.0f);
				btnUpdate.setText("前往更新");

			} else if (msg.what == COMPLETE) {
				//更新完成，执行安装
				if(networkSpeedUtil !=null){
					networkSpeedUtil.stopTimerTask();
				}
				// Clears the stored "updateSize" to 0 before the install is attempted.
				AppPreference.getInstance(mActivity).putLong("updateSize", Long.valueOf("0"));
				Log.e("tag","值买买买的："+msg.obj.toString());
				try {


					File file = new File(msg.obj.toString());

					if (!file.exists()) {
						Log.e("InstallApk", "File does not exist: " + file.getAbsolutePath());
						return;
					}

					// The authority is the app's package name plus ".fileProvider", so the host
					// app's manifest must declare a provider with that authority.
					Uri uri = FileProvider.getUriForFile(
							mActivity,
							mActivity.getApplicationContext().getPackageName() + ".fileProvider",
							file
					);

					Intent intent = new Intent();
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);

					// Checks for an installer activity first, so a missing handler is logged
					// rather than causing startActivity to throw.
					if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
						mActivity.startActivity(intent);
					} else {
						Log.e("InstallApk", "No activity found to handle the intent.");
					}
				} catch (Exception e) {
					Log.e("InstallApk", "Failed to get URI for file: " + e.getMessage());
					e.printStackTrace();
				}

				// do not dismiss after complete update
				SharedPreferenceUtil.savePreference(mActivity, "update_tip","complete");
			}else if(msg.what ==NETWORK_SPEED){
				tvNetworkSpeed.setText(msg.obj.toString());
			}
		}
	};

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById("tv_notice_title");
		ivCancel = (ImageView) findViewById("iv_notice_cancel");
		webView = (WebView) findViewById("wv_notice_content");
		llBtns = (LinearLayout) findViewById("ll_notice_btn");
		btnExit = (Button) findViewById("btn_notice_exit");
		btnUpdate = (Button) findViewById("btn_notice_update");
		llUpdateProgress = (LinearLayout) findViewById("ll_update_progress");
		update_hint = (TextView) findViewById("tv_update_hint");
		update_probar = (TextView) findViewById("tv_update_probar");
		frameProbar = (FrameLayout) findViewById("fm_update_probar");
		tvConnectService = (TextView) findViewById("tv_download_tip");
		tvNetworkSpeed = (TextView) findViewById("tv_network_speed");
		// Underlines the support link text.
		tvConnectService.setPaintFlags(tvConnectService.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		measure();

		// The download starts only from this broadcast, not directly from the update button. Any
		// previous speed timer is stopped before a new NetworkSpeedUtil is created, so only one
		// timer posts NETWORK_SPEED at a time. If there is no network, mDownloadUrl is opened in a
		// browser instead.
		QcBroadCastUtils.setBroadcastReceiverBack(new BroadcastCallBack() {
			@Override
			public void onReceiver(Context mContext, String Action, int code) {
				if(Action.equals("update") && code == 1011){
					if(NewNoticeDialog.this.isNetworkConnect(mActivity)){
						llBtns.setVisibility(View.GONE);
						llUpdateProgress.setVisibility(View.VISIBLE);
						isLoading = true;
						if(networkSpeedUtil !=null){
							networkSpeedUtil.stopTimerTask();
						}
						DownUtils.MultiThreadDownload(mActivity, mDownloadUrl, new UpdateCallback());
						//开启网络实时显示監聽
						networkSpeedUtil = new NetworkSpeedUtil(mActivity,mhandler);
						networkSpeedUtil.startShowNetSpeed();
					}else{
						Toast.makeText(mActivity, "网络异常，请检查是否连接？", Toast.LENGTH_LONG).show();
						jumpWebtoDownload();
					}
				}
			}
		});
	}

	@Override
	protected void processLogic() {

		// A notice hides the update, exit and close controls and reports "cancel" to the callback
		// straight away, before the user does anything.
		if (mtype == GAME_NOTICE) {
			tvTitle.setText("游戏公告");
			btnUpdate.setVisibility(View.GONE);
			btnExit.setVisibility(View.GONE);
			ivCancel.setVisibility(View.GONE);
			if(mCallback !=null){
				mCallback.call("cancel");
			}
		}else{
			tvTitle.setText(mTitle);
		}

		// With no download URL the update button stays hidden whatever the type.
		if (TextUtils.isEmpty(mDownloadUrl)) {
			btnUpdate.setVisibility(View.GONE);
		}

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		//背景透明
		webView.setBackgroundColor(Color.TRANSPARENT);
		//加载一个网页
		webView.loadUrl(mUrl);
		//显示竖向滚动条，不显示横向滚动条
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		// Returning false keeps links clicked inside the page in this WebView instead of handing
		// them to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
	}

	@Override
	protected void setListener() {
		ivCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, and "cancel" is reported only for the notice
				// type.
				dismiss();
				if(mtype ==GAME_NOTICE && mCallback !=null){
					mCallback.call("cancel");
				}
			}
		});
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exit and update only forward an action string to the caller, which decides what
				// happens next.
				mCallback.call("exit");
			}
		});
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.call("download");
			}
		});

		tvConnectService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the SDK config's problem URL to BaseUtil.startQQ.
				BaseUtil.startQQ(mActivity, DataUtils.getSdkConfigData().getProblemUrl());
			}
		});

	}

	/**
	 * UNSPECIFIED lets the frame report its natural width, which the progress handler later scales
	 * by p.
	 */
	private void measure() {
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		//对于UNSPECIFIED模式的，空间足够大，只要把你的测量内容按照你的要求的样子摆好，就可以得到准确的view的大小
		frameProbar.measure(widthSpec, heightSpec);
	}

	@Override
	protected void loadLayout() {
		// The layout is chosen from the "QC_PROJECT_ID" manifest meta-data.
		setGameView(MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID"));
	}

	/**
	 * All fields are stored before show() because processLogic reads mtype, mTitle, mDownloadUrl
	 * and mUrl. When the views are already bound, the WebView reloads the new URL at once. The
	 * size request runs last, so the FILE_SIZE message reaches buttons that already exist.
	 */
	public void show(String mUrl, String mDownloadUrl, String mTitle, int mtype, Callable mCallback) {

		LogUtil.i(mUrl);
		this.mCallback = mCallback;
		this.mUrl = mUrl;
		this.mtype = mtype;
		this.mDownloadUrl = mDownloadUrl;
		if (webView != null) {
			webView.loadUrl(mUrl);
		}
		this.mTitle = mTitle;
		show();
		readFileSize(this.mDownloadUrl);
	}
	//异步请求更新的尺寸
	private void readFileSize(final String urlPath) {
		// Runs the request off the main thread and hands fileLength back through a FILE_SIZE
		// message. An IOException is only printed, so no message is sent and fileLength keeps its
		// previous value.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				//子线程运行代码
				HttpURLConnection urlConn = null;
				try {
					URL url = new URL(urlPath);
					urlConn = (HttpURLConnection) url.openConnection();
					//设置连接方式
					urlConn.setRequestMethod("GET");
					//设置请求的头
					urlConn.setRequestProperty("Charset", "UTF-8");
					//开始连接请求连接
					urlConn.connect();
					// getContentLength returns -1 when the server sends no length.
					fileLength = urlConn.getContentLength();
					Log.e("tag","file length---->" + fileLength);

					Message msg = mhandler.obtainMessage();//获取一个消息容器，用来存放消息
					msg.what = FILE_SIZE;
					msg.obj = fileLength;
					mhandler.sendMessage(msg);//发送一个消息
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (urlConn != null) {
						urlConn.disconnect();
					}
				}
				return null;
			}
		}.execute();
	}

	//网络是否连接
	private boolean isNetworkConnect(Activity context) {
		// Returns true only for an active network that is connected or connecting. It returns
		// false when there is no ConnectivityManager or no active network.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isConnectedOrConnecting()) {
				return true;
			}

		}
		return false;
	}



	//网络下载内部处理类
	class UpdateCallback implements DownLoadCallBack {

		@Override
		public void onSuccess(String progress) {
			// The same callback carries both byte counts and the final file path. A string
			// containing "apk" ends the download, and anything else is treated as progress.
			if(progress.contains("apk")){
				Message msg = mhandler.obtainMessage();//获取一个消息容器，用来存放消息
				msg.what = COMPLETE;
				msg.obj = progress;
				mhandler.sendMessage(msg);//发送一个消息
			}else{
				Message msg = mhandler.obtainMessage();//获取一个消息容器，用来存放消息
				msg.what = PROGRESS;
				msg.obj = progress;
				mhandler.sendMessage(msg);//发送一个消息
			}

		}

		@Override
		public void onFaile() {
			Message msg = mhandler.obtainMessage();//获取一个消息容器，用来存放消息
			msg.what = LOADFAIL;
			// The failure text is shown as a short toast by the LOADFAIL branch.
			msg.obj = "网络出错";
			mhandler.sendMessage(msg);//发送一个消息
		}
	}
	//跳转浏览器进行下载
	private void jumpWebtoDownload() {
		Uri uri = Uri.parse(mDownloadUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK lets the browser open as its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
	}

	private boolean isNumeric(String value) {
		if (value == null || value.isEmpty()) {
			return false;
		}

		try {
			// pro comes from DecimalFormat, so this parse normally succeeds. The check guards the
			// Float.valueOf call in the progress branch.
			Float.parseFloat(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void setGameView(String projectId) {
		// IDs "83" and "87" share one layout, and any other ID falls back to
		// "notice_common_dialog".
		switch (projectId) {
			case "41":
				setContentView("wjhd_update_dialog");
				break;
			case "80":
				setContentView("ft_update_dialog");
				break;
			case "81":
				setContentView("xw_update_dialog");
				break;
			case "82":
				setContentView("gt_update_dialog");
				break;
			case "83":
			case "87":
				setContentView("csdd_update_dialog");
				break;
			default:
				setContentView("notice_common_dialog");
				break;
		}
	}
}
