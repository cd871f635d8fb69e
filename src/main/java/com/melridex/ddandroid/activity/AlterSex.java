/*
 * Lets the user pick male or female and save the choice to the server. initData loads the stored
 * user into a field and checks the matching radio button. The group listener writes every
 * selection into that same user object. saveSex sends it and, on errNo 0, stores it and closes the
 * screen.
 */
package com.melridex.ddandroid.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
 * 修改男女
 */
public class AlterSex extends BaseActivity implements View.OnClickListener {
    private RadioGroup sexGroup;
    private RadioButton manRadio;
    private RadioButton womanRadio;

    /**
     * Loaded in initData and changed in place by the radio listener; this is the object that is
     * both sent and saved, so it must be set before any selection.
     */
    private User user;

    @Override
    public int setLayout() {
        return R.layout.activity_alter_sex;
    }

    @Override
    protected void findViews() {
        sexGroup = (RadioGroup) findViewById(R.id.rg_sex);
        manRadio = (RadioButton) findViewById(R.id.rb_man);
        womanRadio = (RadioButton) findViewById(R.id.rb_woman);
    }

    @Override
    protected void setListeners() {
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to the stored code: the man button gives 1, and any
                // other checked id gives 2.
                user.sex = checkedId == R.id.rb_man ? 1 : 2;
            }
        });
    }


    /**
     * 修改男女
     *
     */
    public void saveSex() {
        // A raw map is used because sex is put as a number rather than a String.
        Map map = new HashMap<>();
        map.put("info[sex]", user.sex);
        ApiClient.getInstance().modifyUserInfo(user.uid, map, new Callback<ResponseModel<String>>() {
            @Override
            public void success(ResponseModel<String> stringResponseModel, Response response) {
                if(stringResponseModel.errNo==0){
                    ToastUtils.showToast(AlterSex.this,"修改成功");
                    // Saves the in-memory user, which already carries the new sex set by the radio
                    // listener.
                    PreferenceUtils.saveUserInfo(user);
                    finish();
                }else{
                    if(!stringResponseModel.errMsg.isEmpty()){
                        ToastUtils.showToast(AlterSex.this,stringResponseModel.errMsg);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(AlterSex.this,"修改失败,请重试");

            }
        });
    }

    @Override
    protected void initData() {
        rightText.setText("保存");
        rightText.setTextColor(Color.WHITE);
        centerText.setText("性别");
        user = PreferenceUtils.getUserInfo();
        //1：男人，2：女人
        if (user.sex == 1) {
            manRadio.setChecked(true);
        } else {
            // Any sex value other than 1 preselects the woman button; checking it fires the group
            // listener, which sets user.sex to 2 in memory.
            womanRadio.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_icon:
                finish();
                break;
            case R.id.actionbar_right_text:
                //保存男女修改
                saveSex();
                break;
        }
    }
}
