/*
 * Public static, non-final fields shared across the app: fixed values such as the timeout, image
 * extensions, picker modes and input limits, and mutable state such as pictureUri, selectedMajors,
 * selectedPage and managerIndex that screens write and read. Because they are static, all of them
 * last only as long as the process.
 */
package com.melridex.ddandroid.utils;

import android.net.Uri;

import com.melridex.ddandroid.model.ManagerIndexModel;

import java.util.ArrayList;

public class AppConstants {

    /**
     * 60 * 1000 = 60000 milliseconds, which is 60 seconds.
     */
    public static int TIMEOUT_MS = 60 * 1000;

    public static int TYPE_IMAGE = 0;

    public static int TYPE_VIDEO = 1;

    public static String JPG_EXTENSION = ".jpg";
    public static String PNG_EXTENSION = ".png";
    public static String GIF_EXTENSION = ".gif";
    public static String JPEG_EXTENSION = ".jpeg";
    public static String EMPTY_STRING = "";
    public static int MODE_SINGLE = 0;
    public static int MODE_MULTI = 1;
    public static int MODE_CROP = 2;
    public static int MODE_CAMERA = 3;
    public static int STATE_IDLE = 0;
    public static int STATE_BUSY = 1;
    /**
     * Matches the lower bound of the {6,16} pattern in PasswordValidator.
     */
    public static int MIN_PASSWORD_LENGTH = 6;
    public static int MIN_NICKNAME_LENGTH = 6;
    public static int MAX_PHOTO_COUNT_PER_ROW = 3;
    public static int SORT_DEFAULT = 0;
    public static int SORT_DATE = 0;
    public static int MAX_RETRY_ATTEMPTS = 5;
    public static int MAX_UPLOAD_SIZE_KB = 2048;

    public static int maxRetryCount;

    /**
     * 拍照地址
     */
    public static Uri pictureUri;

    public static ArrayList selectedMajors;

    public static int selectedPage;

    public static ManagerIndexModel managerIndex;

    public static int PAGE_FIRST = 1;

    public static int PAGE_SECOND = 2;

}
