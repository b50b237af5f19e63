/*
 * Fills the LoginUIConfig.Builder for the one-key authorization page: background, number field,
 * login button, three privacy links and a dialog size picked by orientation. It also overlays a
 * full-size custom layout holding a title bar and an underlined other-login link. Both the title's
 * back area and that link call toOtherLogin, which opens the channel login dialog when the sdk
 * type is taptap, closes the authorization page and recreates the floating view manager. The
 * callbacks passed in are only used from these clicks.
 */
package com.qc.qconekeylogin;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qc.qcloginsdk.INAPI;
import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.dialog.BaseDialogStack;
import com.qc.qcloginsdk.dialog.NewChannelLoginDialog;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.DataUtils;
import com.qc.qcloginsdk.utils.ResourceUtil;
import com.qc.qcloginsdk.widget.FloatViewManager;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.shlogin.sdk.OneKeyLoginManager;
import com.shlogin.sdk.tool.LoginUIConfig;

import org.json.JSONObject;

public class UIConfigUtils {
    /**
     * Offsets and sizes are plain numbers handed to the SDK; the three privacy URLs are read from
     * DataUtils.getSdkConfigData() when the page is built, not when it is shown.
     */
    public static void buildUIConfig(Activity activity, String sdkType, LoginUIConfig.Builder builder, IQcCallback iQcCallback, IoneKeyLoginCallBack callBack) {
        builder.setAuthBGImgPath(activity.getDrawable(ResourceUtil.getDrawableId(activity, "lr_bg_onekeylogin_corner")));// 设置自定义背景
        builder.setAuthNavHidden(true);// 设置自定义导航栏，返回/右侧按钮是否隐藏 true=隐藏
        builder.setLogoHidden(true);//隐藏Logo
        builder.setSloganHidden(false);//显示Slogan
        builder.setBackPressedAvailable(false);// 设置物理返回键是否生效，false=不生效

        builder.setNumberColor(Color.parseColor("#212121"));// 设置手机号字体颜色
        builder.setNumberSize(25);// 设置手机号字体大小
        builder.setNumFieldOffsetBottomY(150);// 设置手机号栏相对于屏幕下边缘的Y轴位移
        builder.setSloganOffsetBottomY(140);// 设置slogan栏相对于屏幕下边缘的Y轴位移

        builder.setLogBtnImgPath(activity.getDrawable(ResourceUtil.getDrawableId(activity, "ic_login_btn_bg")));//设置登陆按钮背景
        builder.setLogBtnText("手机号一键登录");
        builder.setLogBtnTextBold(true);
        builder.setLogBtnWidth(250);// 设置登录按钮宽度
        builder.setLogBtnHeight(35);// 设置登录按钮高度
        builder.setLogBtnOffsetY(155);// 设置登录按钮相对于屏幕下边缘的Y轴位移

        builder.setPrivacyCustomToastText("请勾选并同意服务条款");// 设置协议未勾选时 toast 的文案
        builder.setAppPrivacyOne("运营商条款", DataUtils.getSdkConfigData().getServeUrl());//协议一的名称，链接
        builder.setAppPrivacyTwo("隐私协议", DataUtils.getSdkConfigData().getPrivacyUrl());//协议二的名称，链接
        builder.setAppPrivacyThree("儿童个人信息保护政策", DataUtils.getSdkConfigData().getChildUrl());
        builder.setPrivacyText("我已阅读并同意", "和", "、", "、", "");//同意服务协议的前缀字段
        builder.setPrivacySmhHidden(false);// 设置隐私栏"《》和()" 是否显示 true = 不显示
        builder.setPrivacyState(true);//true=勾选框默认勾选，false=默认不勾选
        builder.setAppPrivacyColor(Color.parseColor("#9C9C9C"), Color.parseColor("#9C9C9C"));// 设置协议文字颜色
        builder.setPrivacyActivityEnabled(true);
        builder.setPrivacyGravityHorizontalCenter(true);//协议是否水平居中
        builder.setPrivacyOffsetGravityLeft(true);
        builder.setPrivacyWidth(500);//设置协议栏宽度
        builder.setPrivacyOffsetBottomY(40);// 设置协议栏相对于屏幕下边缘的Y轴位移
        builder.setcheckBoxOffsetXY(0, 8); //设置勾选框水平，垂直偏移值

        builder.setPrivacyNavColor(Color.BLUE);// 设置协议标题栏背景颜色
        builder.setPrivacyNavTextColor(Color.WHITE);// 设置协议标题栏文字颜色
        builder.setPrivacyTextSize(10);//设置协议文字大小

        //横竖屏适配
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            builder.setDialogTheme(true, 330, 290, 0, 0, false);
        } else {
            builder.setDialogTheme(true, 360, 290, 0, 0, false);
        }

        RelativeLayout relativeLayout = new RelativeLayout(activity);//一键登录页面布局控制
        // The overlay fills the page so the title can align to its top and the link to its bottom.
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        View titleView = activity.getLayoutInflater().inflate(ResourceUtil.getLayoutId(activity, "lr_common_title"), relativeLayout, false);
        // The back area does the same as the other-login link instead of only closing the page.
        titleView.findViewById(ResourceUtil.getId(activity, "ll_common_back")).setOnClickListener(v -> {
            toOtherLogin(activity, sdkType, iQcCallback, callBack);
        });
        // This view opens the problem URL from the SDK config through BaseUtil.startQQ.
        titleView.findViewById(ResourceUtil.getId(activity, "iv_common_cancel")).setOnClickListener(v -> {
            BaseUtil.startQQ(activity, DataUtils.getSdkConfigData().getProblemUrl());
        });
        RelativeLayout.LayoutParams titleViewLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleViewLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        relativeLayout.addView(titleView, titleViewLp);

        TextView tvOtherLogin = new TextView(activity);
        // A ColorStateList uses the first state set that matches, so pressed gives grey, and the
        // empty set, which matches any state, must stay last to give the default dark colour.
        tvOtherLogin.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, new int[0]}, new int[]{Color.parseColor("#9C9C9C"), Color.parseColor("#212121")}));
        String hintStr = "其他方式登录";
        SpannableString spannableString = new SpannableString(hintStr);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // End index 6 equals the length of hintStr, so the underline covers the whole text;
        // changed text needs a matching end, and an end past the length makes setSpan throw.
        spannableString.setSpan(underlineSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOtherLogin.setText(spannableString);
        tvOtherLogin.setOnClickListener(v -> {
            toOtherLogin(activity, sdkType, iQcCallback, callBack);
        });

        RelativeLayout.LayoutParams protocolLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        protocolLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        protocolLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Layout margins are in pixels, so 30 is not scaled for screen density.
        protocolLp.bottomMargin = 30;
        relativeLayout.addView(tvOtherLogin, protocolLp);//添加其它登录方式
        //添加自定义控件
        builder.addCustomView(relativeLayout, false, false, (context, view) -> {

        });
    }

    /**
     * sdkType must be non-null, since equals is called on it.
     */
    private static void toOtherLogin(Activity activity, String sdkType, IQcCallback iQcCallback, IoneKeyLoginCallBack callBack) {
        // Only taptap gets the channel dialog; for other types the page just closes and the float
        // view is recreated.
        if (sdkType.equals("taptap")) {
            NewChannelLoginDialog stTapLoginUtil = new NewChannelLoginDialog(activity);
            stTapLoginUtil.setCallback(new ICallback() {
                @Override
                public void callback(int code, JSONObject result) {
                    // Code 0 sends result through the real-name check and then to iQcCallback with
                    // the check's code and to callBack.success; any other code goes through
                    // INAPI.callback and reaches iQcCallback as -1.
                    if (code == 0) {
                        INAPI.getInstance().checkRealName(activity, result, new ICallback() {
                            @Override
                            public void callback(int code, JSONObject result) {
                                iQcCallback.callback(code, result);
                                callBack.success(result);
                            }
                        });
                    } else {
                        INAPI.getInstance().callback(activity, new ICallback() {
                            @Override
                            public void callback(int code, JSONObject result) {
                                iQcCallback.callback(-1, result);
                            }
                        }, code, result);
                    }
                }
            });
            stTapLoginUtil.setChannelCallBack(new ICallback() {
                @Override
                public void callback(int code, JSONObject object) {
                    // Only code 0 from the channel choice is forwarded to otherWayClickCallBack;
                    // other codes are dropped.
                    if (code == 0) {
                        callBack.otherWayClickCallBack(code, object);
                    }
                }
            });
            // The dialog is pushed before the authorization page is closed below.
            BaseDialogStack.getInstance().push(stTapLoginUtil, activity);
        }
        // Runs for every sdk type.
        OneKeyLoginManager.getInstance().finishAuthActivity();
        // The old manager is released before a new one replaces the shared static
        // INAPI.floatViewManager.
        if (INAPI.floatViewManager != null) {
            INAPI.floatViewManager.release();
        }
        INAPI.floatViewManager = new FloatViewManager(activity);
    }
}
