/*
 * Shows an update prompt as a SystemBaseDialog that the back key and outside touches do not close,
 * with a scrollable message, a download button and an exit button. Each button dismisses the
 * dialog and then passes download or exit to the callback given to show(). initViewAction binds
 * the views when SystemBaseDialog calls it from onCreate, which happens on the first show, after
 * the callback has been stored.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcsmallsdk.utils.UIManager;

public class UpdateDialog {
    private final Activity mActivity;
    private TextView messageTv;
    private Button exitBtn;
    private Button downloadBtn;
    private final SystemBaseDialog mDialog;
    private Callable mCallback;

    public UpdateDialog(String url, String text, final Activity act) {
        mActivity = act;
        mDialog =  new SystemBaseDialog.Builder(act)
                .setContentView("update_dialog", false)
                .setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View view, int screenOrientation) {
                        // text and url are captured from the constructor arguments and applied
                        // only once the layout is inflated.
                        initViewAction(view, screenOrientation, text, url);
                    }
                })
                .build();
    }

    private void initViewAction(View view, int screenOrientation, final String text, final String url) {
        messageTv = view.findViewById(UIManager.getID(mActivity, "update_dialog_tv"));
        downloadBtn = view.findViewById(UIManager.getID(mActivity, "btn_download"));
        exitBtn = view.findViewById(UIManager.getID(mActivity, "btn_exit"));

        Button btn_download = (Button) view.findViewById(UIManager.getID(mActivity, "btn_download"));
        //下载
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mCallback != null) {
                    mCallback.call("download");
                }
            }
        });
        //退出
        final Button btn_exit = (Button) view.findViewById(UIManager.getID(mActivity, "btn_exit"));

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mCallback != null) {
                    mCallback.call("exit");
                }
            }
        });
        TextView tipTv = (TextView) view.findViewById(UIManager.getID(mActivity, "update_dialog_tv"));
        // ScrollingMovementMethod lets a long message scroll inside the TextView.
        tipTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        tipTv.setText(text);
        // url only decides whether the download button is shown, since the callback gets just the
        // word download; an empty or null url leaves exit as the only choice.
        if (TextUtils.isEmpty(url)) {
            btn_download.setVisibility(View.GONE);
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void show(Callable callback) {
        // The callback is stored before show() so it is in place when the buttons are bound; the
        // window is sized to fill its parent and given a transparent background.
        mCallback = callback;
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.show();
    }
}
