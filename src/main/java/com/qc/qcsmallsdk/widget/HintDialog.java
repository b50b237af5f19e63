/*
 * Wraps a platform AlertDialog around an inflated hint layout with a content text and left and
 * right buttons. The constructor builds the view and the dialog. setData fills the text and
 * chooses one or two buttons, show() displays the dialog at a fixed 360 dp width, and clicks go to
 * the listener set with setOnClickListener. The buttons do not close the dialog; callers close it
 * with dissmiss().
 */
package com.qc.qcsmallsdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.utils.UIManager;

public class HintDialog {
	private final Context context;
	private AlertDialog alertDialog;
	private View contentView;
	private TextView tvConetnt;
	private Button btnLeft;
	private Button btnRght;

	public HintDialog(Context context) {
		this.context = context;
		this.init();
	}

	/**
	 * 初始化dialog
	 */
	private void init() {
		this.initView();

		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setView(contentView);

		this.alertDialog = builder.create();
		// Not cancelable, so the back key does not close it; only dissmiss() does.
		this.alertDialog.setCancelable(false);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// Inflated with a null root because the builder's setView attaches it afterwards.
		contentView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BR.layout.dialog_hint), null);
		tvConetnt = contentView.findViewById(UIManager.getID(context, BR.id.tv_content));
		btnLeft = contentView.findViewById(UIManager.getID(context, BR.id.btn_left));
		btnRght = contentView.findViewById(UIManager.getID(context, BR.id.btn_right));

		// 点击事件
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is read at click time; clicks made before one is set are ignored.
				if (onClickListener != null) {
					onClickListener.clickLeft();
				}
			}
		});

		btnRght.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onClickListener != null) {
					onClickListener.clickRight();
				}
			}
		});
	}

	/**
	 * 设置展示数据（双按钮）
	 * 
	 * @param content 展示内容
	 * @param left 左侧按钮文字
	 * @param right 右侧按钮文字
	 */
	public void setData(CharSequence content, String left, String right) {
		tvConetnt.setText(content);
		btnLeft.setText(left);
		btnRght.setText(right);
		// The two-button form makes the left button visible again, since the one-button form hides
		// it; the same dialog can switch between the two.
		btnLeft.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置展示数据（单按钮）
	 * 
	 * @param content
	 * @param confir
	 */
	public void setData(CharSequence content, String confir) {
		tvConetnt.setText(content);
		// The one-button form reuses the right button, so its confirm click reaches clickRight().
		btnRght.setText(confir);
		btnLeft.setVisibility(View.GONE);
	}

	/**
	 * 数据展示
	 */
	public void show() {
		if (alertDialog != null) {
			alertDialog.show();
			// The width is 360 dp converted by UIManager.dip2px, and the height wraps the content.
			alertDialog.getWindow().setLayout(UIManager.dip2px(context, 360), ViewGroup.LayoutParams.WRAP_CONTENT);
			// Clearing this flag lets the dialog's window take focus from the input method.
			alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
	}

	/**
	 * 结束dialog
	 */
	public void dissmiss() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	/**
	 * 判断是否正在展示中
	 * @return
	 */
	public boolean isShow() {
		// alertDialog is set in the constructor; the null check only guards.
		if (alertDialog == null) {
			return false;
		}
		return alertDialog.isShowing();
	}

	/**
	 * 数据回调
	 */
	private OnClickListener onClickListener;
	public void setOnClickListener(OnClickListener listener) {
		this.onClickListener = listener;
	}

	public interface OnClickListener {
		void clickLeft();

		void clickRight();
	}

}
