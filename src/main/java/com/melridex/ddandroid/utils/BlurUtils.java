package com.melridex.ddandroid.utils;

import android.graphics.Bitmap;

public class BlurUtils {

    /**
     * Box blur: every pixel becomes the mean of the 2 * radius + 1 pixels around it, first along
     * the rows and then along the columns; pixels past an edge repeat the edge. The input is
     * blurred in place when canReuseInBitmap is true (it must then be mutable), otherwise a copy.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        blurLines(pix, w, h, radius, 1, w);
        blurLines(pix, h, w, radius, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs lineCount lines of count pixels each. Neighbouring pixels of a line are step apart in
     * pix, and line starts are lineStep apart.
     */
    private static void blurLines(int[] pix, int count, int lineCount, int radius, int step, int lineStep) {
        int[] line = new int[count];
        int n = 2 * radius + 1;
        for (int l = 0; l < lineCount; l++) {
            int start = l * lineStep;
            for (int i = 0; i < count; i++) {
                line[i] = pix[start + i * step];
            }
            for (int i = 0; i < count; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = i - radius; k <= i + radius; k++) {
                    int c = line[Math.min(count - 1, Math.max(0, k))];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                pix[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
