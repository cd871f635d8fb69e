/*
 * Collects a user's nickname, sex, education level, avatar and, for the 研究生 level, a major, then
 * sends them to the server. initData fills the form from the user stored by PreferenceUtils. The
 * sex buttons, the first setUserData pass and a cropped photo all lead to uploadAvatar, which
 * writes the server's image URL back into that stored user. loadMajors feeds the major picker,
 * whose confirm callback sets majorName and majorId for submitUserInfo. submitUserInfo saves the
 * form to the stored user, sends it, and on errNo 0 marks the login as done and moves to the next
 * screen.
 */
package com.melridex.ddandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.api.ApiClient;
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
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 *    @description: 编辑基本资料Activity
 */
public class FillPersonInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private CircleImageView avatarView;
    private EditText nickNameInput;
    private RadioGroup sexGroup;
    private RadioGroup educationGroup;
    private Button completeButton;
    private LinearLayout professionLayout;
    private TextView professionText;
    /**
     * Set to true once a cropped photo has been sent for upload. From then on setDefaultAvatar
     * does nothing, so changing sex no longer replaces the user's own picture.
     */
    private boolean avatarUploaded;

    /**
     * Holds the crop step's output location. It is set when a picked photo goes to cropping, and
     * read back when the crop result arrives, because the result Intent is not used for it.
     */
    private Uri photoUri;
    private PhotoCapture photoPicker;
    private ArrayList<MajorModel> majorModels;

    /**
     * Stays true until the first major-list request answers, whether it succeeds or fails.
     * loadMajors builds and shows the loading dialog only while this is true.
     */
    private boolean showLoading = true;

    /**
     * Empty means no major has been confirmed in the picker yet. submitUserInfo will not submit
     * while it is empty.
     */
    private String majorName = "";
    private int majorId; // 保存传入专业的 id
    private LoadingDialog loadingDialog;
    /**
     * Marks the crop result in onActivityResult. The picked photo that comes before it arrives
     * under request code 1005.
     */
    private final int cropRequestCode = 1006;

    /**
     * Built on the first showChooseMajorDialog call and reused after that.
     */
    MajorPickerDialog majorDialog;
    /**
     * Replaced by a new list on each successful major request. The picker's confirm callback
     * indexes into whichever list is current.
     */
    private ArrayList<MajorModel> majorList;

    @Override
    public int setLayout() {
        return R.layout.activity_writedata;
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    /**
     * Fills the form from the stored user. A ui_level of 0 checks 本科, and any other value checks
     * 研究生. The sex buttons are checked only when there is no stored avatar URL; then a random
     * default avatar for that sex is chosen and uploaded. With a stored URL the sex group stays
     * unchecked, and submitUserInfo then falls back to the stored sex.
     */
    public void setUserData(){
        User user = PreferenceUtils.getUserInfo();
        if (!TextUtils.isEmpty(user.nickName)) {
            nickNameInput.setText(user.nickName);
            nickNameInput.setSelection(user.nickName.length());
        }
        educationGroup.check(user.ui_level==0? R.id.rb_benke:R.id.rb_yanjiusheng);
        if (!TextUtils.isEmpty(user.avatarUrl)){
            ImageLoader.getInstance().displayImage(user.avatarUrl, avatarView);
        }else {
            sexGroup.check(user.sex==1? R.id.rb_man:R.id.rb_woman);
            setDefaultAvatar(user.sex);
        }
    }


    // 性别不同  设置不同的默认头像
    protected void setDefaultAvatar(int sex) {
        if (!avatarUploaded) { // 用户已上传自定义头像时不再替换

            // Sex 1 gets one of three men's defaults, and any other value gets one of two women's
            // defaults. The random index also names the asset file: for example, nextInt(3)
            // returning 2 gives default_header3.png, and nextInt(2) returning 1 gives
            // default_header5.png.
            int[] imgMenIds = new int[]{
                    R.mipmap.default_header1,
                    R.mipmap.default_header2,
                    R.mipmap.default_header3,
            };
            int[] imgWomenids = new int[]{
                    R.mipmap.default_header4,
                    R.mipmap.default_header5
            };
            Random random = new Random();
            String fileName;
            if (sex==1 ) {
                int i = random.nextInt(3);
                avatarView.setImageResource(imgMenIds[i]);
                fileName = "default_header" + (i+1) + ".png";
            } else {
                int i = random.nextInt(2);
                avatarView.setImageResource(imgWomenids[i]);
                fileName = "default_header" + (i+4) + ".png";

            }

            // The asset is copied into the app's files directory once and then reused, because the
            // upload takes a File rather than an asset stream. If the copy throws, the error is
            // only printed and the upload is still tried.
            File file = new File(getFilesDir(), fileName);
            try {
                Log.e("111",file.exists()+"--->"+fileName);
                if (!file.exists()) {
                    InputStream inputStream = getAssets().open(fileName);
                    FileUtils.inputstreamtofile(inputStream, file);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e("111",""+file.exists());
            // The default image is uploaded just like a chosen photo, so the stored avatar URL
            // ends up pointing at the server's copy of it.
            uploadAvatar(file);
        }
    }

    @Override
    protected void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_return);
        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        nickNameInput = (EditText) findViewById(R.id.et_nickName);
        sexGroup = (RadioGroup) findViewById(R.id.rg_sex);
        educationGroup = (RadioGroup) findViewById(R.id.rg_education);
        completeButton = (Button) findViewById(R.id.bt_complete);
        professionLayout = (LinearLayout) findViewById(R.id.ll_profession);
        professionText = (TextView) findViewById(R.id.tv_profession);
    }


    @Override
    protected void initData() {
        majorModels = new ArrayList<>();
        // The photoPicker is created once here and handed to every PhotoPickerDialog that onClick
        // opens.
        photoPicker = new PhotoCapture(this);
        // Filled from the stored user once, so what the user entered before leaving for the photo
        // picker is still there on return.
        setUserData();
    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        professionLayout.setOnClickListener(this);
        educationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId){
                    case R.id.rb_benke:
                        // 本科 hides the major row but keeps its space. A major confirmed earlier
                        // stays in majorName and majorId, and majorId is still sent on submit.
                        professionLayout.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.rb_yanjiusheng:
                        professionLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId){
                    case R.id.rb_man:
                        // 1 and 2 match the sex values used by setUserData and submitUserInfo.
                        setDefaultAvatar(1);
                        break;
                    case R.id.rb_woman:
                        setDefaultAvatar(2);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_avatar:
                // Each tap opens a new dialog sharing the one photoPicker; touching outside the
                // dialog closes it.
                PhotoPickerDialog uploadAvatarDialog = new PhotoPickerDialog(this, photoPicker);
                uploadAvatarDialog.setCanceledOnTouchOutside(true);
                uploadAvatarDialog.show();

                break;
            case R.id.ll_profession:
                // Each tap fetches the major list again before the picker is shown.
                loadMajors();
                break;
            case R.id.bt_complete:
                submitUserInfo();
                break;
        }
    }




    /**
     * Uploads the file under the stored user's uid, always labelled image/jpg. Only errNo 0
     * changes state: the returned img_url is written into the stored user and shown in avatarView,
     * and submitUserInfo later checks that URL. A non-zero errNo or a network failure is only
     * logged, and the stored avatar URL stays as it was.
     */
    public void uploadAvatar(File file) {

        int userId = PreferenceUtils.getUserInfo().uid;
        String mimeType = "image/jpg";
        TypedFile typedFile = new TypedFile(mimeType, file);
        ApiClient.getInstance().uploadAvatar(userId, typedFile,
                new Callback<ResponseModel<ImageUrlModel>>() {
                    @Override
                    public void success(ResponseModel<ImageUrlModel> model, Response response) {
                        Log.e("errNo", "" + model.errNo);
                        if (model.errNo == 0) {
                            // The user is read again here rather than captured before the request,
                            // so fields saved in the meantime, such as by submitUserInfo, are not
                            // overwritten.
                            User user = PreferenceUtils.getUserInfo();
                            user.avatarUrl = model.result.img_url;
                            PreferenceUtils.saveUserInfo(user);
                            Log.e("上传成功,新头像", user.avatarUrl);
                            ImageLoader.getInstance().displayImage(user.avatarUrl, avatarView);
                        } else {
                            Log.e("111", "上传失败");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e("111", "上传失败failure");
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1005 carries a picked photo. When the result Intent has data, its Uri replaces
        // AppConstants.pictureUri; otherwise the value already held there is cropped. The crop is
        // 640 by 640 into a fresh output Uri and reports back under cropRequestCode.
        if (requestCode == 1005) {
            if (resultCode == Activity.RESULT_OK) {

                if (data != null) {
                    AppConstants.pictureUri = data.getData();
                }
                photoUri = ImageFileUtils.getOutputMediaFileUri();
                ImageFileUtils.cropImageUri(this, AppConstants.pictureUri, photoUri, 640, 640, cropRequestCode);

            }
        } else if (requestCode == cropRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                try {

                    // The cropped photo is shown at once, but only a successful upload stores
                    // an avatar URL, the server's. Any exception, such as a null photoUri, skips
                    // the upload and leaves avatarUploaded false.
                    ImageLoader.getInstance().displayImage(photoUri.toString(), avatarView);
                    File file = FileUtils.getFileByUri(photoUri, this);
                    uploadAvatar(file);
                    // Set as soon as the upload request is made, whatever the server answers, so
                    // later sex changes leave this picture alone.
                    avatarUploaded = true;
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Fetches the major list and opens the picker when errNo is 0. The loading dialog is built
     * only while none exists and showLoading is true, so only the first request can show it. Both
     * callbacks close it if it is showing and clear showLoading. A non-zero errNo closes it
     * without opening the picker or showing any message, while a network failure shows a toast.
     */
    private void loadMajors() {
        if (loadingDialog == null && showLoading) {
            loadingDialog = new LoadingDialog(this, "加载数据中,请稍等");
            loadingDialog.show();
        }

        ApiClient.getInstance().ungraduateMajor(new Callback<ResponseModel<List<MajorModel>>>() {
            @Override
            public void success(ResponseModel<List<MajorModel>> model, Response response) {
                if (model.errNo == 0) {
                        // A fresh list replaces the previous one on each success instead of adding
                        // to it.
                        majorList= new ArrayList<>();
                        majorList.addAll(model.result);
                    showChooseMajorDialog();
                    Log.e("mMajorModels",""+majorList.size());

                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showLoading = false;
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(FillPersonInfoActivity.this, R.string.network_exception);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (showLoading) showLoading = false;
            }
        });
    }

    /**
     * 专业选择器
     */

    public void showChooseMajorDialog() {
        // The picker is created with the list from the first call, starting at indices 0 and 0.
        // Later calls reuse it and only register the confirm listener again.
        if (majorDialog == null) {
            majorDialog = new MajorPickerDialog(this, majorList, 0, 0);
        }
        majorDialog.setOnConfirmListeners(new MajorPickerDialog.OnConfirmListener() {
            @Override
            public void onConfirmClicked(int defalutParentMajorIndex, int defalutChildMajorIndex) {
                // The first index picks a parent major and the second a child within it. For
                // example, (2, 0) takes the first child of the third parent, whose name and id
                // become the selection.
                majorName = majorList.get(defalutParentMajorIndex).
                        getChildMajor().get(defalutChildMajorIndex).child_name;
                majorId = majorList.get(defalutParentMajorIndex).
                        getChildMajor().get(defalutChildMajorIndex).child_id;
                Log.e("majorId", "" + majorId);
                professionText.setText(majorName);
            }

        });
        majorDialog.show();
    }




    public void submitUserInfo() {
        // 昵称不能为空
        String nickName = nickNameInput.getText().toString().trim();
        // The checks run in order: nickname, then avatar, then major (研究生 only). Only the first
        // failure is reported.
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showToast(FillPersonInfoActivity.this, "昵称不能为空");
        } else {

            // If no stored user is returned, the method ends without any message.
            User userinfo = PreferenceUtils.getUserInfo();
            // 本科 (ui_level 0) applies with no major; 研究生 (1) needs one.
            int level = educationGroup.getCheckedRadioButtonId() == R.id.rb_benke ? 0 : 1;
            if (userinfo != null) {

                // 用户必须有头像
                if (TextUtils.isEmpty(userinfo.avatarUrl)) {
                    // With no avatar URL, a default is chosen and uploaded now, unless a cropped
                    // photo was already sent, and this submission stops. A later tap passes once
                    // the upload has stored a URL.
                    setDefaultAvatar(userinfo.sex);
                    ToastUtils.showToast(FillPersonInfoActivity.this, "请设置一个头像");
                }else if (level == 1 && professionText.getText().toString().equals("请输入你要申请的专业")){
                    ToastUtils.showToast(FillPersonInfoActivity.this, "请选择专业");
                }
                else if (level == 1 && majorName.equals("")){
                    ToastUtils.showToast(FillPersonInfoActivity.this, "请选择专业");
                }
                else{

                    // Sex is sent as "1" for the man button and "2" for the woman button. With
                    // neither checked (a stored avatar leaves them unset) the stored sex is sent.
                    int sex = sexGroup.getCheckedRadioButtonId() == View.NO_ID ? userinfo.sex
                            : sexGroup.getCheckedRadioButtonId() == R.id.rb_man ? 1 : 2;

                    userinfo.nickName = nickName;
                    userinfo.sex = sex;
                    userinfo.ui_level = level;
                    // The nickname, sex and level are saved locally before the server answers, so
                    // they are kept even if the request fails.
                    PreferenceUtils.saveUserInfo(userinfo);
                    // majorId is sent at both levels and stays 0 until a major is confirmed. Sex
                    // and level are sent as strings.
                    ApiClient.getInstance().userInfo(userinfo.uid, nickName, userinfo.avatarUrl, sex + "", level + "", majorId, new Callback<ResponseModel<Boolean>>() {
                        @Override
                        public void success(ResponseModel<Boolean> booleanResponseModel, Response response) {
                            switch (booleanResponseModel.errNo) {
                                case 0:
                                    ToastUtils.showToast(FillPersonInfoActivity.this, "信息提交成功");
                                    // The login is marked as done before the app moves to the
                                    // intention-major screen.
                                    PreferenceUtils.saveHasLogin(true);
                                    IntentNavigator.toIntentionMajorForResultFromActivity(FillPersonInfoActivity.this, true);
                                    break;
                                default:
                                    // For a non-zero errNo, the server's message is shown only
                                    // when it is not empty.
                                    if (!booleanResponseModel.errMsg.isEmpty()) {
                                        ToastUtils.showToast(FillPersonInfoActivity.this, booleanResponseModel.errMsg);
                                    }
                                    break;
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            ToastUtils.showToast(getApplicationContext(), R.string.network_exception);
                        }
                    });

                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes the screen, like the return arrow.
        finish();
    }
}
