package com.melridex.ddandroid.utils;

public class Constants {

    /**
     * View type counts of a list without and with a header row.
     */
    public static final int VIEW_TYPE_COUNT_NORMAL = 1;

    public static final int VIEW_TYPE_COUNT_WITH_HEADER = 2;
}
