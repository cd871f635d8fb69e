/*
 * Gathers the app's screen navigation into static methods. Each one builds an explicit Intent for
 * one target Activity, attaches the extras that screen expects under fixed string keys, and starts
 * it. The ForResult methods, and several others, start the screen with a literal request code such
 * as 1, 2, 1005, 1013 or 1014. The result then goes back to the calling Activity, to a passed
 * Fragment, or to CircleFragment's instance. A few methods also pass earlier onboarding and login
 * screens to DDApplication.finishActivity. The only shared state written here is
 * AppConstants.pictureUri, which is set before the camera starts.
 */
package com.melridex.ddandroid.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.melridex.ddandroid.activity.AboutUsActivtiy;
import com.melridex.ddandroid.activity.AgreementActivity;
import com.melridex.ddandroid.activity.AlterNickName;
import com.melridex.ddandroid.activity.AlterPersonSignature;
import com.melridex.ddandroid.activity.AlterSex;
import com.melridex.ddandroid.activity.ApplyDetailActivity;
import com.melridex.ddandroid.activity.CirclePersonalActivity;
import com.melridex.ddandroid.activity.CollegeProjectInfoActivity;
import com.melridex.ddandroid.activity.CollegeSchoolDetailActivity;
import com.melridex.ddandroid.activity.DeclareActivity;
import com.melridex.ddandroid.activity.DetailCircleActivity;
import com.melridex.ddandroid.activity.FeedbackActivity;
import com.melridex.ddandroid.activity.FillPersonInfoActivity;
import com.melridex.ddandroid.activity.HereMapActivity;
import com.melridex.ddandroid.activity.InformationActivity;
import com.melridex.ddandroid.activity.IntentionMajorActivity;
import com.melridex.ddandroid.activity.LoginActivity;
import com.melridex.ddandroid.activity.LoginAndRegisterActivity;
import com.melridex.ddandroid.activity.MainFragmentActivity;
import com.melridex.ddandroid.activity.MineFocusActivity;
import com.melridex.ddandroid.activity.MineLikeActivity1;
import com.melridex.ddandroid.activity.ModifyPasswordActivity;
import com.melridex.ddandroid.activity.MyDynamicActivity;
import com.melridex.ddandroid.activity.NotesActivity;
import com.melridex.ddandroid.activity.NowApplyActivity;
import com.melridex.ddandroid.activity.PersonInfoActivity;
import com.melridex.ddandroid.activity.PraiseArticleActivity;
import com.melridex.ddandroid.activity.RecommendArticleActivity;
import com.melridex.ddandroid.activity.RecommendCollegeActivity;
import com.melridex.ddandroid.activity.RecommendXiaoBaiActivity;
import com.melridex.ddandroid.activity.RegisterActivity;
import com.melridex.ddandroid.activity.ResetPwdActivity;
import com.melridex.ddandroid.activity.SchoolCountActivity;
import com.melridex.ddandroid.activity.SchoolDetailActivity;
import com.melridex.ddandroid.activity.SchoolRankActivity;
import com.melridex.ddandroid.activity.SelectSchoolActivity;
import com.melridex.ddandroid.activity.SelectedSchoolActivity;
import com.melridex.ddandroid.activity.SendPostActivity;
import com.melridex.ddandroid.activity.SettingActivity;
import com.melridex.ddandroid.activity.StrategyNativeActivity;
import com.melridex.ddandroid.activity.TipsDetailActivity;
import com.melridex.ddandroid.activity.TipsIntroduceActivity;
import com.melridex.ddandroid.activity.TopicDetailActivity;
import com.melridex.ddandroid.activity.WeatherActivity;
import com.melridex.ddandroid.activity.WelcomeActivity;
import com.melridex.ddandroid.activity.ZhuanYeProjectActivity;
import com.melridex.ddandroid.app.DDApplication;
import com.melridex.ddandroid.fragment.CircleFragment;
import com.melridex.ddandroid.model.HomeModel;
import com.melridex.ddandroid.model.HotTopicModel;
import com.melridex.ddandroid.model.LastSchoolModel;
import com.melridex.ddandroid.model.NoteModel;
import com.melridex.ddandroid.model.ParentMajorsModel;
import com.melridex.ddandroid.model.SchoolListModel;
import com.melridex.ddandroid.model.WeatherDetailModel;
import com.mingle.ui.PhotoViewActivity;
import com.ns.mutiphotochoser.GalleryActivity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Activity跳转统一处理类
 */
public class IntentNavigator {

    /**
     * Casts context to Activity, so any other Context throws ClassCastException. The result
     * returns under the caller's code_activity. Unlike the other two IntentionMajorActivity
     * launchers, this one sends no isRegister or SelectedMajors extra.
     */
    public static void toSelectSpecialtyActivity(Context context, int code_activity) {
        Intent intent = new Intent(context, IntentionMajorActivity.class);
        ((Activity)context).startActivityForResult(intent, code_activity);
    }
    /**
     * activity跳转到圈子详情
     */
    public static void toDetailCircleActivity(Context context, int circleId) {
        Intent intent = new Intent(context, DetailCircleActivity.class);
        intent.putExtra("circle_id", circleId);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an Activity from a non-Activity Context.
        // No method here that starts from a Context sets any flag, so callers pass an Activity as
        // context.
        context.startActivity(intent);
    }

    /**
     * activity跳转到申请入口
     */
    public static void toNowApplyActivity(Context context) {
        Intent intent = new Intent(context, NowApplyActivity.class);
        context.startActivity(intent);
    }

    /**
     * activity跳转到注册、登录选择界面
     */
    public static void toLoginAndRegister(Context context) {
        // WelcomeActivity is handed to DDApplication.finishActivity before the chooser starts.
        // toMainFragmentActivity hands it over again later.
        DDApplication.getInstance().finishActivity(WelcomeActivity.class);
        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
        context.startActivity(intent);
    }

    /**
     * activity跳转到登录界面
     */
    public static void toLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * activity跳转到注册界面
     */
    public static void toRegisterActivity(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    /**
     * activity跳转到主页
     */
    public static void toMainFragmentActivity(Context context) {
        // The main screen is started first, and only then are the five sign-up and login screens
        // passed to finishActivity. If the caller is one of those screens, its startActivity call
        // has already been issued before it is closed.
        Intent intent = new Intent(context, MainFragmentActivity.class);
        context.startActivity(intent);

        DDApplication.getInstance().finishActivity(FillPersonInfoActivity.class);
        DDApplication.getInstance().finishActivity(LoginAndRegisterActivity.class);
        DDApplication.getInstance().finishActivity(RegisterActivity.class);
        DDApplication.getInstance().finishActivity(LoginActivity.class);
        DDApplication.getInstance().finishActivity(WelcomeActivity.class);
    }

    /**
     * activity跳转到申请页面
     */
    public static void toApplyDetailActivity(Context context, LastSchoolModel lastSchoolModel) {
        Intent intent = new Intent(context, ApplyDetailActivity.class);
        Bundle bundle = new Bundle();
        // putSerializable compiles only if LastSchoolModel is Serializable. The receiver has to
        // ask the extras for the key "Info".
        bundle.putSerializable("Info", lastSchoolModel);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * activity跳转- 拍照后回调返回
     */
    public static void toTakeCameraForResult(Activity activity, PhotoCapture capture) {
        try {
            // dispatchTakePictureIntent can throw IOException. In that case the stack trace is
            // printed, nothing is started and no result arrives. On success the result comes back
            // under request code 1, not the 1005 used by the other camera overload.
            Intent takePictureIntent = capture.dispatchTakePictureIntent();
            activity.startActivityForResult(takePictureIntent, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * activity跳转- 系统相册回调返回
     */
    public static void toSystemGalleryForResult(Activity activity) {
        // ACTION_PICK over MediaStore's external images lets the user choose one picture. The
        // result uses code 1005, the same code as toTakeCameraForResult(Activity), so a 1005
        // result may come from either screen.
        Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(getAlbum, 1005);
    }

    /**
     * activity跳转- 自定义相册回调返回
     */
    public static void toOpenGallery(Activity activity, int limit) {
        Intent galleryIntent = new Intent(activity, GalleryActivity.class);
        // The limit is stored under the gallery library's own extra name. The chosen photos come
        // back under request code 2.
        galleryIntent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", limit);
        activity.startActivityForResult(galleryIntent, 2);
    }

    /**
     * 图片查看
     */
    public static void toPhotoViewerForResult(Activity activity, ArrayList<String> data, int position, String type, int requestCode) {
        // The three keys come from PhotoViewActivity's static fields instead of string literals,
        // and the caller supplies the request code.
        Intent it = new Intent(activity, PhotoViewActivity.class);
        // list data source
        it.putExtra(PhotoViewActivity.n, data);
        // current list data item index
        it.putExtra(PhotoViewActivity.p, position);
        it.putExtra(PhotoViewActivity.q, type);
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * 跳转到话题详情-Fragment回调返回
     */
    public static void toTopicDetailForResult(Context context, HotTopicModel topicModel, int position) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("topicDetail", topicModel);
        intent.putExtra("position", position);
        // The Intent is built from context, but the screen is started from
        // CircleFragment.getInstance(). The result, under code 1, therefore reaches that
        // fragment's onActivityResult and not the caller.
        CircleFragment.getInstance().startActivityForResult(intent, 1);
    }

    /**
     * 跳转到话题详情-Activity回调返回
     */
    public static void toTopicDetail(Context context, HotTopicModel topicModel, int position) {
        // Uses the same extras as toTopicDetailForResult, but here context is cast to Activity and
        // that Activity gets the result under code 1. A non-Activity context throws
        // ClassCastException.
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("topicDetail", topicModel);
        intent.putExtra("position", position);
        ((Activity)context).startActivityForResult(intent,1);
    }

    /**
     * 跳转到发帖子-回调返回
     */
    public static void toSendPost(Activity activity,int circleId, int requestCode) {
        Intent intent = new Intent(activity, SendPostActivity.class);
        intent.putExtra("circleId", circleId);
        // The caller chooses requestCode. The id goes under the camel-case key "circleId", unlike
        // "circle_id" in toDetailCircleActivity.
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     *跳转到学校排名
     */
    public static void toSchoolRankActivity(Activity activity, int schoolId,String schoolName) {
        Intent intent = new Intent(activity, SchoolRankActivity.class);
        intent.putExtra("schoolId", schoolId);
        intent.putExtra("schoolName",schoolName);
        activity.startActivity(intent);
    }

    /**
     *跳转到学校详情
     */
    public static void toSchoolDetailActivityForResult(Activity activity, boolean isApply, String chinese_name, String englishName, String imgUrl, int schoolId, int program_id, SchoolListModel schoolListModel, boolean checked) {
        // Each argument is stored under its own key: chinese_name as "chineseName" and program_id
        // as "programId". The model and the checked flag travel with the ids.
        Intent intent = new Intent(activity, SchoolDetailActivity.class);
        intent.putExtra("isApply",isApply);
        intent.putExtra("chineseName",chinese_name);
        intent.putExtra("englishName",englishName);
        intent.putExtra("imgUrl",imgUrl);
        intent.putExtra("schoolId",schoolId);
        intent.putExtra("programId",program_id);
        intent.putExtra("schoolListModel",schoolListModel);
        intent.putExtra("checked",checked);
        // The calling Activity's onActivityResult sees this screen's result under 1014.
        activity.startActivityForResult(intent, 1014);
    }

    /**
     *跳转到专业推荐-学校详情
     */
    public static void toCollegeSchoolDetailActivity(Context context, int schoolId,String backgroundUrl,String namechinese,String nameEnglish) {
        Intent intent = new Intent(context, CollegeSchoolDetailActivity.class);
        // Keys here are snake_case ("school_id", "background_url"), while the SchoolDetailActivity
        // launcher uses "schoolId", so each target needs its own spelling.
        intent.putExtra("school_id", schoolId);
        intent.putExtra("background_url",backgroundUrl);
        intent.putExtra("name_chinese",namechinese);
        intent.putExtra("name_english",nameEnglish);
        context.startActivity(intent);
    }

    /**
     *跳转到选择意向专业-回调返回,在Activity中当作parent处理
     */
    public static void toIntentionMajorForResultFromActivity(Activity activity, Boolean fromRegister) {
        Intent intent = new Intent(activity, IntentionMajorActivity.class);
        // fromRegister is a Boolean object, so Java picks putExtra(String, Serializable) over the
        // boolean overload, which would need unboxing. The 1013 code is shared with the Fragment
        // variant.
        intent.putExtra("isRegister",fromRegister);
        activity.startActivityForResult(intent, 1013);
    }

    /**
     *跳转到选择意向专业-回调返回,在Fragment中当作parent处理
     */
    public static void toIntentionMajorForResultFromFragment(Fragment fragment,
                                                             ArrayList<ParentMajorsModel.ChildMajorsModel> selectedMajorList,Context context) {
        Intent intent = new Intent(context, IntentionMajorActivity.class);
        // The current selection travels as a Serializable ArrayList under "SelectedMajors", and
        // isRegister is always false here.
        intent.putExtra("SelectedMajors", selectedMajorList);
        intent.putExtra("isRegister",false);
        // The fragment, not context, starts the screen, so the 1013 result goes to that fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, 1013);
    }

    /**
     * 跳转到学校统计-活动流
     */
    public static void toSchoolCountActivity(Context context, int schoolId,String schoolName) {
        Intent intent = new Intent(context, SchoolCountActivity.class);
        // Uses the same "schoolId" and "schoolName" keys as toSchoolRankActivity, but starts from
        // a plain Context and asks for no result.
        intent.putExtra("schoolId", schoolId);
        intent.putExtra("schoolName", schoolName);
        context.startActivity(intent);
    }

    /**
     * 跳转到MineLikeActivity
     */
    public static void toMineLike(Context context, boolean firstApply) {
        Intent intent = new Intent(context, MineLikeActivity1.class);
        // The flag goes under "fristApply", the same key toMineLikeForResult writes. This variant
        // gets no result back.
        intent.putExtra("fristApply", firstApply);
        context.startActivity(intent);
    }

    /**
     * 跳转到天气页面
     */
    public static void toWeatherActivity(Context context, String describe, String latitude, String longitude,String cityName,WeatherDetailModel detailModel,int schoolId) {
        Intent intent = new Intent(context, WeatherActivity.class);
        intent.putExtra("schoolId", schoolId);
        intent.putExtra("weatherDescribe", describe);
        // Coordinates are Strings here, while toHereMapActivity sends floats under the same
        // "latitude" and "longitude" keys, so each target must read the matching type.
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("weatherDetailModel", detailModel);
        intent.putExtra("city", cityName);
        context.startActivity(intent);
    }

    /**
     * activity跳转到 SelectedSchoolActivity
     */
    public static void toLastActivity(Fragment fragment, Context mContext, int classid) {
        Intent intent = new Intent(mContext, SelectedSchoolActivity.class);
        intent.putExtra("class", classid);
        // Opens SelectedSchoolActivity through the Fragment, so the 1006 result goes to that
        // fragment. mContext only builds the Intent.
        fragment.startActivityForResult(intent, 1006);
    }

    /**
     * activity跳转到 SelectSchoolActivity
     */
    public static void toLastSchoolActivity(Activity activity, int classId) {
        Intent intent = new Intent(activity, SelectSchoolActivity.class);
        intent.putExtra("class", classId);
        // toNotesActivity also uses request code 0, so an Activity that calls both receives both
        // results under 0.
        activity.startActivityForResult(intent, 0);
    }

    /**
     * 填写申请
     */
    public static void toDeclare(Context context,String item_name,String note,int from_id,boolean if_mynote) {
        Intent intent = new Intent(context, DeclareActivity.class);
        // Keys used: item_name is stored as "ItemName", from_id as "id" and if_mynote as "ifnote".
        intent.putExtra("ItemName", item_name);
        intent.putExtra("note", note);
        intent.putExtra("id", from_id);
        intent.putExtra("ifnote", if_mynote);
        context.startActivity(intent);
    }

    /**
     * 心得
     */
    public static void toNotesActivity(Activity activity, NoteModel noteModel, int program_id,boolean always_show) {
        Intent it = new Intent(activity, NotesActivity.class);
        it.putExtra("noteModel", noteModel);
        it.putExtra("program_id",program_id);
        // always_show is stored under "isOnce". The result from the notes screen comes back with
        // code 0.
        it.putExtra("isOnce",always_show);
        activity.startActivityForResult(it,0);
    }

    /**
     * 定位标记纠错
     */
    public static void toHereMapActivity(Context context, float latitude, float longitude, String name) {
        Intent intent = new Intent(context, HereMapActivity.class);
        // These are stored as float extras, so the receiver has to read them with getFloatExtra.
        // getDoubleExtra would return its default value.
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("schoolName",name);
        context.startActivity(intent);
    }

    /**修改签名
     *
     */
    public static void toAlterPersonSignature(Context context) {
        Intent intent = new Intent(context, AlterPersonSignature.class);
        context.startActivity(intent);
    }

    /**
     *修改昵称
     */
    public static void toAlterNickName(Context context) {
        Intent intent = new Intent(context, AlterNickName.class);
        context.startActivity(intent);
    }

    /**
     *修改性别
     */
    public static void toAlterSex(Context context) {
        Intent intent = new Intent(context, AlterSex.class);
        context.startActivity(intent);
    }

    /**
     * 我的动态
     */
    public static void toMyDynamic(Activity activity,int constant_page) {
        Intent intent = new Intent(activity, MyDynamicActivity.class);
        // The page value travels under "page". Because this uses startActivity, no result comes
        // back to the caller.
        intent.putExtra("page", constant_page);
        activity.startActivity(intent);
    }

    /**
     * 我的界面->个人资料
     */
    public static void toPersonInfo(Context context) {
        Intent intent = new Intent(context, PersonInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * 我的界面->个人资料->个人信息
     */
    public static void toInformationActivity(Context context) {
        Intent intent = new Intent(context, InformationActivity.class);
        context.startActivity(intent);
    }

    /**
     * 我的界面->设置
     */
    public static void toSettingActivity(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * 我的界面->设置->账户安全信息
     */
    public static void toModifyPassword(Context context) {
        Intent intent = new Intent(context, ModifyPasswordActivity.class);
        context.startActivity(intent);
    }

    /**
     * 填写个人信息
     */
    public static void toFillPersonInfo(Context context) {
        Intent intent = new Intent(context, FillPersonInfoActivity.class);
        // RegisterActivity is handed to finishActivity before FillPersonInfoActivity starts.
        // toMainFragmentActivity later does the same for FillPersonInfoActivity.
        DDApplication.getInstance().finishActivity(RegisterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 重置密码
     */
    public static void toResetPassword(Context context) {
        Intent intent = new Intent(context, ResetPwdActivity.class);
        context.startActivity(intent);
    }


    /**
     * activity 跳转到拍照
     */
    public static void toTakeCameraForResult(Activity activity) {
        // This overload builds its own capture Intent and uses request code 1005. The PhotoCapture
        // overload leaves the Intent to PhotoCapture and uses code 1.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The target Uri is kept in the static AppConstants.pictureUri. With EXTRA_OUTPUT the
        // camera writes the photo there, and the returned data intent may carry nothing. Being
        // static, the Uri lasts only as long as the process. When no file can be made for the
        // photo, nothing is started and no result arrives.
        AppConstants.pictureUri = ImageFileUtils.getOutputMediaFileUri();
        if (AppConstants.pictureUri == null) {
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, AppConstants.pictureUri);
        activity.startActivityForResult(intent, 1005);
    }

    /**
     * 跳转到攻略详情
     */
    public static void toTipsDetailActivity(Context context, int tipsId, String title, String headerUrl,int guidemarkId) {
        Intent intent = new Intent(context, TipsDetailActivity.class);
        // tipsId goes under "id", the same key toTipsIntroduceActivity uses for its own id.
        intent.putExtra("id", tipsId);
        intent.putExtra("title", title);
        intent.putExtra("headerUrl", headerUrl);
        intent.putExtra("guidemark_id",guidemarkId);
        context.startActivity(intent);
    }

    /**
     * 反馈建议
     */
    public static void toFeedbackActivity(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    /**
     * 关于我们
     */
    public static void toAboutUsActivtiy(Context context) {
        Intent intent = new Intent(context, AboutUsActivtiy.class);
        context.startActivity(intent);
    }

    /**
     * 服务条款
     */
    public static void toAgreementActivity(Context context) {
        Intent intent = new Intent(context, AgreementActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到圈子个人中心
     */
    public static void toCirclePersonalActivity(Context context, int userId){
        Intent intent = new Intent(context, CirclePersonalActivity.class);
        // userId is an int here, while toMineFocusActivity puts a String under the same "userId"
        // key, so the two targets read different types.
        intent.putExtra("userId",userId);
        context.startActivity(intent);
    }

    /**
     * 跳转点赞文章
     */
    public static void toPraiseArticleActivity(Context context, int page){
        Intent intent = new Intent(context, PraiseArticleActivity.class);
        // The page argument is stored under the key "action", not "page".
        intent.putExtra("action",page);
        context.startActivity(intent);
    }

    /**
     * 跳转我的关注
     */
    public static void toMineFocusActivity(Context context, String userID, int page){
        Intent intent = new Intent(context, MineFocusActivity.class);
        intent.putExtra("userId",userID);
        // The page argument becomes the "tab" extra here.
        intent.putExtra("tab",page);
        context.startActivity(intent);
    }

    /**
     * 跳转到 MineLikeActivity
     */
    public static void toMineLikeForResult(Activity activity, boolean firstApply) {
        Intent intent = new Intent(activity, MineLikeActivity1.class);
        intent.putExtra("fristApply", firstApply);
        // The calling Activity sees this result under 1112. The extra matches the one in
        // toMineLike.
        activity.startActivityForResult(intent, 1112);
    }

    /**
     * 跳转结攻略
     */
    public static void toStrategyNativeActivity(Context context, boolean online, boolean zan) {
        Intent intent = new Intent(context,StrategyNativeActivity.class);
        // The online flag is stored under "isOnLine".
        intent.putExtra("isOnLine", online);
        // zan goes under "isZan".
        intent.putExtra("isZan",zan);
        context.startActivity(intent);
    }
    
    /**
     * 跳转干货详情
     */
    public static void toTipsIntroduceActivity(Context context, int tipsId) {
        Intent intent = new Intent(context,TipsIntroduceActivity.class);
        intent.putExtra("id",tipsId);
        context.startActivity(intent);
    }
    
    /**
     * 跳转到专业详情
     */
    public static void toCollegeProjectInfoActivity(Activity activity, int program_id) {
        Intent intent = new Intent(activity,CollegeProjectInfoActivity.class);
        // Only "programId" is sent here. toZhuanYeProjectActivity adds school and name extras for
        // its own screen.
        intent.putExtra("programId",program_id);
        activity.startActivity(intent);
    }
    
    /**
     * 跳转到专业详情
     */
    public static void toZhuanYeProjectActivity(Context context,int program_id,int schoolId,String background_url,String name_english,String name_chinese) {
        Intent intent = new Intent(context,ZhuanYeProjectActivity.class);
        // Key styles are mixed: "programId" is camel case, next to the snake_case "school_id",
        // "background_url" and the two name keys.
        intent.putExtra("programId", program_id);
        intent.putExtra("school_id",schoolId);
        intent.putExtra("background_url", background_url);
        intent.putExtra("name_chinese",name_chinese);
        intent.putExtra("name_english",name_english);
        context.startActivity(intent);
    }

    /**
     * 跳转到留学详情
     */
    public static void toLiuXueActivity(Context context, int index) {
        Intent intent = new Intent(context, RecommendXiaoBaiActivity.class);
        // index is passed to RecommendXiaoBaiActivity as "currentItem".
        intent.putExtra("currentItem", index);
        context.startActivity(intent);
    }

    /**
     * 跳转到专业推荐
     */
    public static void toCollegeActivity(Context context) {
        Intent intent = new Intent(context, RecommendCollegeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到文章详情
     */
    public static void toDiscoveryArticleActivity(Context context, HomeModel.DiscoveryArticle discoveryAbroadBean) {
        Intent intent = new Intent(context, RecommendArticleActivity.class);
        // Each article field is copied into its own extra, with the nickname under "author". A
        // null discoveryAbroadBean throws NullPointerException at the first getter, before
        // anything starts.
        intent.putExtra("user_id", discoveryAbroadBean.getUser_id());
        intent.putExtra("picture_url", discoveryAbroadBean.getPicture_url());
        intent.putExtra("title_name", discoveryAbroadBean.getTitle_name());
        intent.putExtra("author", discoveryAbroadBean.getNickname());
        intent.putExtra("create_time", discoveryAbroadBean.getCreate_time());
        intent.putExtra("content", discoveryAbroadBean.getContent());
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    /**
     * 跳转到文章详情
     */
    public static void toHotArticleActivity(Context context, HomeModel.HotArticle hotArticleBean) {
        Intent intent = new Intent(context, RecommendArticleActivity.class);
        intent.putExtra("user_id", hotArticleBean.getUser_id());
        intent.putExtra("picture_url", hotArticleBean.getPicture_url());
        intent.putExtra("title_name", hotArticleBean.getTitle_name());
        intent.putExtra("author", hotArticleBean.getNickname());
        intent.putExtra("create_time", hotArticleBean.getCreate_time());
        intent.putExtra("content", hotArticleBean.getContent());
        // The keys match toDiscoveryArticleActivity. The fixed value differs only here: type is 2
        // instead of 1, and that is what tells the two sources apart.
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

}
