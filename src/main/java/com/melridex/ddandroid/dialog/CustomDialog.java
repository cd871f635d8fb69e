package com.melridex.ddandroid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义对话框的基类
 * A title-less window placed at the given gravity on a transparent background, so the layout
 * draws its own frame. It is as wide as the screen, or widthScale of it when widthScale is above
 * 0. The direction picks the framework animation the window slides in and out with.
 */
public class CustomDialog extends Dialog {

    public enum AnimationDirection {
        HORIZONAL, VERTICLE
    }

    public CustomDialog(Context context, int gravity, float widthScale, AnimationDirection direction) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // The decor is built now, so the floating theme cannot reset the size set below when the
        // subclass sets its content.
        window.getDecorView();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(gravity);
        window.setLayout(widthScale > 0 ? (int) (context.getResources().getDisplayMetrics().widthPixels * widthScale)
                : WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(direction == AnimationDirection.HORIZONAL
                ? android.R.style.Animation_Translucent : android.R.style.Animation_InputMethod);
    }
}
