/*
 * Shows a full-screen consent dialog before play, with links to the user agreement and the privacy
 * policy. The constructor builds a non-cancelable SystemBaseDialog from the "guide_dialog" layout,
 * and its create-view listener hands the inflated view to initViewAction, which wires the buttons
 * and fills the text. show stores the callback, then displays the dialog. Each button dismisses
 * the dialog and reports "agree" or "not_use"; declining then ends the process.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.utils.SysTools;

public class GuideDialog {

    private final Activity mActivity;
    private final SystemBaseDialog mDialog;
    /**
     * Set by show and read in the button handlers; when it is null, the handlers still dismiss the
     * dialog.
     */
    private Callable mCallback;
    private TextView contentTv;
    private Button notUseBtn, agreeBtn;

    public GuideDialog(Activity activity) {
        mActivity = activity;
        mDialog = new SystemBaseDialog.Builder(activity)
                .setContentView("guide_dialog", false)
                .setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View v, int layoutId) {
                        initViewAction(v, layoutId);
                    }
                }).build();
    }

    private void initViewAction(View v, int layoutId) {
        final Activity activity = mActivity;
        contentTv = (TextView) v.findViewById(UIManager.getID(activity, "guide_dialog_tv"));
        notUseBtn = (Button) v.findViewById(UIManager.getID(activity, "btn_not_use"));
        agreeBtn = (Button) v.findViewById(UIManager.getID(activity, "btn_agree"));
        Button notUse = (Button) v.findViewById(UIManager.getID(activity, "btn_not_use"));
        notUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.call("not_use");
                }
                // Runs after the callback returns, so the callback's synchronous work finishes
                // before the process exits.
                System.exit(0);
            }
        });
        Button agree = (Button) v.findViewById(UIManager.getID(activity, "btn_agree"));
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.call("agree");
                }
            }
        });
        // LinkMovementMethod, set at the end of this method, replaces this one. It extends
        // ScrollingMovementMethod, so the text still scrolls and the spans also take taps.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Looks up the "purple" color by name in the app's own package and applies it to both
        // links through updateDrawState.
        final int linkColor = activity.getResources().getColor(activity.getResources().getIdentifier("purple", "color", SysTools.getPackageName(activity)));
        contentTv.setText("请您审慎阅读\n");
        SpannableString span1 = new SpannableString("《用户服务协议》");
        span1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Type 2 opens the user agreement; the privacy policy link below passes 1.
                new PrivacyPolicyDialog(activity).show(false, 2, null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(linkColor);
            }
        }, 0, span1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.append(span1);
        contentTv.append(" ");
        SpannableString span2 = new SpannableString("《隐私政策》");
        span2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                new PrivacyPolicyDialog(activity).show(false, 1, null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(linkColor);
            }
        }, 0, span2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.append(span2);
        contentTv.append(" 条款，如您已了解各条款，请点击\"同意\"开始接受我们提供的服务。");
        contentTv.append("为了提供完整的游戏体验，我们会向您申请必要的权限和信息。您可选择允许或拒绝权限，如果拒绝可能会导致部分游戏体验异常。权限和信息包括:\n");
        contentTv.append("存储权限:账号的自动截图、图片的缓存。为了读写设备上的照片及文件，需要获取应用程序对游戏资源及相关文件的缓存与使用。\n");
        contentTv.append("电话权限:读取设备标识用于保护账号安全。为了获取手机号、IMEI、IMSI，需要读取通话状态和移动网络信息，以判断用户是否正在使用，提高安全性和更好的便利服务。\n");
        contentTv.append("上述权限均不会默认或强制开启收集信息。");
        // A transparent highlight keeps a tapped link from showing a colored background.
        contentTv.setHighlightColor(Color.TRANSPARENT);
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * The callback is stored before the dialog is shown, so the button handlers can see it. The
     * transparent background lets the layout's own drawing fill the screen.
     */
    public void show(Callable callable) {
        mCallback = callable;
        Window mWindow = mDialog.getWindow();
        mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.show();
    }
}
