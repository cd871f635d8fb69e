/*
 * Base for dialogs that edit exam scores. A subclass supplies the layout, the field checks, the
 * change detection and local saving; this class wires the cancel and confirm buttons and posts
 * changed scores to the server. On confirm, checkContent runs first. checkNeedUpdate then puts the
 * changed fields into scoreMap. If anything changed, submitScores posts the map; on errNo 0 it
 * saves locally, notifies the listener and dismisses. If nothing changed, the dialog just closes.
 */
package com.melridex.ddandroid.dialog;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 这个Dailog只能检查成绩是否不为空以及是否有更新,它子类完成初始化,
 * 具体获取值的函数,以及保存在本地的通用方法
 */
public abstract class ConfirmScoreDialog extends CustomDialog implements View.OnClickListener {
    Context context;
    /**
     * Maps a course name to its server id; getScoreText reads it to build request keys.
     */
    Map<String, Integer> idsMap;
    /**
     * Request key to new score text, filled by checkNeedUpdate with the changed fields and sent
     * whole by submitScores.
     */
    Map<String, String> scoreMap;
    /**
     * May be null, in which case notifyConfirmed does nothing.
     */
    OnConfirmBtnClickedListener listener;
    TextView cancelButton;
    TextView confirmButton;


    public ConfirmScoreDialog(Context context, Map idsMap,
                              OnConfirmBtnClickedListener listener) {
        super(context, Gravity.CENTER_HORIZONTAL, 0, CustomDialog.AnimationDirection.VERTICLE);
        this.context = context;
        this.idsMap = idsMap;
        this.listener = listener;

        // The order is fixed: the layout first, then bindViews, then initScoreMap. This lets a
        // subclass override of initScoreMap already use its bound fields.
        setContentView(getLayoutId());
        bindViews();
        initScoreMap();
        bindListeners();
    }

    void bindViews() {
        cancelButton = (TextView) findViewById(R.id.dialog_cancle);
        confirmButton = (TextView) findViewById(R.id.dialog_confirm);
    }


    void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }
    void initScoreMap(){
        scoreMap = new HashMap<>();
    }


    void notifyConfirmed() {
        if (listener != null) {
            listener.OnConfirmBtnClicked();
        }
    }

    /**
     * Builds a course's request key from its id: id 12 gives "score[12]". A name missing from a
     * non-null map gives "score[null]", and a null map gives an empty string.
     */
    String  getScoreText(String courseName) {
        String score="";
        if (idsMap != null) {
            Log.e(courseName, idsMap.get(courseName) + "");
            score="score[" + idsMap.get(courseName) + "]";
        } else {
            Log.e(courseName, "idsMap is null ");
        }
        return score;
    }

    /**
     * Reads a whole-number score field. Text that is no such number, such as "4.5" or one too long
     * for an int, gives -1, which every score range refuses.
     */
    static int parseScore(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Reads a score field that may hold a fraction. Text that is no number, such as a lone ".",
     * gives -1, which every score range refuses.
     */
    static float parseDecimalScore(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Does nothing when no user is stored. A reply with any errNo other than 0, or a network
     * failure, shows a retry toast and leaves the dialog open with what was typed.
     */
    void submitScores(Map<String, String> scoreMap) {
        User user = PreferenceUtils.getUserInfo();
        if(user!=null) {
            ApiClient.getInstance().postUpdateExamScore(user.uid, scoreMap, new Callback<ResponseModel>() {
                @Override
                public void success(ResponseModel responseModel, Response response) {
                    if (responseModel.errNo == 0) {
                        saveScores();
                        notifyConfirmed();
                        dismiss();
                    } else {
                        ToastUtils.showToast(context, "保存失败,请重试");
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    ToastUtils.showToast(context, "保存失败,请重试");

                }
            });
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancle:
                dismiss();
                break;
            case R.id.dialog_confirm:
                // A false checkContent leaves the dialog open and sends nothing.
                if (checkContent()) {
                    if(checkNeedUpdate()){
                        submitScores(scoreMap);
                    }else {
                        dismiss();
                    }
                }
                break;
        }
    }


    /**
     * 1.检测所有输入框非空
     * 2.非空才会继续保存等操作
     */
    abstract boolean checkContent();

    /**
     * 保存到本地中
     */
    abstract void saveScores();


    /**
     *每个不同的dialog返回不同的布局
     */
    abstract int getLayoutId();


    /**
     * 检测是否有更新的值
     * @return 是否需要更新
     */
    abstract boolean checkNeedUpdate();
    /**
     * 确认按钮被点击时触发的接口
     */
    public interface OnConfirmBtnClickedListener {
        public void OnConfirmBtnClicked();
    }


}
