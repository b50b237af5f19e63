/*
 * Drives a demo game screen against the LRMasterSDK instance. onCreate binds the views, hands the
 * activity to the SDK, registers the float-view switch-account listener and starts SDK
 * initialisation. Button clicks then trigger auto-login, login, payment, a notice dialog or a
 * reward video. A successful login stores the auth code and openid in fields, answers the verify
 * step and then submits sample role data. Lifecycle, result, intent, configuration and permission
 * callbacks are passed to the SDK after the framework's super call, and back-press ends in
 * destroySDK before finish.
 */
package com.demo.master.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mediademo.R;
import com.lib.master.sdk.LRMasterSDK;
import com.jalmezo.master.callback.LRMasterCallBack;
import com.jalmezo.master.callback.LRMasterInitCallBack;
import com.jalmezo.master.callback.LRMasterQuitCallBack;
import com.jalmezo.master.callback.LRMasterSwitchAccountCallback;
import com.jalmezo.master.callback.LRVideoCallBack;
import com.jalmezo.master.data.EventReporter;
import com.jalmezo.master.entity.LRMasterErrorInfo;
import com.jalmezo.master.entity.pay.LRMasterCpPayInfo;
import com.jalmezo.master.entity.user.LRMasterCpUserInfo;
import com.jalmezo.master.entity.user.LRMasterGotUserInfo;
import com.jalmezo.master.entity.user.LRMasterPlatformSubUserInfo;
import com.jalmezo.master.enums.LRMasterGameAction;
import com.jalmezo.master.utils.ConfigUtil;
import com.jalmezo.master.utils.ResourceUtil;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener{

	private LRMasterGotUserInfo userInfo;
	private LRMasterSDK masterSDK; //sdk实例
	private TextView tv_username;
	private EditText et_amount;
	private Button btnLoadVideo,btnShowVideo,btnGetOaid,btnTest,bt_login,bt_pay;
	private WebView webView;
	/**
	 * Set only by loginCallBack on success, together with openId; both stay null until a login
	 * through that callback succeeds.
	 */
	private String auth_code;
	private String openId;
	int i=0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout id is resolved at runtime from the string name activity_main through
		// ResourceUtil instead of from an R constant.
		setContentView(ResourceUtil.getLayoutId(MainActivity.this, "activity_main"));

	// Views and their click listeners must exist before any button can reach onClick, so binding
	// comes first.
	findViewId();

		//初始化sdk
		masterSDK = LRMasterSDK.getInstance();

		//回传当前activity
		masterSDK.initGameActivity(this);

		masterSDK.onCreate(this);

		//注册悬浮窗切换账号监听
		masterSDK.setFloatViewSwitchAccountListener(this, switchAccountCallback);

		//初始化sdk
		masterSDK.initSDK(this, new LRMasterInitCallBack() {
			@Override
			public void onInitSuccess() {
				Log.e("tag", "rhsdk初始化成功");

			}

			@Override
			public void onInitFail() {
				Log.e("tag", "rhsdk初始化失败");
			}
		});
		// Screen density, device model and signing digests below are only logged for diagnosis.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Log.e("tag", "屏幕dpi:"+metrics.densityDpi);
		//日志
		Log.e("tag", "手机名称：" + Build.MODEL + "" + "手机品牌：" + Build.BRAND + "" + "系统版本：" + Build.VERSION.RELEASE);
		// getSignatureDigest returns null on any failure, so the log then shows the text null for
		// that algorithm.
		Log.e("tag", "签名信息：md5:"+getSignatureDigest("MD5")+",sha1:"+getSignatureDigest("SHA1")+",sha256:"+getSignatureDigest("SHA256"));


	}

	/**
	 * 内存裁剪回调.
	 *
	 * @param level 裁剪等级，界面隐藏时为20
	 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);

		// Only the UI-hidden level flushes queued events; every other trim level leaves them
		// queued.
		if (level == TRIM_MEMORY_UI_HIDDEN) {
			// 提交缓存的事件
			EventReporter.getInstance(MainActivity.this).flush();

		}

	}


	/**
	 * Sets up the WebView with JavaScript and DOM storage and a client that sends each intercepted
	 * link to an external ACTION_VIEW intent. The fixed start URL itself is loaded inside the
	 * view.
	 */
	private void loadWebview(Activity activity) {

		WebSettings settings = webView.getSettings();
		//设置JS可用
		settings.setJavaScriptEnabled(true);
		//启用DOM存储
		settings.setDomStorageEnabled(true);

		//竖向滚动条
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view1, String url) {
				Log.e("tag", "拦截链接：" + url);

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				activity.startActivity(intent);

				// Returning true tells the WebView not to load the URL itself, because the intent
				// above already handed it off.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}
		});

		webView.loadUrl("https://v.douyin.com/i5Hfa6BT");
	}





	/**
	 * Views are looked up by string name through ResourceUtil, while onClick compares against
	 * compiled R.id constants, so both must name the same resources. The button named btn_logout
	 * is held in btnTest.
	 */
	private void findViewId(){
		btnTest = (Button) findViewById(ResourceUtil.getId(MainActivity.this, "btn_logout"));
		bt_login = (Button) findViewById(ResourceUtil.getId(MainActivity.this, "bt_login"));
		bt_pay = (Button) findViewById(ResourceUtil.getId(MainActivity.this, "bt_pay"));
		tv_username = (TextView) findViewById(ResourceUtil.getId(MainActivity.this, "tv_username"));
		et_amount = (EditText) findViewById(ResourceUtil.getId(MainActivity.this, "et_amount"));
		btnLoadVideo = (Button) findViewById(ResourceUtil.getId(MainActivity.this, "btn_loadVideo"));
		btnShowVideo = (Button) findViewById(ResourceUtil.getId(MainActivity.this, "btn_showVideo"));
		webView = (WebView) findViewById(ResourceUtil.getId(MainActivity.this, "wv_webview"));

		btnGetOaid = (Button) findViewById(ResourceUtil.getId(MainActivity.this, "btn_getOaid"));

		btnGetOaid.setOnClickListener(this);
		btnTest.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		bt_pay.setOnClickListener(this);
		btnLoadVideo.setOnClickListener(this);
		btnShowVideo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Dispatches on the clicked view's id. This local i hides the field of the same name.
		int i = v.getId();
		if (i == R.id.btn_logout) {
			// The btn_logout button reads the channel stored in the APK, logs it and runs
			// autoLogin with a callback that ignores both outcomes.
			String channelBlock = ChannelReaderUtil.getChannel(getApplicationContext());
			Log.e("tag","获取到的渠道号："+channelBlock);
			masterSDK.autoLogin(MainActivity.this, new LRMasterCallBack<LRMasterGotUserInfo>() {
				@Override
				public void onSuccess(LRMasterGotUserInfo lrMasterGotUserInfo) {

				}

				@Override
				public void onFailed(LRMasterErrorInfo lrMasterErrorInfo) {

				}
			});

		} else if (i == R.id.bt_login) {
			if (masterSDK!=null){
				// Login results go to the shared loginCallBack field, which stores the credentials
				// and submits role data.
				masterSDK.login(MainActivity.this, loginCallBack);
			}

		} else if (i == R.id.bt_pay) {
			// Builds a fixed sample order with role data for the CP user, amount "1", product
			// fields and a timestamp-based order id.
			LRMasterCpPayInfo cpPayInfo = new LRMasterCpPayInfo();
			LRMasterCpUserInfo.Builder builder = new LRMasterCpUserInfo.Builder();
			builder.setRoleName("fuckman")
					.setRoleId("1234560")
					.setGameLevel("10")
					.setVipLevel("6")
					.setBalance("0")
					.setZoneId("1")
					.setCpTimestamp(String.valueOf(System.currentTimeMillis()));
			cpPayInfo.setCpUserInfo(builder.build());
			cpPayInfo.setDeveloperUrl("https://www.test_notifyUrl.com");
			cpPayInfo.setAmount("1");
			cpPayInfo.setProductName("圣墟仙途");//商品名称
			cpPayInfo.setProductDesc("10钻石玩具");//商品描述
			cpPayInfo.setProductId("001");//商品id
			cpPayInfo.setAppName("测试游戏01");
			cpPayInfo.setZoneId("1");
			cpPayInfo.setZoneName("测试一区");
			// The first ten digits of epoch milliseconds keep whole seconds. For example,
			// 1700000000123 gives 1700000000.
			cpPayInfo.setCpOrderId(String.valueOf(System.currentTimeMillis()).substring(0, 10));
			cpPayInfo.setExtraData("test333");
			cpPayInfo.setProductNameNoCount("钻石");//产品名不带数量
			cpPayInfo.setCount(60);//数量
			cpPayInfo.setProductDesc("6元商品");//商品描述
			cpPayInfo.setExtend("");//透传字段

			masterSDK.doPayBySDK(MainActivity.this, cpPayInfo, new LRMasterCallBack<Bundle>() {
				@Override
				public void onSuccess(Bundle get) {
					// The result Bundle is read under key_order_id. A missing key yields null,
					// which shows as the text null in the toast.
					Toast.makeText(MainActivity.this, "支付成功:"+get.get("key_order_id"), Toast.LENGTH_LONG).show();
				}

				@Override
				public void onFailed(LRMasterErrorInfo err) {
					Toast.makeText(MainActivity.this, "支付失败:"+err.getErrorMsg(), Toast.LENGTH_LONG).show();
				}
			});

		} else if (i == R.id.btn_loadVideo) {

			// The btn_loadVideo button opens the SDK notice dialog; it does not load a video.
			masterSDK.callNoticeDialog(MainActivity.this);



		} else if (i == R.id.btn_showVideo) {
			
			masterSDK.showRewardVideoAd(MainActivity.this, "xxx", new LRVideoCallBack() {
				@Override
				public void callback(int status, JSONObject values) {
					// Status codes map to toasts: 200 shown, -1 play failed, 204 reward granted,
					// 207 ad started, 205 and 206 video start and end, 202 click and 201 close.
					// Any other code is ignored.
					if (status==200){
						Toast.makeText(MainActivity.this, "展示加载成功", Toast.LENGTH_LONG).show();
					}else if (status==-1){
						Toast.makeText(MainActivity.this, "播放失败", Toast.LENGTH_LONG).show();
					}else if (status==204){
						Toast.makeText(MainActivity.this, "激励视频奖励发放", Toast.LENGTH_LONG).show();

					}else if (status==207){
						Toast.makeText(MainActivity.this, "广告播放开始", Toast.LENGTH_LONG).show();

					}else if (status==205){
						Toast.makeText(MainActivity.this, "视频播放开始", Toast.LENGTH_LONG).show();

					}else if (status==206){
						Toast.makeText(MainActivity.this, "视频播放完毕", Toast.LENGTH_LONG).show();

					}else if (status==202){
						Toast.makeText(MainActivity.this, "广告点击", Toast.LENGTH_LONG).show();

					}else if (status==201){
						Toast.makeText(MainActivity.this, "广告关闭", Toast.LENGTH_LONG).show();

					}

				}
			});


		}else if(i == R.id.btn_getOaid){



		}
	}

	/**
	 * After a float-view account switch the SDK is initialised again with callbacks that ignore
	 * the result. No login runs here, so auth_code and openId keep their earlier values until the
	 * next login.
	 */
	private LRMasterSwitchAccountCallback switchAccountCallback = new LRMasterSwitchAccountCallback() {
		@Override
		public void onSwitchSuccess() {
			Toast.makeText(MainActivity.this, "悬浮窗失效", Toast.LENGTH_LONG).show();
			masterSDK.initSDK(MainActivity.this, new LRMasterInitCallBack() {
				@Override
				public void onInitSuccess() {

				}

				@Override
				public void onInitFail() {

				}
			});
		}
	};

	/**
	 * On success this stores the auth code and openid, calls onLoginVerifyResponse and then
	 * subUserInfo, in that order. subUserInfo is reached only through this path.
	 */
	private LRMasterCallBack<LRMasterGotUserInfo> loginCallBack = new LRMasterCallBack<LRMasterGotUserInfo>() {
		@Override
		public void onSuccess(LRMasterGotUserInfo lrMasterGotUserInfo) {
			Toast.makeText(MainActivity.this, "登录成功：" + lrMasterGotUserInfo.getAuthCode(), Toast.LENGTH_LONG).show();
			auth_code = lrMasterGotUserInfo.getAuthCode();
			openId = lrMasterGotUserInfo.getOpenid();
			Log.e("tag", "openId:" + lrMasterGotUserInfo.getOpenid() + "   /auth_code:" + lrMasterGotUserInfo.getAuthCode());
			Log.e("tag", lrMasterGotUserInfo.toString());

			masterSDK.onLoginVerifyResponse(MainActivity.this, "123");

			//登录成功后回传用户信息
			subUserInfo();
		}

		@Override
		public void onFailed(LRMasterErrorInfo err) {
			err.getErrorCode();
			Toast.makeText(MainActivity.this, err.getErrorMsg(), Toast.LENGTH_LONG).show();
		}
	};


	@Override
	public void onBackPressed() {

		Log.e("tag", "虚拟返回按钮触发");
		// hadPlatformQuitUI chooses between the platform's quit dialog and the game's own confirm
		// dialog. Cancel in either path leaves the activity open.
		if (masterSDK.hadPlatformQuitUI()) {
			//平台的退出ui
			masterSDK.quit(MainActivity.this, new LRMasterQuitCallBack() {
				@Override
				public void quit() {
					//由游戏去退出游戏
					masterSDK.destroySDK(MainActivity.this);
					// destroySDK runs before finish so the SDK is torn down while the activity is
					// still alive.
					finish();

				}

				@Override
				public void cancel() {

				}
			});

		} else {
			//使用游戏的退出ui
			Toast.makeText(MainActivity.this, "使用游戏的退出UI", Toast.LENGTH_LONG).show();
			// The local dialog mirrors the platform quit path: confirm calls destroySDK and then
			// finish, and the negative button does nothing.
			new AlertDialog.Builder(MainActivity.this)
					.setTitle("确认退出游戏？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							masterSDK.destroySDK(MainActivity.this);
							finish();

						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
		}
	}



	/**
	 * Submits fixed sample role data plus one friend entry as an ENTER_SERVER action. The values
	 * are literals and are not taken from the login result.
	 */
	private void subUserInfo() {
		//回传信息
		LRMasterPlatformSubUserInfo.Builder builder = new LRMasterPlatformSubUserInfo.Builder();
		builder.setPower(444)//成员能力指数
				.setReincarnation("1")//轮回(转生、前世)
				.setExtrData("")//扩展字段
				.setProfessionId(101)//职业id
				.setProfession("魔法师")//职业
				.setGuildName("第一公会")//工会名称
				.setGuildId(1001)//工会id
				.setGuildTitleId(1)//工会职位id
				.setGuildTitleName("帮主")//工会职业名称
				.setGender("男")//玩家性别
				.setUserName("")//玩家名字
				.setRoleName("测试角色")//角色名
				.setRoleId("123456789")//角色id
				.setGameLevel("10")//角色等级
				.setZoneId("9001")//区服id
				.setZoneName("测试一区")//区服名
				.setRoleCTime(1000000000L)//角色创建时间戳
				.setRoleFirstMoney("6")//首充金额
				.setRoleTotalMoney("1000")//累计充值金额
				.setCpSign("")//cp签名
				.setCpSignMode("2")//cp签名模式
				.setCpTimestamp("7889999")//时间戳
				.setRoleLevelMTime(123456789L)//角色等级变更时间戳
				.setVipLevel("6");//vip等级
		// Each friend is a map with the keys roleid, intimacy, nexusid and nexusname. The list
		// holds exactly one entry.
		ArrayList<Map<String, Object>> friendsList = new ArrayList<>();
		//好友数据
		Map<String, Object> friendMap = new HashMap<>();
		friendMap.put("roleid", "123456790");
		friendMap.put("intimacy", 1000);//亲密度
		friendMap.put("nexusid", 6);//亲密度id
		friendMap.put("nexusname", "爱慕");//亲密度名称
		friendsList.add(friendMap);

		builder.setFriendsList(friendsList);
		masterSDK.submitUserInfo(MainActivity.this, LRMasterGameAction.ENTER_SERVER, builder.build());

	}


	/**
	 * This override and the lifecycle overrides after it call super first and then pass the same
	 * arguments to the matching SDK hook. Each one relies on masterSDK having been set in
	 * onCreate.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		masterSDK.onActivityResult(MainActivity.this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		masterSDK.onNewIntent(MainActivity.this, intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		masterSDK.onConfigurationChanged(MainActivity.this, newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		masterSDK.onSaveInstanceState(MainActivity.this, outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		masterSDK.onStart(MainActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		masterSDK.onResume(MainActivity.this);
		Log.e("tag", "触发到onResume了啊");
	}

	@Override
	protected void onPause() {
		super.onPause();
		masterSDK.onPause(MainActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		masterSDK.onStop(MainActivity.this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		masterSDK.onRestart(MainActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		masterSDK.onDestroy(MainActivity.this);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		masterSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	/**
	 * Logs every signing signature as a hex character string under the Signature tag. A missing
	 * package only prints the stack trace.
	 */
	public void sign(Context context)
	{
		try {

			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				Log.d("Signature", signature.toCharsString());

			}
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
	}


	/**
	 * Hashes the encoded form of the first signing certificate with the named MessageDigest
	 * algorithm and returns lowercase hex, two characters per byte. It returns null when there is
	 * no signature or when any step throws, for example on an unknown algorithm name.
	 */
	public String getSignatureDigest(final String type) {
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);

			Signature[] signs = packageInfo.signatures;

			if (signs == null || signs.length == 0) {
				return null;
			}

			//MD5、SHA1、SHA256
			Certificate certificate = CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(signs[0].toByteArray()));
			// The digest covers the certificate's full encoding as returned by getEncoded. An MD5
			// result gives 16 bytes, which is 32 hex characters.
			byte[] publicKey = MessageDigest.getInstance(type).digest(certificate.getEncoded());

			StringBuilder sb = new StringBuilder();
			for (byte b : publicKey) {
				// %02x pads each byte to two digits, so 0x0a becomes 0a and a negative byte such
				// as -1 becomes ff.
				String appendString = String.format("%02x", b);

				sb.append(appendString);
			}

			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}




	/**
	 * The check short-circuits: the file paths are examined only when the su probe returns false.
	 */
	public static boolean isDeviceRooted() {
		return isRootedByExecutingSu() || isRootFilesExist();
	}


	/**
	 *
	 * @功能说明:尝试执行su命令，退出码为0则视为已root
	 */
	private static boolean isRootedByExecutingSu(){
		boolean result;
		Process process = null;
		try {
			// If no su binary can be started, exec throws. The catch then treats the device as not
			// rooted.
			process = Runtime.getRuntime().exec("su");
			// Closing su's input lets an interactive shell reach end of input and exit.
			process.getOutputStream().close();
			// waitFor blocks until su exits. Only exit code 0 counts as rooted.
			result = process.waitFor() == 0;
		} catch (Exception e) {
			result = false;
		} finally {
			// destroy runs on every path, including after an interrupted waitFor, so the child
			// process is not left running.
			if (process != null) {
				process.destroy();
			}
		}
		return result;
	}


	/**
	 *
	 * @功能说明:尝试检测系统目录中是否存在su文件
	 * @返回值说明:true:存在root文件，反之不存在root文件
	 */
	private static boolean isRootFilesExist(){
		String[] root_files = {
				"/system/app/Superuser.apk",
				"/sbin/su" ,
				"/system/bin/su" ,
				"/system/xbin/su" ,
				"/data/local/xbin/su" ,
				"/data/local/bin/su" ,
				"/system/sd/xbin/su" ,
				"/system/bin/failsafe/su" ,
				"/data/local/su"
		};
		int size = root_files.length;
		// Paths are checked in array order, and the loop returns on the first one that exists.
		for (int i = 0; i < size; i++) {
			File file = new File(root_files[i]);
			if (file.exists()) {
				return true;
			}
		}
		return false;
	}


}
