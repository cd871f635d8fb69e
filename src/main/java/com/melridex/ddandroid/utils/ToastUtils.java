/*
 * Shows toast messages. The Context overloads make a new toast per call, while the Activity
 * overloads keep one static Toast and change its text, so a new message replaces the one showing
 * instead of queueing behind it.
 */
package com.melridex.ddandroid.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	private static Toast toast;

	public static void showToast(Context context,int strId) {
		if (context == null) return;
		Toast.makeText(context, context.getString(strId),
				Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context,String msg) {
		if (context == null) return;
		Toast.makeText(context, msg, Toast.LENGTH_SHORT)
				.show();
	}
	public static void showToastWithTime(Context context,String msg,int time) {
		Toast.makeText(context, msg, time)
				.show();
	}
	/**
	 * 提示框
	 */
	public static void showToast(final Activity context, String msg) {
		if (context == null) return;
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 提示框
	 */
	public static void showToast(final Activity context, final String msg,
								 final int mode) {
		if (context == null) return;
		// Only a thread named "main" uses the toast directly. Any other thread posts the work to
		// the Activity's UI thread, because toasts are created and shown there.
		if (Thread.currentThread().getName().equals("main")) {
			if (toast == null) {
				toast = Toast.makeText(context, msg, mode);
			}
			toast.setText(msg);
			toast.show();
		} else {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (toast == null) {
						toast = Toast.makeText(context, msg, mode);
					}
					toast.setText(msg);
					toast.show();
				}
			});
		}
	}
}
