/*
 * Lists saved accounts by user name, each row with a delete icon. Tapping the icon reports that
 * row's user name and position to the OnClickDeleteAccountListener, which is looked up only at tap
 * time. So a listener set after the rows are bound still receives the taps.
 */
package com.qc.qcloginsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qc.qcloginsdk.utils.ResourceUtil;
import com.qc.qcsmallsdk.login.Account;

import java.util.List;

/**
 * @Description: 多账号切换适配器类
 */
public class MultiAccountAdapter extends ArrayAdapter<Account> {
    private OnClickDeleteAccountListener mClickListener;
    public MultiAccountAdapter(Context context, List<Account> accountList) {
        // Resource 0 is passed because getView inflates lr_adapter_multiaccount itself and never
        // relies on ArrayAdapter's default view.
        super(context, 0, accountList);
    }

    public void setOnClickDeleteAccountListener(OnClickDeleteAccountListener listener) {
        mClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(
                    ResourceUtil.getLayoutId(getContext(), "lr_adapter_multiaccount"), parent, false);
            holder.deleteAccount = convertView.findViewById(
                    ResourceUtil.getId(getContext(), "iv_multiaccount_delete"));
            holder.userName = convertView.findViewById(
                    ResourceUtil.getId(getContext(), "tv_multiaccount_username"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A fresh click listener is attached on every bind and captures this row's name and
        // position. It replaces the one left on a recycled view. When the item is null, the row's
        // text and listener stay as they were.
        final Account account = getItem(position);
        if (null != account) {
            final String userName = account.getUserName();
            holder.userName.setText(userName);
            holder.deleteAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mClickListener) {
                        mClickListener.onClickDeleteAccount(userName, position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the row's two views in the view's tag, so findViewById runs only once per inflated
     * row.
     */
    private class ViewHolder {
        public ImageView deleteAccount;
        public TextView userName;
    }

    public interface OnClickDeleteAccountListener {
        void onClickDeleteAccount(String accountName, int pos);
    }

}
