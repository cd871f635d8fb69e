/*
 * Base class for centered dialogs with a cancel button and a confirm button. The constructor
 * inflates the layout the subclass names, looks up both buttons, runs the initExtra hook and then
 * wires the clicks. A click goes to onCancel or onConfirm, and from there to an optional
 * DialogCallback.
 */
package com.melridex.ddandroid.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.callback.DialogCallback;

/**
 * 确定取消dialog基类
 */
public abstract class ConfirmDialog extends CustomDialog implements View.OnClickListener{

    abstract int getLayoutId();

    DialogCallback dialogListener;

    TextView cancelButton,confirmButton;
    /**
     * getLayoutId is called from this constructor before subclass field initializers run, so an
     * override must return a constant and not read subclass fields.
     */
    public ConfirmDialog(Context context) {
        super(context, Gravity.CENTER_HORIZONTAL, 0.0F, AnimationDirection.VERTICLE);
        setContentView(getLayoutId());
        bindView();
        initExtra();
        setListeners();
    }

    void bindView(){
        cancelButton = (TextView)findViewById(R.id.dialog_cancle);
        confirmButton = (TextView)findViewById(R.id.dialog_confirm);
    }

    void setListeners(){
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    void initExtra(){
        //更多设置
    }

    void onCancel(){
        dismiss();
        if (dialogListener!=null){
            dialogListener.onCancelSuccess();
        }
    }

    /**
     * Unlike onCancel, this does not dismiss, so the dialog stays open unless the callback or an
     * override closes it.
     */
    void onConfirm(){
        if (dialogListener!=null){
            dialogListener.onConfirmSuccess();
        }
    }

    public void setDialogListener(DialogCallback callback){
        this.dialogListener = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_cancle:
                onCancel();
                break;
            case R.id.dialog_confirm:
                onConfirm();

                break;
        }
    }
}
