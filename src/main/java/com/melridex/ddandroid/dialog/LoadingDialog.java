/*
 * Centered progress dialog that shows a message from the caller, styled with CustomProgressDialog
 * unless another theme is given.
 */
package com.melridex.ddandroid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.melridex.ddandroid.R;

/**
 * 自定义加载框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String strMessage) {
		this(context, R.style.CustomProgressDialog, strMessage);
	}

	public LoadingDialog(Context context, int theme, String strMessage) {
		super(context, theme);
		this.setContentView(R.layout.layout_custom_progress_dialog);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		TextView tvMsg = (TextView) this.findViewById(R.id.id_tv_loading_msg);
		// The message is set only if the layout contains that text view.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Losing window focus, for example when another window comes up in front, closes the
		// dialog.
		if (!hasFocus) {
			dismiss();
		}
	}
}
