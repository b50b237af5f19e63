/*
 * A loading dialog that builds its own view: a spinner over a line of text, laid out in code. The
 * content starts INVISIBLE, and the window is transparent with no dim, so nothing shows until
 * lazyShowDialog makes it visible. setText works before or after the view exists. The listener
 * hears onDialogShow from onStart and onDialogDismiss from onDismiss, so a caller can track
 * whether the loader is up.
 */
package com.qc.qcsmallsdk.widget;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading spinner with a line of text; it stays invisible until lazyShowDialog, so a short
 * request shows nothing.
 */
public class LoadingDialogFragment extends DialogFragment {

    private OnDialogActionListener onDialogActionListener;
    /**
     * Kept so that text set before onCreateView is applied once the TextView is built.
     */
    private String text;
    /**
     * Null until onCreateView runs; a lazyShowDialog call before then does nothing.
     */
    private View contentView;
    private TextView textView;

    public static LoadingDialogFragment newInstance() {
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setOnDialogActionListener(OnDialogActionListener onDialogActionListener) {
        this.onDialogActionListener = onDialogActionListener;
    }

    public void setText(String text) {
        this.text = text;
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Not cancelable, so Back and taps outside leave it open; it closes through dismissDialog.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.addView(new ProgressBar(getActivity()));
        textView = new TextView(getActivity());
        textView.setTextColor(Color.WHITE);
        textView.setText(text);
        root.addView(textView);
        root.setVisibility(View.INVISIBLE);
        contentView = root;
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The transparent background and a dim of 0 make the window itself unseen, so while
            // the content is hidden the screen looks unchanged.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setDimAmount(0f);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (onDialogActionListener != null) {
            // onStart runs on every start of the fragment, so this can fire more than once, for
            // example after the app returns from the background.
            onDialogActionListener.onDialogShow();
        }
    }

    /**
     * 延迟显示加载框
     */
    public void lazyShowDialog() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void dismissDialog() {
        // Allowing state loss means a dismiss after the activity has saved its state does not
        // throw IllegalStateException.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDialogActionListener != null) {
            onDialogActionListener.onDialogDismiss();
        }
    }

    public interface OnDialogActionListener {
        void onDialogShow();

        void onDialogDismiss();
    }
}
