/*
 * Hosts a two-tab coupon center inside an SMCommonScaleDialog. setSubContentView builds the
 * dialog, sets its portrait and landscape size ratios, and registers a create-view callback that
 * binds the back icon and the tab labels and opens the gift tab. A tab click goes through
 * relayoutTab, which swaps the tab heights, and then setSelectFragment, which adds each fragment
 * to id_content only once and afterwards just hides and shows fragments in one transaction. The
 * back icon pops the shared DialogStack, while dismiss closes the dialog and empties root_content.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcloginsdk.fragments.CashCouponFragment;
import com.qc.qcloginsdk.fragments.GiftBagFragment;
import com.qc.qcsmallsdk.coupon.fragments.SMCommonScaleDialog;
import com.qc.qcsmallsdk.utils.UIManager;

/**
 * Wraps a SMCommonScaleDialog that shows gift-bag and cash-coupon tabs as child fragments in
 * id_content. Until setSubContentView runs, mDialog is null and show, display and hide do nothing.
 */
public class CouponCenterDialog implements IDialog {

    private final Activity mActivity;
    /**
     * Always true because the constructor sets it, so setSubContentView always applies the four
     * ratios below.
     */
    private final boolean isCustomize;
    private SMCommonScaleDialog mDialog;
    private FrameLayout id_content;
    private String mSubContentViewString;
    private View coupon_scale_dialog;
    private LinearLayout root_content;
    private ImageView iv_back;
    private LinearLayout giftView;
    private LinearLayout couponView;
    private GiftBagFragment giftFragment;
    private CashCouponFragment couponFragment;

    /**
     * These fractions are passed to setLayoutRatio in the order portrait width, portrait height,
     * landscape width, landscape height.
     */
    private final float mLandscapeHeightRatio = 0.9f;
    private final float mLandscapeWidthRatio = 0.65f;
    private final float mPorttaitHeightRatio = 0.85f;
    private final float mPorttaitWidthRatio = 0.95f;

    private boolean mSubContentAuto = true;
    private final int backVisible = View.GONE;


    public CouponCenterDialog(Activity activity) {
        this.mActivity = activity;
        isCustomize = true;
    }

    /**
     * Each call builds a new dialog and replaces mDialog. resName and auto are only stored in
     * fields.
     */
    public void setSubContentView(String resName, boolean auto) {
        mSubContentAuto = auto;
        this.mSubContentViewString = resName;
        this.mDialog = SMCommonScaleDialog.newInstance(mActivity, 1);
        if (isCustomize) {
            mDialog.setLayoutRatio(mPorttaitWidthRatio, mPorttaitHeightRatio, mLandscapeWidthRatio,
                    mLandscapeHeightRatio);
        }
        mDialog.setContentView("coupon_scale_dialog", true);
        mDialog.setCancelable(false);
        // The callback runs when the dialog builds its view, which is after mDialog has been
        // assigned above. This is what lets initCommonView reach mDialog.getChildFragmentManager
        // through setSelectFragment.
        this.mDialog.setOnCreateViewListener(new SMCommonScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int i) {//dialog的回调
                coupon_scale_dialog = View.inflate(mActivity,
                        UIManager.getLayout(mActivity, "coupon_scale_dialog"), null);
                initCommonView(view, mActivity);
                initSubView(coupon_scale_dialog, i);
            }
        });
    }

    /**
     * Looks up views in the dialog's own view. At the end it selects tab 0 directly, not through
     * relayoutTab, so the starting tab heights come from the layout rather than from the 45dp and
     * 35dp values.
     */
    public void initCommonView(View view, Activity activity) {
        root_content = (LinearLayout) view.findViewById(UIManager.getID(activity, "root_content"));
        iv_back = (ImageView) view.findViewById(UIManager.getID(activity, "iv_dialog_back"));
        giftView = (LinearLayout) view.findViewById(UIManager.getID(activity, "gift_view"));
        couponView = (LinearLayout) view.findViewById(UIManager.getID(activity, "coupon_view"));
        TextView gift_txt = (TextView) view.findViewById(UIManager.getID(activity, "gift_txt"));
        TextView coupon_txt = (TextView) view.findViewById(UIManager.getID(activity, "coupon_txt"));

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("CouponCenterDialog", " back onClick: ");
                // Closing goes through DialogStack for this activity, not through this object's
                // dismiss.
                DialogStack.getInstance().pop(mActivity);
            }
        });

        gift_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("giftView", "giftView");
                relayoutTab(0);
            }
        });

        coupon_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("couponView", "couponView");
                relayoutTab(1);
            }
        });
        setSelectFragment(0);
    }

    @Override
    public void dismiss() {
        // Both steps are null-checked, so calling this before the dialog view exists does nothing.
        // root_content is cleared only after the dialog has been told to dismiss.
        if (mDialog != null) {
            mDialog.dismiss();
        }

        if (root_content != null) {
            Log.d("CouponCenterDialog", " dismiss root_content");
            root_content.removeAllViews();
        }
    }

    @Override
    public void display() {
        if (mDialog != null) {
            mDialog.display();
        }
    }

    @Override
    public void hide() {
        // Skips the call when the dialog already reports that it is hidden.
        if (mDialog != null && !mDialog.isHidden()) {
            mDialog.hide();
        }
    }

    @Override
    public void show() {
        Log.d("CouponCenterDialog", "show");
        if (mDialog == null) {
            Log.d("CouponCenterDialog", "mDialog 为空");
            return;
        }
        mDialog.show(mActivity);
    }

    private void initSubView(View view, int i) {
    }

    /**
     * With selectTag 0 the gift tab becomes 45dp tall with no top margin and the coupon tab
     * becomes 35dp with a 10dp margin; any other value does the reverse. Both tabs keep 45dp in
     * total, as 45+0 = 35+10. This needs initCommonView to have set giftView and couponView.
     */
    private void relayoutTab(int selectTag) {
        LinearLayout.LayoutParams giftParams = (LinearLayout.LayoutParams) giftView.getLayoutParams();
        LinearLayout.LayoutParams couponParams = (LinearLayout.LayoutParams) couponView.getLayoutParams();

        if (selectTag == 0) {
            giftParams.height = UIManager.dip2px(mActivity, 45);
            giftParams.topMargin = UIManager.dip2px(mActivity, 0);
            giftView.setLayoutParams(giftParams);

            couponParams.height = UIManager.dip2px(mActivity, 35);
            couponParams.topMargin = UIManager.dip2px(mActivity, 10);
            couponView.setLayoutParams(couponParams);
        } else {
            giftParams.height = UIManager.dip2px(mActivity, 35);
            giftParams.topMargin = UIManager.dip2px(mActivity, 10);
            giftView.setLayoutParams(giftParams);

            couponParams.height = UIManager.dip2px(mActivity, 45);
            couponParams.topMargin = UIManager.dip2px(mActivity, 0);
            couponView.setLayoutParams(couponParams);
        }
        setSelectFragment(selectTag);
    }

    /**
     * Builds one transaction that hides every fragment created so far, adds the chosen one on its
     * first use, and shows it. For example, going gift, coupon, gift adds gift, then adds coupon
     * while hiding gift, and finally only hides coupon and shows gift again. Any selectTag other
     * than 0 means the coupon tab.
     */
    private void setSelectFragment(int selectTag) {
        FragmentManager fm = mDialog.getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragment(transaction);
        Log.d("CouponCenterDialog", "setSelectFragment: ");
        int contentId = UIManager.getID(mActivity, "id_content");
        if (selectTag == 0) {
            if (giftFragment == null) {
                giftFragment = new GiftBagFragment();
                giftFragment.setmActivity(mActivity);
                transaction.add(contentId, giftFragment);
            }
            transaction.show(giftFragment);
        } else {
            if (couponFragment == null) {
                couponFragment = new CashCouponFragment();
                couponFragment.setmActivity(mActivity);
                transaction.add(contentId, couponFragment);
            }
            transaction.show(couponFragment);
        }
        transaction.commit();
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (giftFragment != null) {
            transaction.hide(giftFragment);
        }

        if (couponFragment != null) {
            transaction.hide(couponFragment);
        }
    }
}
