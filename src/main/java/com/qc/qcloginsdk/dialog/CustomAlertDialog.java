/*
 * Collects texts, listeners and the cancelable flag through setters. create builds a new Dialog
 * from lr_custom_alert_dialog on every call, so setters only affect dialogs created afterwards.
 * The caller shows the Dialog that create returns. dismiss and the button clicks act on the Dialog
 * from the latest create.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.qc.qcloginsdk.utils.ResourceUtil;

/**
 * A plain alert in the SDK's look: title, message and one or two buttons. With one button it is btn_single; a
 * button click dismisses the alert, then calls the button's listener.
 */
public class CustomAlertDialog {
    private final Context mContext;
    private Dialog mDialog;
    private View mContentView;
    private String mTitle;
    private String mMessage;
    /**
     * By default the back key closes the alert; a touch outside never does, because create turns
     * that off.
     */
    private boolean mCancelable = true;
    private String mPositiveText;
    private DialogInterface.OnClickListener mPositiveListener;
    private String mNegativeText;
    private DialogInterface.OnClickListener mNegativeListener;

    public CustomAlertDialog(Context context) {
        mContext = context;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
    }

    public Dialog create() {
        mDialog = new Dialog(mContext, ResourceUtil.getStyleId(mContext, "CustomDialogStyle"));
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContentView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "lr_custom_alert_dialog"), null);
        TextView title = (TextView) mContentView.findViewById(ResourceUtil.getId(mContext, "tv_alert_title"));
        // A null or empty title hides the title row instead of leaving a blank line.
        title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        title.setText(mTitle);
        ((TextView) mContentView.findViewById(ResourceUtil.getId(mContext, "tv_alert_message"))).setText(mMessage);

        TextView single = (TextView) mContentView.findViewById(ResourceUtil.getId(mContext, "btn_single"));
        View pair = mContentView.findViewById(ResourceUtil.getId(mContext, "ll_alert_buttons"));
        // The button pair is used only when both texts are set. Example: with only a negative
        // text, btn_single shows that text and reports BUTTON_NEGATIVE.
        if (mPositiveText != null && mNegativeText != null) {
            single.setVisibility(View.GONE);
            pair.setVisibility(View.VISIBLE);
            bind((TextView) mContentView.findViewById(ResourceUtil.getId(mContext, "btn_positive")),
                    mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            bind((TextView) mContentView.findViewById(ResourceUtil.getId(mContext, "btn_negative")),
                    mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
        } else {
            pair.setVisibility(View.GONE);
            single.setVisibility(View.VISIBLE);
            if (mPositiveText != null) {
                bind(single, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            } else if (mNegativeText != null) {
                bind(single, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            } else {
                // With no button text at all, the single button gets the default label and a null
                // listener, so a tap only dismisses.
                bind(single, "确定", null, DialogInterface.BUTTON_POSITIVE);
            }
        }
        mDialog.setContentView(mContentView);
        mDialog.setCancelable(mCancelable);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return mDialog;
    }

    /**
     * The listener receives the dialog and which, BUTTON_POSITIVE or BUTTON_NEGATIVE, also when a
     * single button carries it.
     */
    private void bind(TextView button, String text, final DialogInterface.OnClickListener listener, final int which) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the listener, so the listener runs with the alert already
                // closed. mDialog is read at click time.
                mDialog.dismiss();
                if (listener != null) {
                    listener.onClick(mDialog, which);
                }
            }
        });
    }

    /**
     * Null until create has run.
     */
    public View getContentView() {
        return mContentView;
    }

    /**
     * Does nothing before create.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
