/*
 * Shows a consent dialog that cannot be cancelled, with three clickable document titles followed
 * by a description of the requested permissions. Each title opens an LRMasterShowPrivacyDialog
 * with type 1, 2 or 3, and that type picks which stored URL is loaded. Agreeing dismisses the
 * dialog and saves lr_agree_protocol as true in shared preferences. Refusing ends the process with
 * System.exit(0).
 */
package com.jalmezo.master.widget;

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

import com.jalmezo.master.utils.ResourceUtil;
import com.jalmezo.master.utils.SharedPreferenceUtil;

public class LRMasterPrivateDialog extends BaseDialog {

	private Activity mContext;
	private Button btn_refuse;
	private Button btn_agree;
	private TextView contentTv;

	public LRMasterPrivateDialog(Activity context) {
		super(context, 0.9f);
		mContext=context;
	}

	@Override
	public void onClick(View v) {
		// The buttons are told apart by id names resolved against getContext() at click time.
		if (v.getId() == ResourceUtil.getId(getContext(), "btn_refuse")) {
			System.exit(0);
		} else if (v.getId() == ResourceUtil.getId(getContext(), "btn_agree")) {
			this.dismiss();
			SharedPreferenceUtil.savePreference(getContext(),"lr_agree_protocol",true);
		}
	}

	@Override
	protected void findViewById() {
		// These findViewById calls take a resource name string instead of an int id, as does the
		// one in LRMasterShowPrivacyDialog.
		btn_refuse = (Button) findViewById("btn_refuse");
		btn_agree = (Button) findViewById("btn_agree");
		contentTv=(TextView)findViewById("tv_guide_content");
	}

	@Override
	protected void processLogic() {

		// The back key and outside touches cannot close the dialog, so only the two buttons end
		// it.
		setCancelable(false);

		// At the end this is replaced by LinkMovementMethod, which extends
		// ScrollingMovementMethod, so the finished text both scrolls and has clickable links.
		contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
		// setText starts the text afresh, and everything after it is appended, so the order of the
		// appends is the reading order.
		contentTv.setText("请您审慎阅读:\n");

		SpannableString userProtocol = new SpannableString("《用户协议》");
		// Each span covers its whole title, from 0 to its length, and is exclusive at both ends,
		// so text appended after it does not join the link.
		userProtocol.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View view) {
							new LRMasterShowPrivacyDialog(mContext).show(1);
			}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						// Calling super first keeps the default underline, and the link color is
						// then overridden with #7C72ED.
						ds.setColor(Color.parseColor("#7C72ED"));
					}
				}, 0, userProtocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				contentTv.append(userProtocol);
				contentTv.append("、");

				SpannableString privacyPolicy = new SpannableString("《隐私政策》");
				privacyPolicy.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View view) {
						new LRMasterShowPrivacyDialog(mContext).show(2);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(Color.parseColor("#7C72ED"));
					}
				}, 0, privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				contentTv.append(privacyPolicy);
				contentTv.append("、");

				SpannableString childPrivacy = new SpannableString("《儿童隐私政策指引》");
				childPrivacy.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View view) {
						new LRMasterShowPrivacyDialog(mContext).show(3);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(Color.parseColor("#7C72ED"));
					}
				}, 0, childPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				contentTv.append(childPrivacy);
				contentTv.append(" 条款，如您已了解各条款，请点击\"同意\"开始接受我们提供的服务。");

				contentTv.append("为了提供完整的游戏体验，我们会向您申请必要的权限和信息。您可选择允许或拒绝权限，如果拒绝可能会导致部分游戏体验异常。权限和信息包括:\n");

				contentTv.append("存储权限:账号的自动截图、图片的缓存。为了读写设备上的照片及文件，需要获取应用程序对游戏资源及相关文件的缓存与使用。\n");

				contentTv.append("电话权限:读取设备标识用于保护账号安全。为了获取手机号、IMEI、IMSI，需要读取通话状态和移动网络信息，以判断用户是否正在使用，提高安全性和更好的便利服务。\n");

				contentTv.append("上述权限均不会默认或强制开启收集信息。");

				// A highlight color of 0 is fully transparent, so no colored box appears while a
				// link is pressed.
				contentTv.setHighlightColor(0);

				// The ClickableSpans respond to taps only once LinkMovementMethod is set.
				contentTv.setMovementMethod(LinkMovementMethod.getInstance());

	}

	@Override
	protected void setListener() {
		btn_agree.setOnClickListener(this);
		btn_refuse.setOnClickListener(this);

	}

	@Override
	protected void loadLayout() {
		setContentView(ResourceUtil.getLayoutId(mContext, "lr_guide_dialog"));
	}

	/**
	 * onStart, onStop and onKeyDown only call the superclass and add no behavior.
	 */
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
		return super.onKeyDown(keyCode, event);
	}
}
