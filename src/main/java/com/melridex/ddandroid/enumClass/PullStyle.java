/*
 * Slide directions for switching pages, read back as a serializable value from broadcast extras.
 */
package com.melridex.ddandroid.enumClass;

import java.io.Serializable;

public enum PullStyle implements Serializable {
    /** 表示从上往下滑动*/
    PULL_DOWN,
    /** 表示从下往上滑动*/
    PULL_UP,
    /** 表示初始化，第一次进入页面，无滑动*/
    NO_PULL
}
