/*
 * Shows the first login screen and lets the player choose account, SMS code, one-key, Tap or
 * visitor login. The SDK config decides which buttons are visible. Every button first checks the
 * privacy-agreement flag mIsAgreement; if it is false, ProtocolTipDialog opens and resumes the
 * same action once the user accepts. Account and SMS login open stacked child dialogs whose
 * results go to mCallback, while Tap login goes through channelCallBack. Registration, either
 * typed by the user or generated for a visitor, ends in a credentials dialog that counts down,
 * screenshots itself to the gallery and then reports the JSON result. findViewById must run before
 * processLogic, because the listeners read the buttons, view and isFirstTapTapLogin that it
 * assigns.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.callback.BroadcastCallBack;
import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.BroadCastUtils;
import com.qc.qcloginsdk.utils.DataUtils;
import com.qc.qcloginsdk.utils.LoginNoticeUtils;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcloginsdk.utils.UserInfoUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.login.AccountInfo;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.utils.SysTools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewChannelLoginDialog extends BaseDialog {

    private final Activity mContext;
    private View view;
    private Button channelBtn, nextStep;
    /**
     * Receives (0, null) whenever a Tap login is chosen; if it was never set, the Tap buttons do
     * nothing.
     */
    protected ICallback channelCallBack;
    private Button accountLogin,onlyTapLogin,btnPreTagLogin;
    private Button btnOneKeyLogin,btnQuickRegister;
    private LinearLayout llBtns,llMoreLogin,llVistorLogin,llTapTapLogin,llOnlyTapLogin;
    private LinearLayout llMobileLogin,llAccountLogin;
    private CountDownTimer mTimer;
    /**
     * The gate checked by every button listener. It is written by setIsCheckAgree and by the
     * agreement widget's own callback, so it follows the checkbox state.
     */
    private Boolean mIsAgreement=false;
    /**
     * Compared against the cached one-key login result code in jumpToOneKeyLogin; only
     * NO_OPEN_DATA_NETWORK, NO_NETWORK and SUCCESS are used there as case labels.
     */
    private final String NO_OPEN_DATA_NETWORK="1007",NETWORK_ERROR="1007",NO_NETWORK="1019",SUCCESS="0";
    /**
     * Set to true only when preLogin is 1. channelBtn then starts one-key login instead of Tap
     * login, and the protocol dialog resumes with "oneKeyLogin".
     */
    private boolean isFirstTapTapLogin=false;

    public NewChannelLoginDialog(Activity context) {
        super(context, 0.9f);
        mContext = context;
        // Opens the register dialog when a broadcast arrives whose second argument equals
        // "showRegistDialog" with type 3; any other combination is ignored.
        BroadCastUtils.setBroadcastReceiverBack((context1, intent, type) -> {
            if (intent.equals("showRegistDialog")&&type==3) {
                showRegistDialog();
            }
        });
    }

    private void showRegistDialog() {
        // One-element arrays let the anonymous callbacks store the entered credentials, because
        // captured locals must stay effectively final; accountDialog later reads them back.
        final String[] account = new String[1];
        final String[] pwd = new String[1];
        DialogStack.getInstance().push(CommonDialogFactory.getInstance().createRegiteredDialog(mContext, "注册账号", new Callable<Map<String, String>>() {
            @Override
            public void call(Map<String, String> map) {
                account[0] = map.get("account");
                pwd[0] = map.get("pwd");
                // The progress tip stays up during the network call and is dismissed at the end of
                // the result callback, whatever the code.
                ProgressUtil.showTip(mContext,"");
                // The third argument is "1" here and "2" in jumpToQuickRegister.
                loginModel.regist(account[0], pwd[0],"1", new LoginModel.LoginCallBack() {
                    @Override
                    public void result(int code, String desc, UserInfo userInfo) {
                        // Only code 1 counts as success; any other code just shows desc as a
                        // toast.
                        if(code == 1){
                            if(mCallback !=null){
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    // The account name is written onto userInfo and into the
                                    // static LoginModel.userInfo, so later code reading that
                                    // static sees the newly registered user.
                                    userInfo.setUser_account(account[0]);
                                    LoginModel.userInfo=userInfo;
                                    jsonObject.put("appId", QcSdkInfo.getAppId());
                                    jsonObject.put("openId",userInfo.getOpenid());
                                    jsonObject.put("authCode",userInfo.getAuth_code());
                                    jsonObject.put("level",userInfo.getLevel());
                                    jsonObject.put("limit",userInfo.getLimit());
                                    jsonObject.put("notice",userInfo.getNotice());
                                    jsonObject.put("expire_in",userInfo.getExpire_in());
                                    jsonObject.put("msg",desc);
                                    // "type":"regist" is added only when the server marks the
                                    // result as a new registration.
                                    if(userInfo.isIs_reg()){
                                        jsonObject.put("type","regist");
                                    }
                                } catch (JSONException exception) {
                                    exception.printStackTrace();
                                }
                                // Clearing the dialog stack closes the register dialog before the
                                // credentials dialog appears.
                                DialogStack.getInstance().clear();
                                //账号、密码、回调
                                accountDialog(account[0],pwd[0],jsonObject);
                            }
                        }else {
                            ToastUtils.show(mContext,desc);
                        }
                        ProgressUtil.dismiss();
                    }
                });
            }
        }), mContext);
    }

    /**
     * 快速注册弹框点击 跳转弹框
     */
    private void accountDialog(final String account, final String pwd, final JSONObject jsonObject) {
        //创建自定义dialog
        CustomAlertDialog alertDialog = new CustomAlertDialog(mContext);
        alertDialog.setTitle("注册成功");
        // With the dialog not cancelable, the result is reported only through the confirm button
        // or the timer's onFinish.
        alertDialog.setCancelable(false);
        String message = "账号："+account+"\n密码："+pwd;
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //截图账号和密码
                boolean result = saveAccountToCamera(account,alertDialog.getContentView());
                if (result) {
                    ToastUtils.show(mContext,"账号信息截图已经存入相册");
                }
                // Cancelling the timer stops onFinish from running later, which would otherwise
                // save the screenshot again and call mCallback a second time.
                if(mTimer!=null){
                    mTimer.cancel();
                }
                if(mCallback !=null){
                    mCallback.callback(0, jsonObject);
                }
            }
        });
        // The dialog is shown before the timer starts, so onTick can find the button inside an
        // existing content view.
        alertDialog.create().show();
        // Counts down 5 s in 1 s steps. Each tick shows the remaining milliseconds divided by
        // 1000, so with 3980 ms left the button reads "确认(3)".
        mTimer = new CountDownTimer(5*1000, 1000) {
            @Override
            public void onTick(long l) {
                // The button is looked up by the resource name "btn_single" on every tick instead
                // of being kept in a field.
                TextView button = (TextView) alertDialog.getContentView().findViewById(UIManager.getID (mContext, "btn_single"));
                button.setText("确认("+l/1000+")");
            }

            @Override
            public void onFinish() {
                //截图账号和密码
                boolean result = saveAccountToCamera(account,alertDialog.getContentView());
                if (result) {
                    ToastUtils.show(mContext,"账号信息截图已经存入相册");
                }
                // Ends the same way as a confirm press, but also dismisses the dialog itself.
                mCallback.callback(0, jsonObject);
                //倒计时完成自动消失对话框
                alertDialog.dismiss();
            }
        }.start();
    }

    /**
     * 将账号信息视图截图保存到相册
     */
    private boolean saveAccountToCamera(String account, View contentView) {
        // Stays false when external storage is not mounted, and is set back to false on any
        // exception during writing.
        boolean result = false;
        String sdStatus = Environment.getExternalStorageState();
        if(sdStatus.equals(Environment.MEDIA_MOUNTED)){
            // The file is <account>.png in DCIM/Camera, so registering the same account name again
            // overwrites the earlier image.
            String path = Environment.getExternalStorageDirectory()+"/DCIM/Camera/";
            Log.d("channelLoginIndexDialog", "getExternalStorageDirectory 来了");
            File file = new File(path,account+".png");
            FileOutputStream fos = null;
            File file2 = new File(path);
            if (!file2.exists()) {
                file2.mkdirs();
            }
            // The view's drawing cache supplies the bitmap, which captures the dialog exactly as
            // it is drawn on screen.
            contentView.setDrawingCacheEnabled(true);
            contentView.buildDrawingCache();
            Bitmap bitmap = contentView.getDrawingCache();
            try {
                fos = new FileOutputStream(file);
                // The result comes from compress; PNG is lossless, so Android ignores the quality
                // value 90.
                result = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                // Asks the media scanner to index the new file so it shows up in the gallery right
                // away.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                mContext.sendBroadcast(intent);
                Log.e("tag","保存路径==："+file);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
                Log.e("tag","保存截图路径异常："+e.toString());
                // The stream is closed here too, because on an exception the close call in the try
                // block may never have run.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return  result;
    }

    /**
     * 弹出隐私协议弹窗
     */
    private void popProtocolTipDialog(String btnType){
        // Code 1 means the user accepted: the checkbox is ticked and the action named by btnType
        // continues. Code 2 unticks it. Any other code, or a btnType missing from the switch, only
        // leaves the dialog shown.
        ProtocolTipDialog protocolTipDialog = new ProtocolTipDialog(mContext);
        protocolTipDialog.setCallback(new ICallback() {
            @Override
            public void callback(int code, JSONObject result) {
                if(code==1){
                    setIsCheckAgree(view,true);
                    switch (btnType){
                        case "accountLogin":
                            jumpToAccountLogin();
                            break;
                        case "phoneLogin":
                            jumpToPhoneLogin();
                            break;
                        case "oneKeyLogin":
                            jumpToOneKeyLogin();
                            break;
                        // Accepting before a Tap login calls channelCallBack directly, the same as
                        // the Tap buttons do.
                        case "tapLogin":
                            //跳转至Tap登录
                            if(channelCallBack !=null){
                                channelCallBack.callback(0, null);
                            }
                            break;
                        case "quickRegister":
                            jumpToQuickRegister();
                            break;
                    }
                }else if(code==2){
                    setIsCheckAgree(view,false);
                }
            }
        });
        protocolTipDialog.show();
    }

    /**
     * Decides mIsAgreement. If the layout has no agreement item, or the item's parent is GONE, the
     * user is treated as agreed. Otherwise the flag takes isAgree, and the agreement widget is
     * bound so that later taps on it update the flag.
     */
    private void setIsCheckAgree(View view,Boolean isAgree) {

        View item_agreement = view.findViewById(UIManager.getID(mContext,"item_agreement"));
        if (item_agreement==null){
            //不展示协议布局
            mIsAgreement = true;
        }else {
            View parentView = (View) item_agreement.getParent();
            if (parentView.getVisibility()==View.GONE){
                //不展示协议布局
                mIsAgreement = true;
            }else{
                // 如已同意则不需要弹框提示，直接去进行登录或注册
                if (isAgree){
                    mIsAgreement = true;
                }else {
                    mIsAgreement = false;
                }
                // The callback passed here keeps mIsAgreement in step with the checkbox after
                // every tap.
                CommonViewUtil.setAgreement(mContext,view,mIsAgreement ,new Callable<Boolean>() {
                    @Override
                    public void call(Boolean agree) {
                        mIsAgreement = agree;
                    }
                });
            }
        }
    }

    /**
     * Visitor login. The server first generates a username and password with getAccount, then
     * regist is called with type "2". The result is always tagged "regist", and the generated
     * credentials are shown in accountDialog so the user can keep them.
     */
    private void jumpToQuickRegister() {
        ProgressUtil.showTip(mContext,"游客登录中。。。");
        loginModel.getAccount(new LoginModel.GetAccountCallBack() {
            @Override
            public void result(int code, String desc, AccountInfo data) {
                if (code==1){
                    //获取账号成功，调用注册接口
                    loginModel.regist(data.getUsername(), data.getPwd(),"2", new LoginModel.LoginCallBack() {
                        @Override
                        public void result(int code, String desc, UserInfo userInfo) {
                            ProgressUtil.dismiss();
                            if(code == 1){
                                if(mCallback !=null) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        userInfo.setUser_account(data.getUsername());
                                        LoginModel.userInfo=userInfo;
                                        jsonObject.put("appId", QcSdkInfo.getAppId());
                                        jsonObject.put("openId", userInfo.getOpenid());
                                        jsonObject.put("authCode", userInfo.getAuth_code());
                                        jsonObject.put("level", userInfo.getLevel());
                                        jsonObject.put("limit", userInfo.getLimit());
                                        jsonObject.put("notice", userInfo.getNotice());
                                        jsonObject.put("expire_in", userInfo.getExpire_in());
                                        jsonObject.put("msg", desc);
                                        jsonObject.put("type","regist");
                                    } catch (JSONException exception) {
                                        exception.printStackTrace();
                                    }
                                    // The username and bound phone are saved locally before the
                                    // dialogs are cleared.
                                    UserInfoUtils.saveUserNameAndIsBindPhone(userInfo.getUser_account(),userInfo.getPhone());
                                    DialogStack.getInstance().clear();
                                    accountDialog(data.getUsername(),data.getPwd(),jsonObject);
                                }
                            }else {
                                ToastUtils.show(mContext,desc);
                            }
                            ProgressUtil.dismiss();
                        }
                    });
                }else{
                    // If getAccount fails, no registration is attempted; the progress tip is
                    // closed and the server message is shown.
                    ProgressUtil.dismiss();
                    ToastUtils.show(mContext,desc);
                }
            }
        });
    }

    /**
     * 跳转到账号密码登录
     */
    private void jumpToAccountLogin() {
        // NewLoginDialog reports code 123 to ask for registration, which opens the register
        // dialog. Every other code is passed on to mCallback and may show a login notice.
        NewLoginDialog newLoginDialog = new NewLoginDialog(mContext);
        newLoginDialog.setCallback(new ICallback() {
            @Override
            public void callback(int code, JSONObject result) {
                if(code ==123){
                    showRegistDialog();
                }else{
                    if(mCallback !=null){
                        mCallback.callback(code, result);
                    }
                    LoginNoticeUtils.showLoginNotice(mContext,result);
                }
            }
        });
        // Login dialogs go on BaseDialogStack, while registration uses DialogStack; each stack is
        // cleared separately.
        BaseDialogStack.getInstance().push(newLoginDialog, mContext);
    }

    /**
     * 跳转到短信验证码登录
     */
    private void jumpToPhoneLogin() {
        NewPhoneMessageLoginDialog phoneMessageLoginDialog = new NewPhoneMessageLoginDialog(mContext);
        phoneMessageLoginDialog.setCallback(new ICallback() {
            @Override
            public void callback(int code, JSONObject result) {
                // The SMS login result is passed on unchanged, and the login notice is shown the
                // same way as for account login.
                if(mCallback !=null){
                    mCallback.callback(code, result);
                }
                LoginNoticeUtils.showLoginNotice(mContext,result);
            }
        });
        BaseDialogStack.getInstance().push(phoneMessageLoginDialog, mContext);
    }

    /**
     *  跳转至一键登录
     */
    private void jumpToOneKeyLogin() {
        //跳转至一键登录
        BaseDialogStack.getInstance().clear();
        // Uses the one-key login result code cached in shared preferences; this dialog does not
        // check the phone state again.
        String resultCode = SharePreUtils.getString("onekeylogin_code");
        // With no cached code, type 2 is broadcast anyway, the same as on success.
        if(TextUtils.isEmpty(resultCode)){
            BroadCastUtils.sendBroadCast(mContext,"",2);
            return;
        }
        // Example: a cached "1019" shows the no-network toast and stays here. "1032" reports a
        // disabled user and broadcasts type 555. "0" broadcasts type 2. Any unknown code shows the
        // parameter hint.
        switch (resultCode){
            case NO_OPEN_DATA_NETWORK:
                ToastUtils.show(mContext,"网络异常，请稍后再重试");
                break;
            case NO_NETWORK:
                ToastUtils.show(mContext,"无网络连接，请确保网络正常，再重试");
                break;
            case "1032":
                ToastUtils.show(mContext,"用户禁用,请更换其他登录方式");
                BaseDialogStack.getInstance().clear();
                BroadCastUtils.sendBroadCast(mContext,"",555);
                break;
            case SUCCESS:
                BaseDialogStack.getInstance().clear();
                BroadCastUtils.sendBroadCast(mContext,"",2);
                break;
            default:
                ToastUtils.show(mContext,"请检查是否申请参数");
                break;
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findViewById() {

        // This button is found through the string-name overload, while all the others use ids
        // resolved by UIManager.
        channelBtn = (Button) findViewById("channel_login_btn");//Tap登录
        nextStep = (Button) findViewById(UIManager.getID(mContext,"next_step"));//下一步按钮
        accountLogin = (Button) findViewById(UIManager.getID(mContext,"account_login")); // 注册按钮
        btnOneKeyLogin = (Button) findViewById(UIManager.getID(mContext,"btn_onekeylogin")); // 一键登录按钮
        llBtns= (LinearLayout) findViewById(UIManager.getID(mContext,"login_index_btn_ly")); //登录按钮父控件
        onlyTapLogin = (Button) findViewById(UIManager.getID(mContext,"btn_taptap_login"));//更多方式-Tap登录
        llMoreLogin = (LinearLayout) findViewById(UIManager.getID(mContext,"ll_more_login"));//更多方式布局
        btnQuickRegister = (Button) findViewById(UIManager.getID(mContext,"btn_quick_register"));//游客登录
        llVistorLogin = (LinearLayout) findViewById(UIManager.getID(mContext,"ll_vistor_login"));//游客登录布局
        llTapTapLogin = (LinearLayout) findViewById(UIManager.getID(mContext,"ll_taptap_login"));//Tap登录布局
        llMobileLogin = (LinearLayout) findViewById(UIManager.getID(mContext,"ll_mobile_phone_login"));//手机登录布局
        llAccountLogin = (LinearLayout) findViewById(UIManager.getID(mContext,"ll_account_login"));//账号登录布局
        btnPreTagLogin = (Button) findViewById(UIManager.getID(mContext,"btn_tap_login"));//Tap登录
        llOnlyTapLogin = (LinearLayout) findViewById(UIManager.getID(mContext,"ll_only_tapLogin"));//仅Tap登录布局
        //是否显示预登录开关
        int preLogin = DataUtils.getSdkConfigData().getPreLogin();
        switch (preLogin) {
            case 1:
                isFirstTapTapLogin =true;
                btnOneKeyLogin.setVisibility(View.GONE);
                btnPreTagLogin.setVisibility(View.VISIBLE);
                if (!DataUtils.getSdkConfigData().getMobileQuickLogin()){
                    llTapTapLogin.setVisibility(View.GONE);
                }else {
                    channelBtn.setBackgroundResource(UIManager.getDrawable(mContext,"ic_onekey_login"));
                }
                break;
            case 2:
                isFirstTapTapLogin =false;
                if (DataUtils.getSdkConfigData().getMobileQuickLogin()){
                    btnOneKeyLogin.setVisibility(View.VISIBLE);
                }else {
                    btnOneKeyLogin.setVisibility(View.GONE);
                }

                btnPreTagLogin.setVisibility(View.GONE);
                break;
        }

        //是否仅展示Tap登录
        if (DataUtils.getSdkConfigData().getOnlyTaptapLogin()){
            llOnlyTapLogin.setVisibility(View.VISIBLE);
            llMoreLogin.setVisibility(View.GONE);
        }else {
            llOnlyTapLogin.setVisibility(View.GONE);
            llMoreLogin.setVisibility(View.VISIBLE);
        }

        // Tap login is removed when the config disables it, or when the manifest meta-data
        // CHANNEL_NAME equals "bn".
        if (!DataUtils.getSdkConfigData().getTaptapLogin() ||SysTools.getMetaData(mContext,"CHANNEL_NAME").equals("bn")){
            //去除Tap登录
            hideTaptapLogin();
        }else {
            // In mode 1 the visibility chosen in the switch above is left as it is.
            if (!isFirstTapTapLogin){
                //如渠道版的中先展示Tap登录按钮的不需隐藏Tap登录按钮
                llTapTapLogin.setVisibility(View.VISIBLE);
            }
        }
        // 是否展示游客登录
        if (!DataUtils.getSdkConfigData().getQuickRegister()){
            hideVistorLogin();
        }
        // 是否展示账号登录
        if (!DataUtils.getSdkConfigData().getAccountLogin()){
            llAccountLogin.setVisibility(View.GONE);
        }

        // 是否展示短信验证登录
        if (!DataUtils.getSdkConfigData().getMobileCodeLogin()){
            llMobileLogin.setVisibility(View.GONE);
        }
        // The root view is kept because setIsCheckAgree and the protocol dialog callback look up
        // the agreement item inside it.
        view = findViewById(UIManager.getID(mContext, "ll_root"));//最外层布局
        //配置协议、顶部返回、退出按钮、资讯开关
        View commonTopView = findViewById(UIManager.getID(mContext,"common_top_title"));
        CommonViewUtil.setCommonTitle(mContext,commonTopView,this);
        // Sets the starting value of mIsAgreement: false when an agreement item is visible, true
        // when there is none.
        setIsCheckAgree(view,false);
    }

    private void hideTaptapLogin() {
        llTapTapLogin.setVisibility(View.GONE);
        // With the Tap layout gone, the weight sum drops to 3 so the remaining children of llBtns
        // fill the row.
        llBtns.setWeightSum(3);
    }

    private void hideVistorLogin() {
        llVistorLogin.setVisibility(View.GONE);
    }

    /**
     * Converts dp to px using densityDpi divided by 160 as a float. For example, 10 dp at 480 dpi
     * gives 10 × 3.0 = 30 px, and the cast truncates any fraction.
     */
    public  int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        return (int) (dp * (density / 160));
    }

    @Override
    protected void processLogic() {
        // Every listener follows the same order: ignore fast repeat clicks, open the protocol
        // dialog with an action key if the user has not agreed, otherwise run the action.
        accountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (BaseUtil.isFastClick()) {
                    return;
                }
                // 如未同意隐私协议，则点击登录先弹框提示
                if (!mIsAgreement){
                    popProtocolTipDialog("accountLogin");
                    return;
                }

                // This event is posted only on the direct path, not when the login continues after
                // accepting in the protocol dialog.
                QcSmallApi.postEvent(mContext, "clickRegistBtn");
                jumpToAccountLogin();
            }
        });
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // 如未同意隐私协议，则点击登录先弹框提示
                if (!mIsAgreement){
                    popProtocolTipDialog("phoneLogin");
                    return;
                }

                jumpToPhoneLogin();
            }
        });
        channelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ChannelLoginIndexDialog", "tapAction");
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // 如未同意隐私协议，则点击登录先弹框提示
                if (!mIsAgreement){
                    if (isFirstTapTapLogin){
                        //一键登录
                        popProtocolTipDialog("oneKeyLogin");
                    }else {
                        //Tap登录
                        popProtocolTipDialog("tapLogin");
                    }
                    return;
                }
                // Mode 1 from findViewById makes this button start one-key login; otherwise it
                // hands off to channelCallBack for Tap login.
                if (isFirstTapTapLogin){
                    //一键登录
                    jumpToOneKeyLogin();
                }else {
                    //Tap登录
                    if(channelCallBack !=null){
                        channelCallBack.callback(0, null);
                    }
                }
            }
        });
        btnOneKeyLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (BaseUtil.isFastClick()) {
                    return;
                }
                // 如未同意隐私协议，则点击登录先弹框提示
                if (!mIsAgreement){
                    popProtocolTipDialog("oneKeyLogin");
                    return;
                }

                jumpToOneKeyLogin();
            }
        });
        // Used in Tap-only mode; apart from its place in the layout it behaves the same as
        // btnPreTagLogin.
        onlyTapLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ChannelLoginIndexDialog", "tapAction");
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // 如未同意隐私协议，则点击登录先弹框提示
                if (!mIsAgreement){
                    popProtocolTipDialog("tapLogin");
                    return;
                }
                if(channelCallBack !=null){
                    channelCallBack.callback(0, null);
                }
            }
        });
        // The visitor button creates an account through jumpToQuickRegister instead of logging
        // into an existing one.
        btnQuickRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // 如未同意隐私协议，则点击登录先弹框提示
                if (!mIsAgreement){
                    popProtocolTipDialog("quickRegister");
                    return;
                }

                jumpToQuickRegister();
            }
        });
        btnPreTagLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // 如未同意隐私协议，则点击登录先弹框提示
                if (!mIsAgreement){
                    popProtocolTipDialog("tapLogin");
                    return;
                }
                if(channelCallBack !=null){
                    channelCallBack.callback(0, null);
                }
            }
        });
    }

    @Override
    protected void loadLayout() {
        // Loads the layout resource named "channel_login", which must contain every id looked up
        // in findViewById.
        setContentView("channel_login");
    }

    /**
     * Must be set before the user taps a Tap login button, because the click handlers read the
     * field at that moment.
     */
    public void setChannelCallBack(ICallback channelCallBack) {
        this.channelCallBack = channelCallBack;
    }
}
