package com.qc.qcsmallsdk.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment showing the layout getLayoutId names; init() runs once the view is inflated.
 */
public abstract class BaseFragment extends Fragment {

    protected View mContentView;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(getLayoutId(), container, false);
        init();
        return mContentView;
    }

    protected void init() {
    }
}
