/*
 * Builds and drives a coupon dialog with two tabs, available and unavailable coupons, on top of
 * SMCommonScaleDialog. setSubContentView must run before show, since show returns early while the
 * inner dialog is null. It sets size ratios, the layout name and a create-view listener that binds
 * the buttons and opens the first tab. Order info, the chosen coupon and the result callback are
 * read when the available-coupon fragment is first built, so set them before the view is created.
 * Switching tabs hides both fragments in the dialog's child fragment manager and shows the
 * selected one, and choosing a coupon forwards the result and closes the dialog.
 */
package com.qc.qcsmallsdk.coupon.fragments;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.coupon.SelectCouponCallBack;
import com.qc.qcsmallsdk.utils.UIManager;

public class SMMyCouponDialog {
    private final Activity mActivity;
    /**
     * Always true from the constructor, so the ratios below replace the ones set by newInstance.
     */
    private final boolean isCustomize;
    private SMCommonScaleDialog mDialog;
    private View coupon_scale_dialog;
    private ImageView iv_back;
    private Button leftBtn;
    private Button rightBtn;
    private LinearLayout root_content;
    private CouponEntity chooseCouponEntity;
    private PayOrderInfo payOrderInfo;
    private SMAvailableCouponFragment availableCouponFragment;
    private SMUnavailableCouponFragment unavailableCouponFragment;
    private SelectCouponCallBack couponCallBack;
    /**
     * 横向dialog的比例
     */
    private final float mLandscapeHeightRatio = 0.9f;
    private final float mLandscapeWidthRatio = 0.5f;
    /**
     * 竖屏dialog的比例
     */
    private final float mPorttaitHeightRatio = 0.85f;
    private final float mPorttaitWidthRatio = 0.85f;

    public SMMyCouponDialog(Activity activity){
        this.mActivity = activity;
        this.isCustomize = true;
    }

    public void setSubContentView() {
        mDialog = SMCommonScaleDialog
                .newInstance(mActivity, SMCommonScaleDialog.DIALOG_TYPE_NORMAL);
        if (isCustomize) {
            mDialog.setLayoutRatio(mPorttaitWidthRatio, mPorttaitHeightRatio,
                    mLandscapeWidthRatio, mLandscapeHeightRatio);
        }
        mDialog.setContentView("sm_coupon_scale_dialog", true);
        // With cancel disabled, this class closes the dialog through the back icon or a coupon
        // choice.
        mDialog.setCancelable(false);
        mDialog.setOnCreateViewListener(new SMCommonScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int screenOrientation) {
                coupon_scale_dialog = View.inflate(mActivity,
                        UIManager.getLayout(mActivity, "sm_coupon_scale_dialog"), null);
                // view is the layout inflated by SMCommonScaleDialog; binding repeats each time
                // that view is created.
                initCommonView(view, mActivity);
            }
        });

    }

    public void initCommonView(View view, Activity act){
        root_content = view.findViewById(UIManager.getID(act, "root_content"));
        iv_back = view.findViewById(UIManager.getID(act, "iv_dialog_back"));
        leftBtn = view.findViewById(UIManager.getID(act, "left_btn"));
        rightBtn = view.findViewById(UIManager.getID(act, "right_btn"));
        initViewAction();
        // Opens the available tab directly without restyling the buttons, so their first look
        // comes from the layout.
        setSelectFragment(0);
    }

    private void initViewAction() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 dismiss();
            }
        });
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSegmentIndex(0);
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSegmentIndex(1);
            }
        });
    }

    /**
     * Index 0 is the left tab and any other value the right one. The selected button gets its tab
     * drawable and white text, the other a transparent background and a fixed text color, and then
     * the matching fragment is shown.
     */
    private void setSegmentIndex(int index) {
        if (index == 0) {
            int colorId = UIManager.getDrawable(mActivity,"left_btn_coupon");
            Drawable drawable = mActivity.getResources().getDrawable(colorId);
            leftBtn.setBackground(drawable);
            rightBtn.setBackgroundColor(Color.TRANSPARENT);
            leftBtn.setTextColor(Color.WHITE);
            rightBtn.setTextColor(0xfffeac62);
        } else {
            int colorId = UIManager.getDrawable(mActivity,"right_btn_coupon");
            Drawable drawable = mActivity.getResources().getDrawable(colorId);
            rightBtn.setBackground(drawable);
            leftBtn.setBackgroundColor(Color.TRANSPARENT);
            rightBtn.setTextColor(Color.WHITE);
            leftBtn.setTextColor(0xfffeac62);
        }
        setSelectFragment(index);
    }

    /**
     * Logs and does nothing if setSubContentView was never called.
     */
    public void show(){
        Log.d("CouponCenterDialog", "show");
        if (mDialog == null) {
            Log.d("CouponCenterDialog", "mDialog 为空");
            return;
        }
        mDialog.show(mActivity);
    }

    /**
     * Removes the dialog fragment synchronously and then clears root_content. The tab fragments
     * stay in fields and are added again by setSelectFragment if the view is created again.
     */
    public void dismiss() {

        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (root_content != null) {
            Log.d("CouponCenterDialog", " dismiss root_content");
            root_content.removeAllViews();
        }
    }

    public void display() {
        if (mDialog != null) {
            mDialog.display();
        }
    }

    public void hide() {
        if (mDialog != null && !mDialog.isHidden()) {
            mDialog.hide();
        }
    }

    public void setCouponCallBack(SelectCouponCallBack callBack) {
        this.couponCallBack = callBack;
    }

    /**
     * Read only when the available fragment is first created; later calls do not reach an existing
     * fragment, and the same holds for setPayOrderInfo.
     */
    public void setChooseCouponEntity(CouponEntity entity) {
        this.chooseCouponEntity = entity;
    }

    public void setPayOrderInfo(PayOrderInfo payOrderInfo) {
        this.payOrderInfo = payOrderInfo;
    }

    /**
     *
     * @param position 0:可用券 1:不可用
     */
    private void setSelectFragment(int position) {
        // Tab fragments live in the dialog's child FragmentManager. Each one is added to
        // "frame_content" whenever it is not yet added, then toggled with hide and show.
        FragmentTransaction fragmentTransaction = mDialog.getChildFragmentManager().beginTransaction();
        // Hiding every created tab before showing one keeps at most one tab visible.
        hideFragment(fragmentTransaction);
        Log.d("setSelectFragment", "setSelectFragment: ");
        int id = UIManager.getID(mActivity, "frame_content");
        switch (position) {
            case 0:
                // Created once and configured before it is added. Its callback passes the chosen
                // object to couponCallBack, if set, and then closes this dialog.
                if (availableCouponFragment == null) {
                    availableCouponFragment = new SMAvailableCouponFragment();
                    availableCouponFragment.setmActivity(mActivity);
                    availableCouponFragment.setChooseCouponEntity(chooseCouponEntity);
                    availableCouponFragment.setPayOrderInfo(payOrderInfo);
                    availableCouponFragment.setCouponCallBack(new SelectCouponCallBack() {
                        @Override
                        public void callback(Object obj) {
                            if (couponCallBack != null) {
                                couponCallBack.callback(obj);
                            }
                            dismiss();
                        }
                    });
                }
                // The isAdded check stops the same instance from being added twice when tabs
                // switch back and forth.
                if (!availableCouponFragment.isAdded()) {
                    fragmentTransaction.add(id, availableCouponFragment);
                }
                fragmentTransaction.show(availableCouponFragment);
                break;
            // Any position other than 0 selects the unavailable tab.
            default:
                if (unavailableCouponFragment == null) {
                    unavailableCouponFragment = new SMUnavailableCouponFragment();
                    unavailableCouponFragment.setmActivity(mActivity);
                }
                if (!unavailableCouponFragment.isAdded()) {
                    fragmentTransaction.add(id, unavailableCouponFragment);
                }
                fragmentTransaction.show(unavailableCouponFragment);

                break;
        }
        // A plain commit, so it runs asynchronously and throws if called after the host has saved
        // its state.
        fragmentTransaction.commit();
    }

    /**
     * Hides only fragments already created; on the first call neither exists.
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (availableCouponFragment != null) {
            fragmentTransaction.hide(availableCouponFragment);
        }
        if (unavailableCouponFragment != null) {
            fragmentTransaction.hide(unavailableCouponFragment);
        }
    }

}
