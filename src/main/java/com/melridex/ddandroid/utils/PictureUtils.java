/*
 * Orientation helpers for photos: readPictureDegree turns a file's EXIF orientation tag into 0,
 * 90, 180 or 270 degrees, and rotateBitmap turns a bitmap by that angle about its centre.
 * ImageCompressUtils calls them in that order.
 */
package com.melridex.ddandroid.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class PictureUtils {

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // A missing tag reads as normal, and any value other than the three rotations, such as
            // a mirrored orientation, leaves degree at 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    System.out.println("=====readPictureDegree==90========");
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    System.out.println("=====readPictureDegree==180========");
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    System.out.println("=====readPictureDegree==270========");
                    degree = 270;
                    break;

            }
        } catch (IOException e) {
            // An unreadable file also yields 0, so callers skip rotation.
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转图片
     *
     * @param bm 所要转换的bitmap
     * @return 旋转角度后的bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bm, int degree) {
        Bitmap rotatedBm = null;
        System.out.println("========旋转======");
        // When rotating, the input bitmap is recycled and only the returned one may be used; a
        // degree of 0 or a null bitmap returns the input itself.
        if (degree != 0 && bm != null) {
            Matrix m = new Matrix();
            m.setRotate(degree, (float) bm.getWidth() / 2,
                    (float) bm.getHeight() / 2);
            rotatedBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                    bm.getHeight(), m, true);
            if (bm != null) {
                bm.recycle();
            }
            return rotatedBm;
        } else {
            return bm;
        }
    }
}
