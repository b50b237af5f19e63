package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of the IDialog family (CommonScaleDialog, CommonLongPanelDialog, CouponCenterDialog, LoginDialog):
 * the same rules as BaseDialogStack, which holds the BaseDialog family. Only the top dialog is visible; push hides
 * it and shows the new one, pop dismisses the top and shows the one beneath again.
 */
public class DialogStack {
    private static volatile DialogStack _instance = null;
    private final List<IDialog> dialogStack = new ArrayList<>();

    public static DialogStack getInstance() {
        if (_instance == null)
            _instance = new DialogStack();
        return _instance;
    }

    public void clear() {
        while (!dialogStack.isEmpty()) {
            IDialog dialog = dialogStack.remove(dialogStack.size() - 1);
            dialog.dismiss();
        }
    }

    public IDialog pop(Activity activity) {
        try {
            if (activity.isDestroyed())
                return null;
            int size = dialogStack.size();
            if (size < 1)
                return null;
            IDialog dialog = dialogStack.remove(size - 1);
            dialog.dismiss();
            size = dialogStack.size();
            if (size > 0) {
                dialogStack.get(size - 1).display();
            }
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void push(IDialog newDialog, Activity activity) {
        try {
            if (activity.isDestroyed()) {
                Log.d("DiaLogStack", "paramActivity.isDestroyed");
                return;
            }
            if (newDialog == null) {
                Log.d("DiaLogStack", "paramIDialog = null");
                return;
            }
            int size = dialogStack.size();
            if (size > 0) {
                IDialog dialog = dialogStack.get(size - 1);
                if (dialog == newDialog) {
                    Log.d("DiaLogStack", "dialog == paramIDialog");
                    return;
                }
                dialog.hide();
            }
            dialogStack.add(newDialog);
            newDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
