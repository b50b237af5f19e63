/*
 * Keeps one shared stack of BaseDialogs whose top entry is the shown dialog. push hides the
 * current top and shows the new dialog. pop dismisses the top and shows the one beneath it.
 * onStart hides every dialog except the top, and clear dismisses every dialog from the top down.
 * Calls made with a destroyed activity change nothing.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BaseDialogStack {
	private static volatile BaseDialogStack _instance = null;
	private final List<BaseDialog> dialogStack = new ArrayList<>();

	public static BaseDialogStack getInstance() {
		if (_instance == null)
			_instance = new BaseDialogStack();
		return _instance;
	}

	public void clear() {
		while (!dialogStack.isEmpty()) {
			BaseDialog dialog = dialogStack.remove(dialogStack.size() - 1);
			dialog.dismiss();
		}
	}

	public boolean isShow(IDialog iDialog, Activity activity) {
		if (iDialog == null)
			return false;

		if (activity.isDestroyed())
			return false;

		int size = dialogStack.size();
		if (size < 1)
			return false;

		BaseDialog dialog = dialogStack.get(size - 1);

		// Identity check: true only when this exact dialog is on top, not merely somewhere in the
		// stack.
		if (dialog == iDialog)
			return true;
		return false;
	}

	public BaseDialog pop(Activity activity) {
		try {
			if (activity.isDestroyed())
				return null;

			int size = dialogStack.size();
			if (size < 1)
				return null;

			BaseDialog dialog = dialogStack.remove(size - 1);
			dialog.dismiss();
			size = dialogStack.size();
			if (size > 0) {
				BaseDialog top = dialogStack.get(size - 1);
				top.show();
			}

			return dialog;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void onStart(Activity activity) {
		try {
			if (activity.isDestroyed())
				return;
			int size = dialogStack.size();
			// With one dialog or none there is nothing below the top to hide. The loop stops
			// before the last index.
			if (size > 1) {
				size--;
				for (int index = 0; index < size; index++) {
					BaseDialog dialog = dialogStack.get(index);
					dialog.hide();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void push(BaseDialog newDialog, Activity activity) {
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
			BaseDialog dialog;
			if (size > 0) {
				dialog = dialogStack.get(size - 1);
				// Pushing the current top again is ignored, but a dialog lower in the stack is
				// added a second time.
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
