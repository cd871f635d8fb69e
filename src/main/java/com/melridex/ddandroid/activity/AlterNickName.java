/*
 * Lets the user edit their nickname. initData fills the field from the user stored in preferences,
 * and a text watcher shows the clear icon only while the field has text. The save button sends the
 * new name to the server through ApiClient.modifyUserInfo. The stored user is updated and the
 * screen closed only when the server reports errNo 0. A server error shows its message, and a
 * network failure shows a retry toast; in both cases the screen stays open.
 */
package com.melridex.ddandroid.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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

public class AlterNickName extends BaseActivity implements View.OnClickListener {
    private ImageView clearButton;
    private EditText nickNameEdit;

    @Override
    public int setLayout() {
        return R.layout.activity_alter_nick_name;
    }

    @Override
    protected void findViews() {
        clearButton = (ImageView) findViewById(R.id.iv_clear_btn);
        nickNameEdit = (EditText) findViewById(R.id.ed_nickName);
    }

    @Override
    protected void setListeners() {
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText calls in initData and from the
                // clear button, so the icon always follows the current content; an empty field
                // hides the icon but keeps its space (INVISIBLE).
                if (s.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 修改个人信息
     *
     * @param userInfo user实体类
     */
    public void saveNickName(final User userInfo) {

        Map<String, String> map = new HashMap<>();
        // The server receives the change as a map keyed info[nickname]; only this field is sent,
        // while the whole user object is saved locally on success.
        map.put("info[nickname]", userInfo.nickName);
        ApiClient.getInstance().modifyUserInfo(userInfo.uid, map, new Callback<ResponseModel<String>>() {
            @Override
            public void success(ResponseModel<String> stringResponseModel, Response response) {
                if (stringResponseModel.errNo == 0) {
                    ToastUtils.showToast(AlterNickName.this, "修改成功");
                    PreferenceUtils.saveUserInfo(userInfo);
                    finish();
                } else {
                    // An error response with an empty errMsg shows no toast, and the screen stays
                    // open.
                    if (!stringResponseModel.errMsg.isEmpty()) {
                        ToastUtils.showToast(AlterNickName.this,stringResponseModel.errMsg);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(AlterNickName.this,"修改失败,请重试");

            }


        });

    }

    @Override
    protected void initData() {
        rightText.setText("保存");
        rightText.setTextColor(Color.WHITE);
        centerText.setText("修改昵称");
        User user = PreferenceUtils.getUserInfo();
        nickNameEdit.setText(user.nickName);
        // Places the cursor after the existing name so typing appends to it.
        nickNameEdit.setSelection(user.nickName.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_btn:
                // Clearing the field triggers afterTextChanged, which hides the clear icon.
                nickNameEdit.setText("");
                break;
            case R.id.actionbar_left_icon:
                finish();
                break;
            case R.id.actionbar_right_text:
                // Starts from the stored user, so the other profile fields keep their stored
                // values. It is stored and the screen closed only when the server accepts it.
                User user = PreferenceUtils.getUserInfo();
                user.nickName=nickNameEdit.getText().toString();
                saveNickName(user);
                break;
        }
    }
}
