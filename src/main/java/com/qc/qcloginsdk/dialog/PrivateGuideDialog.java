/*
 * Shows a notice that the player cannot cancel, asking them to read three policy documents before
 * playing. Two buttons decide what happens next. processLogic builds the notice by appending plain
 * strings and three clickable titles into one TextView, and each title opens a PrivacyPolicyDialog
 * with its own document code. onClick tells the buttons apart by resolving their ids by name at
 * click time: refusing ends the process, and agreeing dismisses the dialog and reports "agree"
 * through the Callable stored by show(Callable).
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcloginsdk.utils.ResourceUtil;

public class PrivateGuideDialog extends BaseDialog implements View.OnClickListener{
    /**
     * Kept as an Activity because the PrivacyPolicyDialog instances opened from the links are
     * built from it, and the layout id is resolved against it.
     */
    private Activity mContext;
    private Button btn_refuse,   //拒绝
            btn_agree;//同意
    private TextView contentTv;

    private Callable mCallback;   // "not_use" 表示不使用  "agree" 表示同意

    public PrivateGuideDialog(Activity context) {
        super(context, 0.9f);
        mContext =context;
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name on every click, so the comparison only matches if the
        // layout uses exactly "btn_refuse" and "btn_agree".
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_refuse")) {   //不同意就直接退出
            System.exit(0);
            if (mCallback!=null){
                mCallback.call("not_use");
            }
        } else if(v.getId()==ResourceUtil.getId(getContext(), "btn_agree")) {    //同意就隐藏
            // Dismisses before reporting "agree", so the caller's callback runs while the dialog
            // is already closing.
            dismiss();
            if (mCallback!=null){
                mCallback.call("agree");
            }

        }
    }

    @Override
    protected void findViewById() {
         btn_refuse = (Button) findViewById("btn_refuse");
        btn_agree = (Button) findViewById("btn_agree");
        contentTv=(TextView) findViewById("tv_guide_content");
    }

    @Override
    protected void processLogic() {
        // The back key and outside taps cannot close the dialog, so the two buttons are the only
        // way out.
        setCancelable(false);
        // This movement method is replaced at the end of processLogic; LinkMovementMethod extends
        // ScrollingMovementMethod, so the text still scrolls after the swap.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        String t = "请您在使用本游戏前审慎阅读:\n";
        // setText clears any earlier content and every later piece is appended, so the call order
        // below is the reading order on screen.
        contentTv.setText(t);
        SpannableString ss = new SpannableString("《用户协议》");
        ClickableSpan cs1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyPolicyDialog privacyPolicyDialog=new PrivacyPolicyDialog(mContext);
                // Code 2 opens the user agreement; ProtocolTipDialog passes the same code for its
                // service agreement title.
                privacyPolicyDialog.show(false,2,null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#7C72ED"));
            }
        };
        // The span covers the whole title, brackets included, so a tap anywhere on it opens the
        // document.
        ss.setSpan(cs1, 0,
                ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.append(ss);

        contentTv.append("、");

        SpannableString ss2 = new SpannableString("《隐私政策》");
        ClickableSpan cs2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyPolicyDialog privacyPolicyDialog=new PrivacyPolicyDialog(mContext);
                // Code 1 opens the privacy policy.
                privacyPolicyDialog.show(false,1,null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#7C72ED"));
            }
        };
        ss2.setSpan(cs2, 0,
                ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentTv.append(ss2);

        contentTv.append("、");


        SpannableString ss3 = new SpannableString("《儿童隐私政策指引》");
        ClickableSpan cs3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyPolicyDialog privacyPolicyDialog=new PrivacyPolicyDialog(mContext);
                // Code 3 opens the children's privacy guide.
                privacyPolicyDialog.show(false,3,null);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#7C72ED"));
            }
        };
        ss3.setSpan(cs3, 0,
                ss3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.append(ss3);

        contentTv.append(" 条款，如您已了解各条款，请点击\"同意\"开始接受我们提供的服务。");
        contentTv.append("为了提供完整的游戏体验，我们会向您申请必要的权限和信息。您可选择允许或拒绝权限，如果拒绝可能会导致部分游戏体验异常。权限和信息包括:\n");
        contentTv.append("存储权限:账号的自动截图、图片的缓存。为了读写设备上的照片及文件，需要获取应用程序对游戏资源及相关文件的缓存与使用。\n");
        contentTv.append("电话权限:读取设备标识用于保护账号安全。为了获取手机号、IMEI、IMSI，需要读取通话状态和移动网络信息，以判断用户是否正在使用，提高安全性和更好的便利服务。\n");
        contentTv.append("上述权限均不会默认或强制开启收集信息。");
        contentTv.setHighlightColor(Color.TRANSPARENT);//设置选中状态下的高亮为透明
        // Must come after all spans are appended; without LinkMovementMethod the ClickableSpans
        // are drawn in color but ignore taps.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
    }

    @Override
    protected void setListener() {
        btn_agree.setOnClickListener(this);
        btn_refuse.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView(ResourceUtil.getLayoutId(mContext, "private_guide_dialog"));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode,event);
    }

    /**
     * Stores the listener before showing, so the button handlers report to the callback given
     * here.
     */
    public void show(Callable mCallback) {
        this.mCallback=mCallback;
        show();
    }
}
