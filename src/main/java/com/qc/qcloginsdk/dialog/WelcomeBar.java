/*
 * Shows a top-pinned, non-focusable, fullscreen greeting bar that slides in, slides back out and
 * then closes itself. The constructor sets the window flags, position and width. show(String)
 * builds the greeting view, with the account name masked if it is a phone number, and shows the
 * dialog. onStart then sizes the window and attaches the animation, whose end listener closes the
 * dialog. onStart relies on mWelcomeView having been set by show(String), so show(String) has to
 * be the entry point rather than the inherited show().
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.qc.qcloginsdk.INAPI;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.BroadCastUtils;
import com.qc.qcloginsdk.utils.CommonUtil;
import com.qc.qcloginsdk.utils.MetaUtils;
import com.qc.qcloginsdk.utils.PhoneUtil;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.utils.UIManager;

public class WelcomeBar extends Dialog {

    private View mWelcomeView;
    private TextView mSwitchAccount;
    private final Activity mActivity;
    private TextView mTextView;
    private final int mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private final int mWidth;
    /**
     * Height is WRAP_CONTENT, so the bar is as tall as the inflated layout and only the width is
     * fixed.
     */
    private final int mHeight;

    public WelcomeBar(final Activity activity, final int win_theme_id) {
        super(activity, win_theme_id);
        mActivity = activity;
        setCanceledOnTouchOutside(false);
        final Window window = getWindow();
        //清空背景
        window.setBackgroundDrawable(new ColorDrawable());
        //不获取焦点
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        //设置重力为上
        window.setGravity(Gravity.TOP);

        //前摄适配
        if (PhoneUtil.needFitNotchInScreen(activity)) {
            // On screens that need notch fitting, the window is pushed down by the status-bar
            // height so the bar starts below that strip.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = PhoneUtil.getStatusBarHeight(activity);
            window.setAttributes(lp);
        }

        final DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is a share of the screen's long or short side. A 2400x1080 landscape screen gives
        // 2400*0.55 = 1320 px, and a 1080x2400 portrait screen gives 1080*0.85 = 918 px.
        if (dm.widthPixels > dm.heightPixels) {
            //横屏
            mWidth = (int) (dm.widthPixels * 0.55);
        } else {
            //竖屏
            mWidth = (int) (dm.widthPixels * 0.85);
        }
        mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        applyCompat();
    }

    private void applyCompat() {
        final Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * 关闭欢迎条
     */
    private void close() {
        // Called from the animation end listener, so the bar closes itself once the slide-out
        // finishes.
        super.dismiss();
    }

    /**
     * 获取进出动画
     *
     * @return Animation
     */
    private Animation getAnimation() {
        final Window window = getWindow();
        View view = window.getDecorView();
        int width_spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height_spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The decor view is measured with unconstrained specs so that its height is known before
        // layout, because that height is the animation's start offset.
        view.measure(width_spec, height_spec);

        // Starts the bar one full height above its resting place (y = -height), so it slides down
        // into view from off-screen.
        TranslateAnimation anim = new TranslateAnimation(
                0,
                0,
                -view.getMeasuredHeight(),
                0);
        //动画的执行次数
        anim.setRepeatCount(1);
        // 循环
        anim.setRepeatMode(Animation.REVERSE);
        anim.setDuration(2000);
        //实现减速移动动画
        anim.setInterpolator(new DecelerateInterpolator(3f));
        anim.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                close();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return anim;
    }

    @Override
    protected void onStart() {
        super.onStart();
        final Window window = getWindow();
        // The size is applied here rather than in the constructor, so it is set each time the
        // dialog starts.
        window.setLayout(mWidth, mHeight);
        //获取进出动画并启动动画
        mWelcomeView.setAnimation(getAnimation());
    }

    /**
     * 展示欢迎条接口
     *
     * @param mName 用户帐号
     */
    public void show(String mName) {
        // 判断传进来的name是否为空
        if (TextUtils.isEmpty(mName)) {
            // An empty name falls back to the logged-in account from LoginModel.userInfo.
            mName = LoginModel.userInfo.getUser_account();
        }
        // 是否是手机号
        if (CommonUtil.isValidChinesePhoneNumber(mName)) {
            // 脱敏
            mName = CommonUtil.maskPhoneNumber(mName);
        }
        // The view is inflated again on every call and replaces any earlier content.
        mWelcomeView = View.inflate(mActivity, UIManager.getLayout(mActivity, "welcome_bar"), null);
        mTextView = mWelcomeView.findViewById(UIManager.getID(mActivity, "welcome_text"));
        mSwitchAccount = mWelcomeView.findViewById(UIManager.getID(mActivity, "tv_switch_account"));
        // 项目ID为87时隐藏切换帐号按钮
        final String projectId = MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID");
        // A project ID of "87" hides the switch-account link. Every other project shows it
        // underlined.
        if (projectId.equals("87")) {
            mSwitchAccount.setVisibility(View.GONE);
        } else {
            // 给TextView加下划线
            final TextPaint textPaint = mSwitchAccount.getPaint();
            textPaint.setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
        }
        final String welcomeInfo = String.format("亲爱的%s，欢迎回来！", mName);
        //设置只有一行
        mTextView.setSingleLine(true);
        //设置欢迎文字
        mTextView.setText(welcomeInfo);
        //添加视图
        setContentView(mWelcomeView);
        // Dialog.show() is skipped when the dialog is already visible. In that case only the
        // content is swapped, and onStart, which sets the size and animation, does not run again.
        if (!isShowing()) {
            show();
        }
        mSwitchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated quick taps are ignored, so logout and the broadcast happen once per
                // deliberate click.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                //退出登录
                INAPI.getInstance().logout(mActivity);

                dismiss();
                // After logging out and closing the bar, the "switchAccount" broadcast (with 0)
                // lets other components react to the account switch.
                BroadCastUtils.sendBroadCast(mActivity, "switchAccount", 0);
            }
        });
    }
}
