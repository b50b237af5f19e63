/*
 * Coupon message dialog with two modes chosen by a type string. "login" shows a fixed notice with
 * a single button that dismisses. "pay" shows the remaining coupon balance with refuse and use
 * buttons, which report NO_USE_COUPON or USE_COUPON through the ICallBack and then dismiss. The
 * scale of 0.6 is passed to BaseDialog for sizing.
 */
package com.qc.qcsmallsdk.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.small.ICallBack;
import com.qc.qcsmallsdk.utils.CouponUtils;
import com.qc.qcloginsdk.utils.ResourceUtil;

public class CouponMsgDialog extends BaseDialog {

	public ICallBack mClickBack;
	private Activity mActivity;
	private String mType;
	private TextView tvContent;
	private Button btnAgree;
	public static final int NO_USE_COUPON = 1;
	public static final int USE_COUPON = 2;

	private LinearLayout llBtnCoupon;
	private Button btnRefuse;
	private Button btnUse;

	public CouponMsgDialog(Activity context, String type) {
		super(context, 0.6f);
		this.mActivity = context;
		this.mType = type;
	}

	@Override
	protected void findViewById() {
		// These lookups work because BaseDialog runs loadLayout before this hook.
		tvContent = findViewById(UIManager.getID(mActivity, "tv_coupon_msg"));
		btnAgree = findViewById(UIManager.getID(mActivity, "btn_query"));
		llBtnCoupon = findViewById(UIManager.getID(mActivity, "ll_btns_coupon"));
		btnRefuse = findViewById(UIManager.getID(mActivity, "btn_refuse_coupon"));
		btnUse = findViewById(UIManager.getID(mActivity, "btn_use_coupon"));
	}

	@Override
	protected void processLogic() {
		// mType must not be null. Any type other than "login" or "pay" leaves both button areas as
		// the layout sets them and the text unset.
		if (mType.equals("login")) {
			llBtnCoupon.setVisibility(View.GONE);
			btnAgree.setVisibility(View.VISIBLE);
			tvContent.setText("您在测试期间的充值费用已通过代金券返还到您的正式服服务额中,可在游戏内支付时抵扣,现有余额可在游戏的悬浮窗中查看，如有疑问请联系客服。");
		} else if (mType.equals("pay")) {
			llBtnCoupon.setVisibility(View.VISIBLE);
			btnAgree.setVisibility(View.GONE);
			// The remaining amount is divided by 100 as a double, so 1250 shows as 12.5.
			tvContent.setText("余额：" + (CouponUtils.getCouponInfo().getRemainAmount() / 100D) + "元");
		}
	}

	@Override
	protected void setListener() {
		btnAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnRefuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setClickCallBack must be called before either pay button is clicked, or
				// mClickBack is null here. The callback runs before dismiss().
				mClickBack.result(NO_USE_COUPON, null);
				dismiss();
			}
		});
		btnUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mClickBack.result(USE_COUPON, null);
				dismiss();
			}
		});
	}

	@Override
	protected void loadLayout() {
		// First of BaseDialog's hooks, so the layout exists before findViewById runs.
		setContentView(ResourceUtil.getLayoutId(mActivity, "coupon_msg"));
	}

	public void setClickCallBack(ICallBack mClickBack) {
		this.mClickBack = mClickBack;
	}
}
