/*
 * Shrinks an image file by sampling and recompressing it. A file under 100 KB comes back
 * untouched. A larger one is decoded at a reduced sample size, rotated by the angle PictureUtils
 * reads for the path, and written as a new JPEG at quality 50. Decoding runs in two passes over
 * the same BitmapFactory.Options: the first reads only the size, the second decodes the pixels.
 * The sample size picked between the two passes sets how much memory the second pass uses.
 */
package com.melridex.ddandroid.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 压缩图片
 */
public class ImageCompressor {
    /**
     *  压缩图片大小
     */
    public static File scal(String path) {
        int degree = PictureUtils.readPictureDegree(path);
        File outputFile = new File(path);
        long fileSize = outputFile.length();
        // A file of 102400 bytes or more is recompressed. Anything smaller is returned as given,
        // including a missing file, whose length() is 0.
        final long fileMaxSize = 100 * 1024;
        if (fileSize >= fileMaxSize) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // In this pass only outWidth and outHeight are filled in, and no pixel memory is
            // allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int height = options.outHeight;
            int width = options.outWidth;
            float standard_width = 480f;
            float standard_height = 800f;//这里设置高度为800f
            int be = 1;//be=1表示不缩放
            // Examples: 1920x1080 gives be = (int)(1920 / 480f) = 4. 1080x1920 gives be =
            // (int)(1920 / 800f) = 2. A 600x600 square gets 2. A 600x500 image gives (int)(600 /
            // 480f) = 1.
            if (width > height && width > standard_width) {//如果宽度大的话根据宽度固定大小缩放
                be = (int) (options.outWidth / standard_width);
            } else if (width < height && height > standard_height) {//如果高度高的话根据高度固定大小缩放
                be = (int) (options.outHeight / standard_height);
            } else if (width == height && width > 50) {
                be = 2;
            }
            if (be <= 0) {
                be = 1;
            }
            // BitmapFactory rounds inSampleSize down to a power of two, so be = 3 decodes at half
            // size in each dimension.
            options.inSampleSize = be;//设置缩放比例
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            //按角度旋转
            Bitmap rotateBitmap;
            if (degree != 0) {
                rotateBitmap = PictureUtils.rotateBitmap(bitmap, degree);
            } else {
                rotateBitmap = bitmap;
            }
            // The result goes to a new JPEG file at quality 50; the source file is not rewritten.
            // When no new file can be made, the source file is returned as is.
            File imageFile = ImageCompressUtils.createImageFile();
            if (imageFile == null) {
                return outputFile;
            }
            outputFile = new File(imageFile.getPath());
            try {
                FileOutputStream fos = new FileOutputStream(outputFile);
                rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);//可以动态调整这个压缩参数
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!rotateBitmap.isRecycled()) {
                rotateBitmap.recycle();
            } else {
                File input = outputFile;
                outputFile = new File(ImageCompressUtils.createImageFile().getPath());
                FileUtils.copyFileUsingFileChannels(input, outputFile);
            }
            rotateBitmap.recycle();
            bitmap.recycle();
        }
        return outputFile;
    }
}
