/*
 * Shows a short consent prompt whose wording and layout depend on screen density, with three
 * tappable document titles and agree/disagree buttons. The constructor reads densityDpi once, and
 * both loadLayout and processLogic branch on densityDpi > 300 to pick a layout and a sentence
 * whose character offsets are hard-coded to match. processLogic turns the sentence into a
 * SpannableStringBuilder that carries a click span, color spans and a no-underline span for each
 * title. setListener reports the choice through the ICallback stored by setCallback, which must be
 * set before either button is tapped.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.NoUnderlineSpan;
import com.qc.qcloginsdk.utils.ResourceUtil;
import com.qc.qcsmallsdk.utils.UIManager;

public class ProtocolTipDialog extends BaseDialog {
	public ICallback mCallback;
	/**
	 * Start and end character offsets of the three titles in the chosen sentence, with the end
	 * exclusive; they only fit the exact sentence picked in processLogic.
	 */
	private int privaceStart,privaceEnd,serviceStart,serviceEnd,childStart,childEnd;
	private Button btnAgree, btnDisagree;
	private Activity mActivity;
	private TextView tvContent;
	private ForegroundColorSpan colorSpan;
	/**
	 * Captured once in the constructor; loadLayout and processLogic both branch on it, so the
	 * layout and the text always come from the same branch.
	 */
	private int densityDpi;

	public ProtocolTipDialog(Activity activity) {
		super(activity, 0.5f);
		mActivity = activity;
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		densityDpi = dm.densityDpi;
	}

	/**
	 * Title: findViewById
	 * Description:  /注意viewId尽量不要重复
	 */
	@Override
	protected void findViewById() {
		tvContent = (TextView) findViewById(UIManager.getID(mActivity,
				"tv_protocol_content"));
		btnAgree = (Button) findViewById(UIManager.getID(mActivity,
				"btn_protocol_agree"));
		btnDisagree = (Button) findViewById(UIManager.getID(mActivity,
				"btn_protocol_disagree"));
	}

	/**
	 * Title: processLogic
	 * Description:  处理逻辑
	 */
	@Override
	protected void processLogic() {
		NoUnderlineSpan noUnderlineSpan1 = new NoUnderlineSpan();
		NoUnderlineSpan noUnderlineSpan2 = new NoUnderlineSpan();
		NoUnderlineSpan noUnderlineSpan3 = new NoUnderlineSpan();
		// Tapped links highlight in white instead of the default highlight color.
		tvContent.setHighlightColor(Color.rgb(255, 255, 255));
		String s;
		// Each offset pair brackets a title together with its 《》 marks; for example 《服务协议》
		// occupies indices 21–26, so the exclusive end 27 falls on the following "、".
		if (densityDpi > 300) {
			serviceStart = 21;
			serviceEnd = 27;
			privaceStart = 28;
			privaceEnd = 34;
			childStart = 35;
			childEnd = 45;
			s = "为了更好地保障您的合法权益，请您阅读并同意《服务协议》、《隐私政策》和《儿童隐私保护政策》。";
		} else {
			// The same titles sit 14 characters further left because the lead-in is shorter:
			// 21−14=7, 27−14=13, 45−14=31.
			serviceStart = 7;
			serviceEnd = 13;
			privaceStart = 14;
			privaceEnd = 20;
			childStart = 21;
			childEnd = 31;
			s = "请您阅读并同意《服务协议》、《隐私政策》和《儿童隐私保护政策》。";
		}
		// 创建 SpannableStringBuilder 对象并设置其内容
		SpannableStringBuilder ss = new SpannableStringBuilder(s);
		// Tapping the service agreement title opens PrivacyPolicyDialog with code 2; the privacy
		// and children's titles below pass 1 and 3.
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				PrivacyPolicyDialog privacyPolicyDialog=new PrivacyPolicyDialog(mActivity);
				privacyPolicyDialog.show(false,2,null);
			}
		}, serviceStart, serviceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置点击事件
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				PrivacyPolicyDialog privacyPolicyDialog=new PrivacyPolicyDialog(mActivity);
				privacyPolicyDialog.show(false,1,null);
			}
		}, privaceStart, privaceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				PrivacyPolicyDialog privacyPolicyDialog=new PrivacyPolicyDialog(mActivity);
				privacyPolicyDialog.show(false,3,null);
			}
		}, childStart, childEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 创建 ForegroundColorSpan 对象并设置其颜色为蓝色
		colorSpan = new ForegroundColorSpan(Color.BLUE);
		// The black spans cover every character outside the titles, from 0–21 for the lead-in to
		// 45–46 for the closing mark, so the whole 46-character sentence gets an explicit color.
		if (densityDpi > 300) {
			// 设置“前言”为黑色
			ForegroundColorSpan blackColorSpan1 = new ForegroundColorSpan(Color.BLACK);
			ss.setSpan(blackColorSpan1, 0, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 设置“、”为黑色
			ForegroundColorSpan blackColorSpan2 = new ForegroundColorSpan(Color.BLACK);
			ss.setSpan(blackColorSpan2, 27, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 设置“和”为黑色
			ForegroundColorSpan blackColorSpan3 = new ForegroundColorSpan(Color.BLACK);
			ss.setSpan(blackColorSpan3, 34, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 设置“。”为黑色
			ForegroundColorSpan blackColorSpan4 = new ForegroundColorSpan(Color.BLACK);
			ss.setSpan(blackColorSpan4, 45, 46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 设置文本颜色为蓝色
			ss.setSpan(colorSpan,  serviceStart, serviceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.BLUE), privaceStart, privaceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.BLUE), childStart, childEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			// 设置“请您阅读并同意”为黑色
			ForegroundColorSpan blackColorSpan1 = new ForegroundColorSpan(Color.BLACK);
			// These black ranges mirror the high-density ones shifted left by 14 and end at 32,
			// the length of the shorter sentence.
			ss.setSpan(blackColorSpan1, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 设置“、”为黑色
			ForegroundColorSpan blackColorSpan2 = new ForegroundColorSpan(Color.BLACK);
			ss.setSpan(blackColorSpan2, 13, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 设置“和”为黑色
			ForegroundColorSpan blackColorSpan3 = new ForegroundColorSpan(Color.BLACK);
			ss.setSpan(blackColorSpan3, 20, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 设置“。”为黑色
			ForegroundColorSpan blackColorSpan4 = new ForegroundColorSpan(Color.BLACK);
			ss.setSpan(blackColorSpan4, 31, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 设置文本颜色为蓝色
			ss.setSpan(colorSpan,  serviceStart, serviceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.BLUE), privaceStart, privaceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.BLUE), childStart, childEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// 去除下划线
		ss.setSpan(noUnderlineSpan1, serviceStart, serviceEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(noUnderlineSpan2, privaceStart, privaceEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(noUnderlineSpan3, childStart, childEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// The text is set once with all spans attached; the movement method set next is what makes
		// the ClickableSpans respond to taps.
		tvContent.setText(ss);
		// 设置 ClickableSpan 可点击
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Title: setListener
	 * Description:  设置监听
	 */
	@Override
	protected void setListener() {
		// Disagree reports code 2 and agree reports code 1, each after dismissing; mCallback is
		// not checked for null, so a click before setCallback throws.
		btnDisagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mCallback.callback(2,null);
			}
		});
		btnAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mCallback.callback(1,null);
			}
		});
	}

	@Override
	public void setCallback(ICallback callback) {
		mCallback = callback;
	}

	/**
	 * Title: loadLayout
	 * Description:  /加载布局 (注意:调用 setContentView()方法加载布局)
	 */
	@Override
	protected void loadLayout() {
		Log.e("tag", "屏幕dpi值：" + densityDpi);
		// Uses the same threshold as processLogic, so "protocol_notice" always pairs with the
		// longer sentence and "protocol_notice_lowdpi" with the shorter one.
		if(densityDpi>300){
			setContentView(ResourceUtil.getLayoutId(mActivity, "protocol_notice"));
		}else{
			setContentView(ResourceUtil.getLayoutId(mActivity, "protocol_notice_lowdpi"));
		}
	}
}
