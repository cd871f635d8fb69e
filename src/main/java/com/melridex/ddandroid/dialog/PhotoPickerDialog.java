/*
 * Bottom sheet that lets the user take a photo with the camera or pick one from the system
 * gallery. Both choices pass the given activity to IntentNavigator to start a for-result screen.
 * Touching outside the sheet or pressing back also closes it.
 */
package com.melridex.ddandroid.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PhotoCapture;

/**
 * 选择图片(拍照/本地相册)弹出框
 */
public class PhotoPickerDialog extends CustomDialog implements View.OnClickListener {

	private TextView cameraButton, albumButton, cancelButton;
	private PhotoCapture photoCapture;
	private Activity activity;

	public PhotoPickerDialog(Activity activity, PhotoCapture photoCapture) {

		super(activity, Gravity.BOTTOM, 0.0F, AnimationDirection.VERTICLE);
		setContentView(R.layout.dialog_picker_pics);
		this.activity = activity;
		this.photoCapture = photoCapture;
		bindView();
		setListeners();
		initData();
	}

	/**
	 * The constructor calls these public steps in the order bindView, setListeners, initData, and
	 * setListeners needs the views that bindView found.
	 */
	public void bindView() {
		cameraButton = (TextView) findViewById(R.id.pic_camera);
		albumButton = (TextView) findViewById(R.id.pic_album);
		cancelButton = (TextView) findViewById(R.id.pic_cancle);
	}

	public void setListeners() {
		cameraButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public void initData() {
		setCancelable(true); // 设置可以用手机的返回键使对话框消失
		setCanceledOnTouchOutside(true);// 设置点击对话框之外的地方取消对话框
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 拍照
		case R.id.pic_camera:
			System.out.println("拍照");
			IntentNavigator.toTakeCameraForResult(activity);
			break;
		// 打开图库
		case R.id.pic_album:
			IntentNavigator.toSystemGalleryForResult(activity);
			break;
		}
		// Runs after every click, so the cancel button, which has no case of its own, just closes
		// the sheet, and the camera and gallery choices close it after launching.
		dismiss();
	}
}
