/*
 * Names where a page sits in a sequence: first, last, or in between.
 */
package com.melridex.ddandroid.enumClass;

/**
 * 类说明：页面的位置
 */
public enum  Page {
    FirstPage,
    LastPage,
    CenterPage
}
