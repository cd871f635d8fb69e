/*
 * Produces a smaller, upright JPEG copy of a photo file. scal reads the EXIF rotation through
 * PictureUtils, then decodes only the image bounds to pick a sample size against a 480x800 target.
 * It then decodes the subsampled bitmap, rotates it when needed, and writes it at quality 70 into
 * a new file from createImageFile in the public Pictures directory.
 */
package com.melridex.ddandroid.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageCompressUtils {

    public static File scal(String path) {

        int degree = PictureUtils.readPictureDegree(path);

        File file = new File(path);
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, option);
        int h = option.outHeight;
        int w = option.outWidth;
        float hh = 800f;// 这里设置高度为800f
        float ww = 480F;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// 1表示不缩放
        // Only the longer side is compared: a 3000x2000 image gives 3000/480 = 6.25, truncated to
        // 6, and a square image matches neither branch and stays at 1.
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (option.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (option.outHeight / hh);
        }
        if (be <= 0) {
            be = 1;
        }
        // BitmapFactory shrinks each side by the sample size and rounds values that are not powers
        // of two down to a power of two.
        option.inSampleSize = be;
        // 重新读入图片，注意这次要把inJustDecodeBounds 设为 false
        option.inJustDecodeBounds = false;
        Bitmap oldbitmap = BitmapFactory.decodeFile(path, option);

        Bitmap newbitmap = null;
        if (degree != 0) {// 旋转照片角度
            newbitmap = PictureUtils.rotateBitmap(oldbitmap, degree);

        } else {
            newbitmap = oldbitmap;
        }
        File outputFile = createImageFile();
        if (outputFile == null) {// 无法新建文件时返回原图
            return file;
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(outputFile);
            newbitmap.compress(Bitmap.CompressFormat.JPEG, 70,// 保存图片，这里设置为JPEG格式和输出流
                    fileOutputStream); // 保存压缩后的图片到outputFile指定路径

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Pixel memory is released right after writing, since the bitmap itself is not returned.
        if (!newbitmap.isRecycled()) {
            newbitmap.recycle();
            System.gc();
        }
        return outputFile;
    }

    /**
     * Returns null when the file cannot be created, which scal checks. The timestamp plus nanoTime
     * forms the prefix, and createTempFile adds its own random part, so repeated calls get
     * distinct names.
     */
    static File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp+"_" + System.nanoTime();
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        if (!storageDir.exists()){
            storageDir.mkdirs();
        }

        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }
}
