/*
 * Shows an error dialog that does not close on an outside touch, with a message and one button
 * that ends the process through System.exit(0). The constructor does all setup in a fixed order:
 * layout, then view lookup and message text, then the click listener, which needs tvExit to be
 * assigned first.
 */
package com.jalmezo.master.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalmezo.master.utils.ResourceUtil;

public class LRMasterInitFailDialog extends Dialog {

    private Context mContext;
    private TextView tvExit;
    private String message;
    private TextView tvErrorMsg;

    public LRMasterInitFailDialog(Context context,String message) {
        super(context, ResourceUtil.getStyleId(context,"updateDialogStyle"));
        this.message=message;
        mContext=context;
        setContentView(ResourceUtil.getLayoutId(context,"lr_init_fail_dialog"));
        findViewId();
        setOnClickAction();
        setCanceledOnTouchOutside(false);
    }

    private void findViewId() {
        tvExit = (TextView) findViewById(ResourceUtil.getId(mContext,"tv_query"));
        tvErrorMsg = (TextView) findViewById(ResourceUtil.getId(mContext,"tv_error_msg"));
        // A message containing the network-failure phrase is replaced with a short network-error
        // text, and any other message is shown as given. A null message throws a
        // NullPointerException here.
        if (message.contains("网络请求失败")){
            tvErrorMsg.setText("网络异常。。。");
        }else{
            tvErrorMsg.setText(message);
        }


    }

    private void setOnClickAction() {
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);

            }
        });
    }
}
