/*
 * Provides a two-tab container for gifts that switches between a receivable-gifts child and an
 * owned-gifts child inside the "frame_content" container. The button highlight is swapped in
 * setSegmentIndex and the child fragment in setSelectFragment. Children are built lazily, added to
 * the transaction once, and afterwards toggled with hide and show. A receipt in the first child
 * asks the second child to reload. mActivity has to be supplied through setmActivity before
 * onCreateView, because layouts, IDs and drawables are all resolved through it.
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

public class GiftBagFragment extends Fragment {

    private Activity mActivity;
    private ReceiveGiftFragment receiveGiftFragment;
    private MyGiftFragment myGiftFragment;
    private Button leftBtn;
    private Button rightBtn;

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("GiftBagFragment", "onCreate: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("GiftBagFragment", "onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("GiftBagFragment", "onCreateView: ");
        View view = inflater.inflate(UIManager.getLayout(mActivity, "gift_bag_view"), container, false);
        initView(view);
        // The first tab is shown on creation, while the buttons keep the styling defined in the
        // layout until one is tapped.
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
     * Anything other than 0 selects the right-hand tab. The button styling reuses the coupon
     * drawables "left_btn_coupon" and "right_btn_coupon".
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
        // Hiding whatever children exist before showing the chosen one keeps at most one child
        // visible.
        hideFragment(transaction);
        Log.d("setSelectFragment", "setSelectFragment: ");
        int fragment = UIManager.getID(mActivity, "frame_content");
        if (position == 0) {
            // First selection only: the child is built, given the activity and its receive
            // callback, and added. Later selections just show it.
            if (receiveGiftFragment == null) {
                receiveGiftFragment = new ReceiveGiftFragment();
                receiveGiftFragment.setmActivity(mActivity);
                // The listener type and setter carry coupon names, but the callback refreshes the
                // owned-gifts child.
                receiveGiftFragment.setReceiveCouponCallBack(new ReceiveCouponListen() {
                    @Override
                    public void callback(Object data) {
                        // Without this null check, a receipt made before the second tab was ever
                        // opened would dereference a missing child.
                        if (myGiftFragment != null) {
                            myGiftFragment.refreshAfterReceiveCoupon();
                        }
                    }
                });
                transaction.add(fragment, receiveGiftFragment);
            }
            transaction.show(receiveGiftFragment);
        } else {
            if (myGiftFragment == null) {
                myGiftFragment = new MyGiftFragment();
                myGiftFragment.setmActivity(mActivity);
                transaction.add(fragment, myGiftFragment);
            }
            transaction.show(myGiftFragment);
        }
        // The transaction runs after this call returns, not immediately.
        transaction.commit(); // 提交
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (receiveGiftFragment != null) {
            transaction.hide(receiveGiftFragment);
        }
        if (myGiftFragment != null) {
            transaction.hide(myGiftFragment);
        }
    }
}
