/*
 * Lets the user edit their personal signature, with a live count of remaining characters. initData
 * caps the field length, fills the field from the stored user and puts the cursor at the end. The
 * text watcher then rewrites the counter after each change. Confirming sends the text through
 * ApiClient.modifyUserInfo. Only an errNo of 0 updates the stored user and closes the screen; any
 * other outcome shows a toast and keeps the screen open.
 */
package com.melridex.ddandroid.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
 * 个性标签
 */
public class AlterPersonSignature extends BaseActivity implements View.OnClickListener {

    private EditText signatureEdit;
    private TextView residueCountText;

    /**
     * Shared by the length filter and the counter, so the counter shows maxLength minus the
     * current text length.
     */
    public int maxLength = 50;

    @Override
    public int setLayout() {
        return R.layout.activity_alter_person_signature;
    }

    @Override
    protected void initData() {
        centerText.setText("个性签名");
        rightText.setText("确定");
        rightText.setTextColor(Color.WHITE);
        try {
            //从剩余字数控件读取最大长度, 解析失败则使用默认值
            maxLength = Integer.parseInt(residueCountText.getText().toString());
        } catch (Exception e) {
        }
        // The LengthFilter stops input beyond maxLength, and the same limit feeds the counter;
        // e.g. with a limit of 50 and 12 characters entered, the counter shows 38.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        signatureEdit.setFilters(filters);

        User user = PreferenceUtils.getUserInfo();
        // setListeners runs before initData, so this setText fires the watcher and the counter is
        // correct as soon as the screen opens.
        signatureEdit.setText(user.signature);
        signatureEdit.setSelection(user.signature.length());
    }

    /**
     * 修改签名
     *
     * @param signature
     */
    public void saveSignature(final String signature) {
        // uid is read from the stored user at call time, while the signature is passed in.
        int uid = PreferenceUtils.getUserInfo().uid;
        final Map<String, String> map = new HashMap<>();
        map.put("info[signature]", signature);
        ApiClient.getInstance().modifyUserInfo(uid, map, new Callback<ResponseModel<String>>() {
            @Override
            public void success(ResponseModel<String> stringResponseModel, Response response) {
                if (stringResponseModel.errNo == 0) {
                    ToastUtils.showToast(AlterPersonSignature.this, "修改成功");
                    User user = PreferenceUtils.getUserInfo();
                    // Reloads the stored user and changes only its signature, taking the value
                    // from the same map that was sent, so the other fields keep their latest
                    // stored values.
                    user.signature = map.get("info[signature]");
                    PreferenceUtils.saveUserInfo(user);
                    finish();
                } else {
                    if (!stringResponseModel.errMsg.isEmpty()) {
                        ToastUtils.showToast(AlterPersonSignature.this,stringResponseModel.errMsg);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(AlterPersonSignature.this,"修改失败,请重试");
            }
        });

    }


    @Override
    protected void setListeners() {
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        signatureEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int remainCount = maxLength - s.length();
                // Prefixing an empty string turns the int into text; passing the bare int to
                // setText would be read as a string resource id.
                residueCountText.setText("" + remainCount);

            }
        });
    }

    @Override
    protected void findViews() {
        signatureEdit = (EditText) findViewById(R.id.ed_signature_content);
        residueCountText = (TextView) findViewById(R.id.tv_residue_count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_icon:
                finish();
                break;
            case R.id.actionbar_right_text:
                //保存签名
                saveSignature(signatureEdit.getText().toString());
                break;
        }
    }
}
