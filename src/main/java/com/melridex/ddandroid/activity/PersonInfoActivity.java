/*
 * Profile screen that shows the User cached by PreferenceUtils (birthday, sex, nickname,
 * signature, avatar) and a major name kept in its own preference, and lets each be edited.
 * Nickname, sex and signature open other screens through IntentNavigator, and onResume reloads the
 * cached user so changes written there show on return. Birthday and major use picker dialogs and
 * then server calls. The avatar goes through photo pick (request 1005), crop (cropRequestCode),
 * upload and modifyAvatar. Each server edit that succeeds is written back into the cached User,
 * keeping it in line with the server.
 */
package com.melridex.ddandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.dialog.DatePickerDialog;
import com.melridex.ddandroid.dialog.LoadingDialog;
import com.melridex.ddandroid.dialog.MajorPickerDialog;
import com.melridex.ddandroid.dialog.PhotoPickerDialog;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.ImageUrlModel;
import com.melridex.ddandroid.model.MajorModel;
import com.melridex.ddandroid.utils.AppConstants;
import com.melridex.ddandroid.utils.FileUtils;
import com.melridex.ddandroid.utils.ImageFileUtils;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PhotoCapture;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.melridex.ddandroid.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView avatarView;
    private TextView sexView, birthdayView, nickNameView, signatureView, majorView;

    /**
     * Shared by formatTime and the birthday confirm handler; each use overwrites some of its
     * fields, so values left by an earlier use can carry over.
     */
    private Calendar calendar = Calendar.getInstance();
    private User userInfo;
    private DatePickerDialog birthdayDialog;
    private PhotoCapture photoPicker;

    /**
     * Crop output location, set when request 1005 returns and read when the crop result returns,
     * so both results must reach the same activity instance.
     */
    private Uri imageUri;
    private MajorPickerDialog majorDialog;
    private LoadingDialog loadingDialog;
    private ArrayList<MajorModel> majorList;
    private int majorId;
    private String majorName;
    /**
     * Request code handed to the crop intent and matched in onActivityResult.
     */
    private final int cropRequestCode = 1006;

    @Override
    public int setLayout() {
        return R.layout.activity_person_info;
    }

    @Override
    protected void setListeners() {
        leftIcon.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        // Each editable row's click goes to onClick, which tells the rows apart by view id.
        View rlEditSignature = findViewById(R.id.rl_edit_signature);
        View rlEditMajor = findViewById(R.id.rl_bachelor_major);
        View rlEditLayout = findViewById(R.id.rl_edit_userHeader);//头像
        View rlEditBrithdayLayout = findViewById(R.id.rl_edit_birthday);//生日
        View rlEditSexLayout = findViewById(R.id.rl_edit_sex);//性别
        View rlEditNickNameLayout = findViewById(R.id.rl_edit_nickName);//昵称

        birthdayView = (TextView) findViewById(R.id.tv_brithday);
        avatarView = (CircleImageView) findViewById(R.id.iv_avater);
        nickNameView = (TextView) findViewById(R.id.tv_nickName);
        sexView = (TextView) findViewById(R.id.tv_sex);
        signatureView = (TextView) findViewById(R.id.tv_person_signature);
        majorView = (TextView) findViewById(R.id.tv_major_content);

        rlEditSignature.setOnClickListener(this);
        rlEditLayout.setOnClickListener(this);
        rlEditBrithdayLayout.setOnClickListener(this);
        rlEditSexLayout.setOnClickListener(this);//性别
        rlEditMajor.setOnClickListener(this);
        rlEditNickNameLayout.setOnClickListener(this);//昵称
    }


    @Override
    protected void initData() {
        centerText.setText("个人资料");


        photoPicker = new PhotoCapture(this);

        //获取用户信息的
        userInfo = PreferenceUtils.getUserInfo();
        //更新用户信息的
        refreshUserInfo();
    }

    /**
     * Reads the userInfo field, so it must be loaded first, as initData and onResume do. brithday
     * is in seconds. Sex 1 shows 男 and any other value shows 女.
     */
    private void refreshUserInfo() {
        birthdayView.setText(formatTime(userInfo.brithday));
        sexView.setText(userInfo.sex == 1 ? "男" : "女");
        nickNameView.setText(userInfo.nickName);
        signatureView.setText(userInfo.signature);
        ImageLoader.getInstance().displayImage(userInfo.avatarUrl, avatarView);
		//专业
        majorView.setText(PreferenceUtils.getBachelorMajorName());
    }

    /**
     * 生日选择
     */
    private void showBirthdayPicker() {
        // Years run from 1940 to the year before the current one, so index i stands for year 1940
        // + i.
        ArrayList<String> pickerData = new ArrayList<String>();

        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        for (int i = 1940; i < currentYear; i++) {
            pickerData.add(i + "");
        }


        //获取当前用户的生日
        String[] birthdayValue = birthdayView.getText().toString().split("-");
        //year:1992,month:8,day:25
        birthdayDialog = new DatePickerDialog(this, pickerData, "生日");

        // A preselected date is used only when the shown text splits into three numbers and the
        // year lies in the list. A parse error is caught, and the dialog without a default is
        // kept.
        if (birthdayValue.length == 3) {
            try {
                int year = Integer.parseInt(birthdayValue[0].replace(" ", ""));
                int month = Integer.parseInt(birthdayValue[1].replace(" ", ""));
                int day = Integer.parseInt(birthdayValue[2].replace(" ", ""));
                if (year >= 1940 && year < currentYear) {
                    birthdayDialog = new DatePickerDialog(this, pickerData, "生日", year, month, day);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //日期选择
        birthdayDialog.setOnConfirmListeners(new DatePickerDialog.OnDateConfirmListener() {

            @Override
            public void onConfirmClicked(int yearSelectedIndex, int monthSelectedIndex, int dayIndex) {
                // Undoes the list layout: index 0 is 1940.
                int year = yearSelectedIndex + 1940;
                System.out.println("yearSelectedIndex" + yearSelectedIndex + "monthSelectedIndex" + monthSelectedIndex + "daySelectedIndex" + dayIndex);
                // The month index is passed unchanged as Calendar's month, where 0 is January, and
                // dayIndex is 0-based, so 1 is added: month index 7 and dayIndex 24 give August
                // 25. Only the date fields are set, so the hour, minute and second stay as the
                // last formatTime call left them.
                calendar.set(year,
                        monthSelectedIndex,
                        dayIndex + 1);

                Long time = calendar.getTimeInMillis() / 1000;

                modifyBirthday(time);
                Log.e("time", time + "");

            }
        });

        birthdayDialog.show();
    }

    /**
     * Sends the seconds value under info[birthday]. Only errNo 0 closes the dialog, shows the new
     * date and updates the cache. Otherwise the dialog stays open and a non-empty errMsg is shown.
     */
    private void modifyBirthday(final Long time) {
        int userId = PreferenceUtils.getUserInfo().uid;
        Map<String, String> info = new HashMap<String, String>();
        info.put("info[birthday]", time + "");
        ApiClient.getInstance().modifyUserInfo(userId, info, new Callback<ResponseModel<String>>() {
            @Override
            public void success(ResponseModel<String> responseModel, Response response) {
                if (responseModel.errNo == 0) {
                    birthdayDialog.dismiss();
                    birthdayView.setText(formatTime(time));
                    // Reads the cached user again and saves it back with only the birthday
                    // changed.
                    User userInfo = PreferenceUtils.getUserInfo();
                    userInfo.brithday = time;
                    PreferenceUtils.saveUserInfo(userInfo);
                    ToastUtils.showToast(PersonInfoActivity.this, "修改成功");
                } else {
                    if (!responseModel.errMsg.isEmpty()) {
                        ToastUtils.showToast(PersonInfoActivity.this, responseModel.errMsg);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(PersonInfoActivity.this, "修改失败 ,请重试!");
            }
        });
    }

    /**
     * Sends the file as an image/jpg multipart part. On errNo 0 the returned img_url goes to
     * modifyAvatar. Upload failures are only logged and nothing is shown to the user.
     */
    private void uploadAvatar(File file) {
        int userId = PreferenceUtils.getUserInfo().uid;
        String mimeType="image/jpg";
        TypedFile typedFile = new TypedFile(mimeType, file);
        ApiClient.getInstance().uploadAvatar(userId, typedFile, new Callback<ResponseModel<ImageUrlModel>>() {
            @Override
            public void success(ResponseModel<ImageUrlModel> responseModel, Response response) {
                Log.e("111",responseModel.errNo+"");
                if (responseModel.errNo==0){
                    modifyAvatar(responseModel.result.img_url);
                    Log.e("111","上传成功");
                }else {
                    Log.e("111","上传失败");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("111","上传失败failure");
            }
        });
    }


    /**
     * Second avatar step: makes the uploaded URL the profile avatar, and only after errNo 0
     * updates the cache and reloads the image view.
     */
    private void modifyAvatar(final String newUrl) {
        Log.e("用户新头像地址",newUrl);
        int userId = PreferenceUtils.getUserInfo().uid;
        Map<String, String> info = new HashMap<String, String>();
        info.put("info[avatar]", newUrl);
        ApiClient.getInstance().modifyUserInfo(userId, info, new Callback<ResponseModel<String>>() {
            @Override
            public void success(ResponseModel<String> responseModel, Response response) {
                if (responseModel.errNo == 0) {
                    Log.e("111","修改成功");
                    User userInfo = PreferenceUtils.getUserInfo();
                    userInfo.avatarUrl = newUrl;
                    PreferenceUtils.saveUserInfo(userInfo);
                    ImageLoader.getInstance().displayImage(newUrl, avatarView);
                } else {
                    if (!responseModel.errMsg.isEmpty()) {
                        ToastUtils.showToast(PersonInfoActivity.this, responseModel.errMsg);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("111","修改失败failure");
            }
        });
    }

    /**
     * Takes seconds, converts to milliseconds and prints year-month-day in the default time zone,
     * with Calendar's 0-based month plus 1 and no zero padding, so month index 7 prints as 8.
     */
    private String formatTime(Long time) {
        calendar.setTimeInMillis(time * 1000);
        return calendar.get(Calendar.YEAR) + "-" +
                (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onResume() {
        // Runs each time the screen returns, so values written to the cache elsewhere appear
        // before the view is shown.
        userInfo = PreferenceUtils.getUserInfo();
        refreshUserInfo();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_edit_userHeader:
                //弹出头像
                PhotoPickerDialog uploadAvatarDialog = new PhotoPickerDialog(this, photoPicker);
                uploadAvatarDialog.setCanceledOnTouchOutside(true);
                uploadAvatarDialog.show();
                break;
            case R.id.rl_edit_nickName:
                IntentNavigator.toAlterNickName(this);//修改昵称的activity
                break;
            case R.id.rl_edit_sex:
                IntentNavigator.toAlterSex(this);//修改性别的activity
                break;
            case R.id.rl_edit_birthday:
                showBirthdayPicker();
                break;
            case R.id.rl_edit_signature:
                IntentNavigator.toAlterPersonSignature(this);
                break;
            // The major list is fetched from the server on every tap of this row.
            case R.id.rl_bachelor_major:
                loadMajors();
                break;
            case R.id.actionbar_left_icon:
                finish();
                break;
        }
    }

    /**
     * One loading dialog is created and reused. Both success and failure dismiss it, and a
     * non-zero errNo closes it with no picker and no message.
     */
    private void loadMajors() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "加载数据中,请稍等");
        }
        loadingDialog.show();

        ApiClient.getInstance().ungraduateMajor(new Callback<ResponseModel<List<MajorModel>>>() {
            @Override
            public void success(ResponseModel<List<MajorModel>> majorModelResponseModel, Response response) {
                if (majorModelResponseModel.errNo == 0) {
                    // Each successful load replaces majorList with a new list.
                    majorList = new ArrayList<MajorModel>();
                    majorList.addAll(majorModelResponseModel.result);
                    showMajorPicker();
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(PersonInfoActivity.this, R.string.network_exception);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void showMajorPicker() {
        // Built once, from the first loaded list with default indexes 0 and 0. Later taps reuse
        // it, while the confirm handler looks names up in whatever majorList holds at that time.
        if (majorDialog == null) {
            majorDialog = new MajorPickerDialog(this, majorList, 0, 0);
        }

        // The confirm listener is set again on every show.
        majorDialog.setOnConfirmListeners(new MajorPickerDialog.OnConfirmListener() {
            @Override
            public void onConfirmClicked(int defalutParentMajorIndex, int defalutChildMajorIndex) {
                // The first index picks the parent major and the second picks a child inside it.
                majorName = majorList.get(defalutParentMajorIndex).getChildMajor().get(defalutChildMajorIndex).child_name;
                majorId = majorList.get(defalutParentMajorIndex).getChildMajor().get(defalutChildMajorIndex).child_id;
                majorView.setText(majorName);
                // The name is shown and cached before the server call, and saveMajorId does not
                // look at the response, so the display stays whatever the server returns.
                PreferenceUtils.setBachelorMajorName(majorName);

                saveMajorId();
            }
        });

        majorDialog.show();
    }

    private void saveMajorId() {
        // Uses the uid from the userInfo field loaded in initData or onResume.
        ApiClient.getInstance().setMajorId(userInfo.uid, majorId, new Callback<ResponseModel<Boolean>>() {
            @Override
            public void success(ResponseModel<Boolean> booleanResponseModel, Response response) {
                System.out.println("0d0sfi0sfi");
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1005 is the photo pick result. When data is null, the URI already held in
        // AppConstants.pictureUri is cropped instead.
        if (requestCode == 1005) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    AppConstants.pictureUri = data.getData();
                }
                // A new output URI is created for each crop, which asks for a 640 by 640 image
                // returned under cropRequestCode.
                imageUri = ImageFileUtils.getOutputMediaFileUri();
                ImageFileUtils.cropImageUri(this, AppConstants.pictureUri, imageUri, 640, 640, cropRequestCode);

            }
        }

        // The cropped file is uploaded; the cached avatarUrl changes only when the server has
        // taken it as the avatar (modifyAvatar). If any step throws, the rest is skipped.
        if (requestCode == cropRequestCode) {
            if (resultCode == Activity.RESULT_OK) {

                try {
                    //进行上传裁减过后的图片
                    File file = FileUtils.getFileByUri(imageUri, this);
                    uploadAvatar(file);
                } catch (Exception e) {
                }
            }
        }


    }

}
