/*
 * Provides a two-button segment control that hosts a receivable-coupons child and an owned-coupons
 * child in one container. Tapping a button restyles both buttons and switches the visible child.
 * Each child is created and added on its first selection, and after that it is only hidden or
 * shown, so it keeps its state. Receiving a coupon in the first child triggers a refresh of the
 * second child if it exists. setmActivity must be called before the view is created, because every
 * resource lookup goes through mActivity.
 */
package com.qc.qcloginsdk.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.qc.qcsmallsdk.utils.UIManager;

public class CashCouponFragment extends Fragment {

    private Activity mActivity;
    private ReceiveCouponFragment receiveCouponFragment;
    private MyCouponFragment myCouponFragment;
    private Button leftBtn;
    private Button rightBtn;

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("CashCouponFragment", "onCreate: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("CashCouponFragment", "onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("CashCouponFragment", "onCreateView: ");
        View view = inflater.inflate(UIManager.getLayout(mActivity, "cash_coupon_view"), container, false);
        initView(view);
        // Shows the first child without restyling the buttons, so the initial button look comes
        // from the layout itself.
        setSelectFragment(0);
        return view;
    }

    private void initView(View view) {
        leftBtn = view.findViewById(UIManager.getID(mActivity, "left_btn"));
        rightBtn = view.findViewById(UIManager.getID(mActivity, "right_btn"));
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
     * Index 0 highlights the left button, and any other value highlights the right one. The
     * highlighted button gets a drawable background and white text. The other gets a transparent
     * background and the 0xFFFEAC62 text colour.
     */
    private void setSegmentIndex(int index) {
        if (index == 0) {
            int left = UIManager.getDrawable(mActivity, "left_btn_coupon");
            Drawable drawable = mActivity.getResources().getDrawable(left);
            leftBtn.setBackground(drawable);
            rightBtn.setBackgroundColor(0x00000000);
            leftBtn.setTextColor(Color.WHITE);
            rightBtn.setTextColor(0xFFFEAC62);
        } else {
            int left = UIManager.getDrawable(mActivity, "right_btn_coupon");
            Drawable drawable = mActivity.getResources().getDrawable(left);
            rightBtn.setBackground(drawable);
            leftBtn.setBackgroundColor(0x00000000);
            rightBtn.setTextColor(Color.WHITE);
            leftBtn.setTextColor(0xFFFEAC62);
        }
        setSelectFragment(index);
    }

    private void setSelectFragment(int position) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Both existing children are hidden first, so the transaction ends with exactly the
        // selected one visible.
        hideFragment(transaction);
        Log.d("setSelectFragment", "setSelectFragment: ");
        int fragment = UIManager.getID(mActivity, "frame_content");
        if (position == 0) {
            // The child is created and added only once. Later selections reach only the show()
            // call.
            if (receiveCouponFragment == null) {
                receiveCouponFragment = new ReceiveCouponFragment();
                receiveCouponFragment.setmActivity(mActivity);
                receiveCouponFragment.setReceiveCouponCallBack(new ReceiveCouponListen() {
                    @Override
                    public void callback(Object data) {
                        // The owned-coupons child may not exist yet. When it is first created, it
                        // loads its own data in onViewCreated, so nothing is lost by skipping the
                        // refresh here.
                        if (myCouponFragment != null) {
                            myCouponFragment.refreshAfterReceiveCoupon();
                        }
                    }
                });
                transaction.add(fragment, receiveCouponFragment);
            }
            transaction.show(receiveCouponFragment);
        } else {
            if (myCouponFragment == null) {
                myCouponFragment = new MyCouponFragment();
                myCouponFragment.setmActivity(mActivity);
                transaction.add(fragment, myCouponFragment);
            }
            transaction.show(myCouponFragment);
        }
        // commit() schedules the transaction, so the hide and show take effect asynchronously on
        // the main thread.
        transaction.commit(); // 提交
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (receiveCouponFragment != null) {
            transaction.hide(receiveCouponFragment);
        }
        if (myCouponFragment != null) {
            transaction.hide(myCouponFragment);
        }
    }
}
