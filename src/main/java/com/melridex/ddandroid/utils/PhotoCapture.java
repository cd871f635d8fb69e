package com.melridex.ddandroid.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照
 * Builds the camera intent that writes the photo into a new file, and keeps that file's path.
 */
public class PhotoCapture {
    private Activity activity;
    private String currentPhotoPath;

    public PhotoCapture(Activity activity) {
        this.activity = activity;
    }

    public Intent dispatchTakePictureIntent() throws IOException {
        File photoFile = ImageCompressUtils.createImageFile();
        if (photoFile == null) {
            throw new IOException("cannot create the photo file");
        }
        currentPhotoPath = photoFile.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        return intent;
    }

    /**
     * Turns the taken photo upright as its EXIF orientation says, writing it back in place, and
     * tells the media scanner about it so that it shows in the gallery.
     */
    public void galleryAddPicRotate() {
        int degree = PictureUtils.readPictureDegree(currentPhotoPath);
        if (degree != 0) {
            Bitmap bitmap = PictureUtils.rotateBitmap(BitmapFactory.decodeFile(currentPhotoPath), degree);
            try {
                FileOutputStream outputStream = new FileOutputStream(currentPhotoPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bitmap.recycle();
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(currentPhotoPath)));
        activity.sendBroadcast(mediaScanIntent);
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }
}
