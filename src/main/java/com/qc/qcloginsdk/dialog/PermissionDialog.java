/*
 * Shows a full-screen, non-cancelable notice that lists the permissions the game will request and
 * lets the user agree or refuse. Both buttons dismiss the dialog and report "determine" or
 * "refuse" to the Callable given to show. Refusing also records "refuse_permission" in shared
 * preferences.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcsmallsdk.utils.UIManager;

public class PermissionDialog {
    private final Activity mActivity;
    private final SystemBaseDialog mDialog;
    private TextView contentTv;
    private Button determineBtn;
    private Callable mCallback;

    public PermissionDialog(Activity activity) {
        mActivity = activity;
        mDialog = new SystemBaseDialog.Builder(mActivity).setContentView("permission_dialog", false).setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View view, int type) {
                        initViewAction(view, type);
                    }
                }).build();
    }

    private void initViewAction(View view, int type) {
        Activity activity = mActivity;
        contentTv = view.findViewById(UIManager.getID(activity, "permission_dialog_tv"));
        // determineBtn and btnDetermine look up the same view id, and the listener is attached
        // through the local variable.
        determineBtn = view.findViewById(UIManager.getID(activity, "btn_determine"));
        Button btnDetermine = view.findViewById(UIManager.getID(activity, "btn_determine"));
        btnDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mCallback != null) {
                    mCallback.call("determine");
                }
            }
        });

        Button btnRefuse = view.findViewById(UIManager.getID(activity, "btn_refuse"));
        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mCallback != null) {
                    // The "refuse_permission" flag is written only when a callback is set, and
                    // only after that callback has run.
                    mCallback.call("refuse");
                    SharePreUtils.putBoolean("refuse_permission", true);
                }
            }
        });

        // The text is fixed here, so it replaces whatever the layout holds each time the view is
        // created.
        contentTv.setText("为确保您的游戏体验，我们将在您使用我们的服务过程中申请以下权限，届时您可以选择同意或者拒绝开启相关权限，若是拒绝将会影响部分功能\n" +
                "电话：识别设备并保证游戏正常运行\n" +
                "存储：保存图片并体验游戏分享等功能\n" +
                "读写设备上的照片及文件：应用程序对游戏资源及相关文件的缓存与使用");
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void show(Callable callable) {
        mCallback = callable;
        // -1 is MATCH_PARENT, so the window fills the screen; it is set on each show before the
        // dialog is displayed.
        mDialog.getWindow().setLayout(-1, -1);//设置横向全屏
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);//设置背景色为白色
        mDialog.show();

    }
}
