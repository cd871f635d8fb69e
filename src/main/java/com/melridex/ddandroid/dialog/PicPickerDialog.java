/*
 * Bottom dialog offering camera capture, gallery picking or cancel, and it can also be closed with
 * back or an outside touch. The camera and album choices start their requests from the activity
 * passed in through IntentNavigator. They leave the dialog open; only the cancel text dismisses
 * it.
 */
package com.melridex.ddandroid.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PhotoCapture;

import java.util.ArrayList;

/**
 * 该对话框可以打开系统照相机拍照,或打开系统相册选取图片
 */
public class PicPickerDialog extends CustomDialog implements View.OnClickListener {
    private TextView cameraText;
    private TextView albumText;
    private TextView cancelText;
    private Activity activity;
    private int requestCode;
    private PhotoCapture photoCapture;
    private ArrayList<String> photoPaths;

    /**
     * photoPaths is kept by reference, so later changes the caller makes to that list are seen
     * when the album is chosen.
     */
    public PicPickerDialog(final Activity activity, PhotoCapture photoCapture,
                           ArrayList<String> photoPaths, int requestCode) {
        super(activity, Gravity.BOTTOM, 0, CustomDialog.AnimationDirection.VERTICLE);
        setContentView(R.layout.dialog_picker_pics);
        this.activity = activity;
        this.photoCapture = photoCapture;
        this.photoPaths = photoPaths;

        this.requestCode = requestCode;
        bindView();
        setListeners();
        initData();

    }

    public void bindView() {
        cameraText = (TextView) findViewById(R.id.pic_camera);
        albumText = (TextView) findViewById(R.id.pic_album);
        cancelText = (TextView) findViewById(R.id.pic_cancle);
    }

    public void setListeners() {
        cameraText.setOnClickListener(this);
        albumText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    public void initData() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pic_camera:
                IntentNavigator.toTakeCameraForResult(activity, photoCapture);
                break;
            case R.id.pic_album:
                // The count passed is 9 minus the paths already held. With 3 paths it passes 6;
                // with 9 or more it passes zero or less.
                IntentNavigator.toOpenGallery(activity, 9 - photoPaths.size());
                break;
            case R.id.pic_cancle:
                this.dismiss();
                break;
        }
    }


}
