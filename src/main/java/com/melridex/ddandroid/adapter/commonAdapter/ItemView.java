package com.melridex.ddandroid.adapter.commonAdapter;

import android.view.View;

/**
 * Per holder, onBindViews then onSetViews run once; onUpdateViews runs on every bind.
 */
public interface ItemView<T> {
    /**
     * @return item的布局文件
     */
    int getLayoutResId();

    /**
     * @param view
     * 绑定控件
     */
    void onBindViews(View view);

    /**
     * 控件绑定后的初始设置
     */
    void onSetViews();

    /**
     * @param model
     * @param position
     * 填充数据
     */
    void onUpdateViews(T model, int position);
}
