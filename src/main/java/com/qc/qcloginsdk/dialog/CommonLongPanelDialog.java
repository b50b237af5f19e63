package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.view.View;

import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.small.SmallManager;

/**
 * The login panel of the DialogStack family: a CommonScaleDialog whose content is the panel's own layout, with the
 * back icon (iv_back) and a customer-service entry at the top, and a result callback.
 */
public class CommonLongPanelDialog extends CommonScaleDialog {

    protected ICallback mCallback;
    protected LoginModel loginModel = new LoginModel();

    public CommonLongPanelDialog(Activity activity) {
        super(activity);
    }

    public void setContentView(String layoutName, boolean auto) {
        setSubContentView(layoutName, auto);
    }

    public void setBackVisible(int visibility) {
        setBackVisible(visibility, null);
    }

    public void setHelpVisible(int visibility) {
        if (visibility == View.VISIBLE) {
            setTopTipVisible("联系客服", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseUtil.startQQ(mActivity, SmallManager.getInstance().getCustomerService());
                }
            });
        } else {
            setTopTipVisible(null, null);
        }
    }

    public void setCallback(ICallback callback) {
        mCallback = callback;
    }
}
