/*
 * Shows a notice dialog built entirely in code: a white rounded card with a centred message and
 * one button that only dismisses it. The constructor measures the screen before init, because
 * createContentView sizes both the text and the button from wd. init then installs the view and
 * makes the window transparent and wrap-content, so only the card's rounded shape shows.
 */
package com.qc.channeltap;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TipsTapDialog extends Dialog {
    private Button btnOk;
    private int wd;
    private TextView tvMessage;

    public TipsTapDialog(Context context, String message) {
        super(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // wd is 65% of the shorter screen side. For example, 1080x2340 pixels gives
        // (int)(1080*0.65) = 702 pixels, so the card keeps the same width in portrait and
        // landscape.
        int minSide = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.65);
        wd = minSide;
        init(message);
    }

    private void init(String message) {
        setContentView(createContentView(message));
        // Only outside touches are blocked here; the Dialog stays cancelable by default, so Back
        // can still close it.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private View createContentView(String message) {

        // A null or empty message falls back to a fixed age-restriction notice.
        if(TextUtils.isEmpty(message)) {
            message = "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》要求，本游戏适龄年龄为18+，您当前不符合相关要求。";
        }

        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(dp(24), dp(24), dp(24), dp(24));
        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(12));
        container.setBackground(bg);

        tvMessage = new TextView(getContext());
        tvMessage.setText(message);
        tvMessage.setWidth(wd);
        tvMessage.setTextSize(16);
        tvMessage.setTextColor(Color.BLACK);
        // Adds 1 pixel of extra spacing and scales each line's height by 1.2.
        tvMessage.setLineSpacing(1f, 1.2f);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setPadding(0, 0, 0, dp(16));
        container.addView(tvMessage);

        btnOk = new Button(getContext());
        btnOk.setText("切换账号");
        btnOk.setTextSize(14);
        btnOk.setTextColor(Color.WHITE);
        btnOk.setWidth(wd);
        btnOk.setBackground(createButtonBackground());
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only closes the dialog; it takes no other action.
                dismiss();
            }
        });
        container.addView(btnOk);

        return container;
    }

    private GradientDrawable createButtonBackground() {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.parseColor("#00D9C5"));
        d.setCornerRadius(dp(6));
        return d;
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. For example, at density 2.75, dp(24) =
     * round(66.0) = 66 and dp(6) = round(16.5) = 17.
     */
    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
