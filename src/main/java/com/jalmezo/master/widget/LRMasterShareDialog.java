/*
 * Shows a share panel with three image views. Tapping img_wx passes the "WX" target and a fixed
 * text to ShareUtils.shareText. That listener is attached during view lookup, and setListener,
 * processLogic and onClick are empty.
 */
package com.jalmezo.master.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jalmezo.master.utils.ResourceUtil;
import com.jalmezo.master.utils.ShareUtils;

public class LRMasterShareDialog extends BaseDialog{
    private Context mContext;
    private ImageView wx;
    private ImageView pyq;
    private ImageView qq;


    public LRMasterShareDialog(Context context) {
        super(context, 1f);
        mContext = context;
    }

    @Override
    protected void findViewById() {

        wx = (ImageView) findViewById(ResourceUtil.getId(mContext,"img_wx"));

        pyq = (ImageView) findViewById(ResourceUtil.getId(mContext,"img_pyq"));
        qq = (ImageView) findViewById(ResourceUtil.getId(mContext,"img_qq"));


        // This listener is attached right after the lookup. If com_jy_share has no img_wx, wx is
        // null and this call throws a NullPointerException.
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareText(mContext,"WX","测试风向功能呢");
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadLayout() {

        setContentView(ResourceUtil.getLayoutId(mContext, "com_jy_share"));
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View view) {

    }

}
