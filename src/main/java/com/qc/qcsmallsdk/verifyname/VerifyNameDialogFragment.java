/*
 * Wraps VerifiNameFragment in a dialog titled for real-name verification, with its close icon
 * hidden and the back key swallowed. Leaving the dialog therefore depends on the form's own
 * buttons, and the cancel button is labelled to quit the game. The listener set on this dialog is
 * handed to the child fragment when the view is built.
 */
package com.qc.qcsmallsdk.verifyname;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.base.BaseDialogFragment;
import com.qc.qcsmallsdk.utils.UIManager;

public class VerifyNameDialogFragment extends BaseDialogFragment {
    private TextView tvTitle;
    private ImageView ivClose;
    private VerifyNameListener verifyNameListener;

    private VerifiNameFragment verifiNameFragment;

    public static VerifyNameDialogFragment newInstance() {
        Bundle args = new Bundle();
        VerifyNameDialogFragment fragment = new VerifyNameDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BR.layout.dialog_fragment_verifiname);
    }

    @Override
    protected void init() {
        super.init();
        initView();
    }

    @Override
    protected void initDialog() {
        super.initDialog();
        //拦截返回键，防止实名认证弹窗被关闭
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the back key's down event is consumed; other keys and the up event
                    // return false and are handled normally.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void initView() {
        ivClose = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_close));
        tvTitle = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_title));
        tvTitle.setText("实名认证");
        ivClose.setVisibility(View.GONE);
        verifiNameFragment = VerifiNameFragment.newInstance();
        verifiNameFragment.setCancelText("退出游戏");
        // The listener is copied into the child here, so setVerifyNameListener must be called
        // before init runs; a later call does not reach the child.
        verifiNameFragment.setVerifyNameListener(verifyNameListener);
        // replace puts the form into the fl_content container, and the transaction is added to the
        // child back stack.
        getChildFragmentManager().beginTransaction().replace(UIManager.getID(getActivity(), BR.id.fl_content),
                verifiNameFragment, "verify_name").addToBackStack(null).commit();
    }

    public void setVerifyNameListener(VerifyNameListener verifyNameListener) {
        this.verifyNameListener = verifyNameListener;
    }
}
