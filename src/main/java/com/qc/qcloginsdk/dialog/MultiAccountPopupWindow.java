/*
 * Lists the saved accounts in a ListView backed by MultiAccountAdapter. A tap on a row reports
 * that Account to the listener and closes the window. The delete icon removes the account from the
 * file and from the list, and closes the window when the list becomes empty. The window is
 * focusable and outside-touchable, so a tap outside it closes it.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.qc.qcloginsdk.adapter.MultiAccountAdapter;
import com.qc.qcloginsdk.utils.AccountUtils;
import com.qc.qcsmallsdk.login.Account;

import java.util.List;

/**
 * Drop-down of the saved accounts (AccountUtils, file "lrlogin") under the account field of NewLoginDialog: a tap
 * picks an account, the delete icon forgets it.
 */
public class MultiAccountPopupWindow extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(Account account);
    }

    /**
     * When unset, a row tap only closes the window.
     */
    private OnItemClickListener mOnItemClickListener;

    public MultiAccountPopupWindow(Activity activity, int width) {
        super(activity);
        // The accounts are read once, here; accounts saved later appear only in a newly created
        // window.
        final List<Account> accounts = AccountUtils.getAllAccount(AccountUtils.LOGIN_FILE);
        final MultiAccountAdapter adapter = new MultiAccountAdapter(activity, accounts);
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(adapter.getItem(position));
                }
                dismiss();
            }
        });
        adapter.setOnClickDeleteAccountListener(new MultiAccountAdapter.OnClickDeleteAccountListener() {
            @Override
            public void onClickDeleteAccount(String accountName, int pos) {
                // The account is removed from the file first, then the row at pos is removed from
                // the shown list.
                AccountUtils.deleteLoginAccount(accountName, AccountUtils.LOGIN_FILE);
                adapter.remove(adapter.getItem(pos));
                // Example: deleting the only account leaves 0 rows and closes the window.
                if (adapter.getCount() == 0) {
                    dismiss();
                }
            }
        });
        setContentView(listView);
        // The width comes from the caller, e.g. the account field's width; the height wraps the
        // rows.
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
