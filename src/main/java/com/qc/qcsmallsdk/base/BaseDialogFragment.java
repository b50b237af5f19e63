/*
 * Sets a titleless light dialog theme in onCreate and inflates the subclass layout into
 * contentView. Dialog setup is applied before init(), and onClose() lets subclasses dismiss.
 */
package com.qc.qcsmallsdk.base;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog fragment showing the layout getLayoutId names; init() runs once the view is inflated.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected View contentView;

    protected abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), container, false);
        // getDialog() is null when the fragment is shown inline rather than as a dialog, so the
        // dialog setup is skipped then.
        if (getDialog() != null) {
            initDialog();
        }
        init();
        return contentView;
    }

    protected void init() {
    }

    protected void initDialog() {
        getDialog().setCanceledOnTouchOutside(false);
    }

    public void onClose() {
        // Only dismisses while attached; the state-loss variant still closes after the activity
        // has saved its state.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
