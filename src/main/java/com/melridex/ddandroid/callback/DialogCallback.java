package com.melridex.ddandroid.callback;

/**
 * Description: 模态对话框的回调
 */
public interface DialogCallback {

    /**
     * 模态对话框确定</br>
     */
    void onConfirmSuccess();

    /**
     * 模态对话框取消</br>
     */
    void onCancelSuccess();
}
