package com.qc.qcsmallsdk.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

/**
 * A page of a pager: lazyLoad() runs once, when the page is first both created and visible.
 */
public abstract class SMBaseVpFragment extends Fragment {

    private boolean isViewCreated;
    private boolean isLoaded;

    protected abstract void lazyLoad();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        if (isViewCreated && !isLoaded && getUserVisibleHint()) {
            isLoaded = true;
            lazyLoad();
        }
    }
}
