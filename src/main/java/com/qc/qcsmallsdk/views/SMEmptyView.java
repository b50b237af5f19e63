/*
 * Empty-state view: it inflates the "sm_empty" layout into itself by resource name, keeps its
 * message text, icon and refresh button, and passes refresh clicks to an optional callback.
 * setMessage and setImageView change the content after construction.
 */
package com.qc.qcsmallsdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcsmallsdk.utils.UIManager;

public class SMEmptyView extends LinearLayout {

    private final TextView txtMessage;
    private final ImageView imgIconView;
    private final Button refreshBtn;
    private RefreshBtnCallBack refreshBtnCallBack;

    /**
     * The one- and two-argument constructors both chain down to the three-argument one, which does
     * all the setup.
     */
    public SMEmptyView(Context context) {
        this(context, null);
    }

    public SMEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SMEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this as the root attaches the layout to this view and returns this view, so the
        // lookups below search its children.
        View contentView = View.inflate(context, UIManager.getLayout(context, "sm_empty"), this);
        txtMessage = contentView.findViewById(UIManager.getID(context, "txt_msg"));
        imgIconView = contentView.findViewById(UIManager.getID(context, "img_icon"));
        refreshBtn = contentView.findViewById(UIManager.getID(context, "btn_refresh"));
        // The click listener is attached once here. The callback is read only when a click
        // happens, so it may be set or replaced at any time.
        initViewAction();
    }

    private void initViewAction() {
        refreshBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made before a callback is set are ignored.
                if (refreshBtnCallBack != null) {
                    refreshBtnCallBack.callback();
                }
            }
        });
    }

    /**
     * Both overrides only call the superclass and change nothing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setMessage(String message) {
        txtMessage.setText(message);
    }

    /**
     * res is a drawable resource id.
     */
    public void setImageView(int res) {
        imgIconView.setImageResource(res);
    }

    public void setRefreshBtnCallBack(RefreshBtnCallBack refreshBtnCallBack) {
        this.refreshBtnCallBack = refreshBtnCallBack;
    }

    public interface RefreshBtnCallBack {
        void callback();
    }
}
