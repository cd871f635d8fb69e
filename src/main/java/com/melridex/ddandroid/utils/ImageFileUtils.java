package com.melridex.ddandroid.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class ImageFileUtils {

    /**
     * A new, empty JPEG file in the public pictures folder, as a file:// Uri, or null when the file
     * cannot be made.
     */
    public static Uri getOutputMediaFileUri() {
        File file = ImageCompressUtils.createImageFile();
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * 裁剪图片: opens the system crop screen on src, with the aspect of outX:outY, and has it write
     * an outX x outY JPEG into out. The result arrives under requestCode.
     */
    public static void cropImageUri(Activity activity, Uri src, Uri out, int outX, int outY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", outX);
        intent.putExtra("aspectY", outY);
        intent.putExtra("outputX", outX);
        intent.putExtra("outputY", outY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, requestCode);
    }
}
