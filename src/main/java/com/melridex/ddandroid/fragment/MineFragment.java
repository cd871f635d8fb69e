/*
 * Shows the signed-in user's profile page. The cached user from preferences fills the name,
 * signature, sex icon and avatar, the local tips table gives the download count, and a server
 * request fills the like count. refreshData runs both steps from onCreateView and again on every
 * onResume, so the page is reloaded each time it comes back into view. One click handler routes
 * the tappable rows and the settings icon by view id, and scroll events fade in the action bar
 * background.
 */
package com.melridex.ddandroid.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.app.DDApplication;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.UserInfoModel;
import com.melridex.ddandroid.umeng.ShareManager;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.melridex.ddandroid.view.CircleImageView;
import com.melridex.ddandroid.view.ObservableScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.dao.query.Query;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MineFragment extends Fragment implements View.OnClickListener, ObservableScrollView.ScrollListener
{
    private static final String TAG = MineFragment.class.getSimpleName();
    private View personInfoLayout;
    private CircleImageView avatar;
    private TextView signature;
    private TextView nickName;
    private ImageView sexIcon;
    private ImageView settingIcon;
    private RelativeLayout actionBarBackground;
    private LinearLayout downloadStrategyLayout;
    private LinearLayout zanStrategyLayout;
    private TextView downloadNum;
    private TextView zanNum;
    private TextView feedbackText;
    private TextView aboutUsText;
    private TextView agreementText;
    private TextView pingjiaText;
    private TextView shareText;

    private ObservableScrollView scrollView;

    /**
     * Filled by updateUserInfo. loadUserInfo reads its uid, so it must be set first.
     */
    private User userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_mine, null);
        bindViews(view);
        setClickListeners();
        refreshData();
        return view;
    }

    private void bindViews(View view)
    {
        bindActionBar(view);
        personInfoLayout = view.findViewById(R.id.rl_person_info);
        avatar = (CircleImageView) view.findViewById(R.id.iv_userAvatar);
        signature = (TextView) view.findViewById(R.id.tv_signature);
        nickName = (TextView) view.findViewById(R.id.tv_nickName);
        sexIcon = (ImageView) view.findViewById(R.id.iv_sex);
        feedbackText = (TextView) view.findViewById(R.id.tv_feedback);
        aboutUsText=(TextView) view.findViewById(R.id.tv_about_us);
        agreementText=(TextView) view.findViewById(R.id.tv_agreement);
        pingjiaText=(TextView) view.findViewById(R.id.tv_pingjia);
        shareText=(TextView) view.findViewById(R.id.tv_fenxiang);
        scrollView = (ObservableScrollView) view.findViewById(R.id.sv_mine);
        downloadStrategyLayout = (LinearLayout) view.findViewById(R.id.download_strategy);
        zanStrategyLayout = (LinearLayout) view.findViewById(R.id.zan_strategy);
        zanNum = (TextView) view.findViewById(R.id.zan_num);
        downloadNum = (TextView) view.findViewById(R.id.tv_download_num);
    }

    private void bindActionBar(View view)
    {
        settingIcon = (ImageView) view.findViewById(R.id.actionbar_left_icon);
        actionBarBackground = (RelativeLayout) view.findViewById(R.id.rl_actionbar_background);
        // Starts fully transparent; onScrollChanged raises the alpha as the page scrolls.
        actionBarBackground.setAlpha(0f);
        settingIcon.setImageResource(R.drawable.nav_setting_selector);

        settingIcon.setOnClickListener(this);
    }

    private void setClickListeners()
    {
        personInfoLayout.setOnClickListener(this);
        avatar.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        aboutUsText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        pingjiaText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        // The scroll view reports its offsets to onScrollChanged, which drives the action bar
        // fade.
        scrollView.setScrollViewListener(this);
        downloadStrategyLayout.setOnClickListener(this);
        zanStrategyLayout.setOnClickListener(this);
    }

    /**
     * Local data is shown first, then the server request starts. The order matters because
     * loadUserInfo uses the uid that updateUserInfo reads.
     */
    private void refreshData()
    {
        updateUserInfo();
        loadUserInfo();
    }

    private void updateUserInfo()
    {
        userInfo = PreferenceUtils.getUserInfo();
        signature.setText(userInfo.signature);
        nickName.setText(userInfo.nickName);
        signature.setText(userInfo.signature);
        // The download count is the number of rows the tips query returns, listed in full and
        // counted, so 3 stored tips show "3".
        downloadNum.setText(queryTips().list().size() + "");
        // A sex value of 1 picks the male icon; any other value, including 0, picks the female
        // one.
        sexIcon.setBackgroundResource(userInfo.sex==1 ? R.mipmap.me_male:R.mipmap.me_female);

        // 初始化头像
        ImageLoader.getInstance().displayImage(userInfo.avatarUrl, avatar);
    }

    /**
     * Builds a query over the whole tips table with no conditions, through the DAO session held by
     * the application object.
     */
    private Query queryTips()
    {
        return ((DDApplication) getContext().getApplicationContext()).getDaoSession().getTipsDao().queryBuilder().build();
    }

    private void loadUserInfo()
    {
        // Asynchronous. On failure nothing is changed, so the like count keeps whatever text it
        // had.
        ApiClient.getInstance().getUserInfo(userInfo.uid, new Callback<ResponseModel<UserInfoModel>>()
        {
            @Override
            public void success(ResponseModel<UserInfoModel> userInfoModelResponseModel, Response response)
            {
                // Only the like count and the stored major name come from the server. Everything
                // else stays as read from preferences, and so do these when errNo is not 0.
                if (userInfoModelResponseModel.errNo == 0) {
                    zanNum.setText(userInfoModelResponseModel.result.GuidemarkLikeCount+"");
                    PreferenceUtils.setBachelorMajorName(userInfoModelResponseModel.result.BachelorMajorName);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {

            }
        });
    }

    @Override
    public void onDestroy()
    {
        avatar = null;
        signature = null;
        sexIcon = null;

        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the clicked view's id. Views registered with this listener but without a
        // case, such as the person info row, reach the empty default and do nothing.
        switch (v.getId())
        {
            case R.id.iv_userAvatar:
                IntentNavigator.toPersonInfo(getContext());
                break;
            case R.id.zan_strategy:
                IntentNavigator.toStrategyNativeActivity(getContext(),true, true);
                break;
            case R.id.download_strategy:
                IntentNavigator.toStrategyNativeActivity(getContext(),false, false);
                break;
            case R.id.tv_feedback:
                IntentNavigator.toFeedbackActivity(getContext());
                break;
            case R.id.tv_pingjia:
                // Asks a store app for this package's details page; the new-task flag starts it in
                // its own task.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showToast(getContext(), "没有找到应用市场");
                }
                break;
            case R.id.tv_fenxiang:
                // Hands a title, share text and link to the share manager, with null as the last
                // argument.
                ShareManager.getInstance(getActivity()).setShared(getActivity(),"Change","【Change】 - 你的私人留学助手，打开app，即可随时随地开启你的留学之旅。","http://www.share-link.example/",null);

                break;
            case R.id.tv_about_us:
                IntentNavigator.toAboutUsActivtiy(getContext());
                break;
            case R.id.tv_agreement:
                IntentNavigator.toAgreementActivity(getContext());
                break;
            case R.id.actionbar_left_icon:
                IntentNavigator.toSettingActivity(getContext());
                break;
            default:
        }
    }

    @Override
    public void onResume()
    {
        // Reloads before super.onResume, so the profile and counts are refreshed whenever the page
        // returns from another screen.
        refreshData();
        super.onResume();
        // The start call here pairs with the end call in onPause under the same page name.
        MobclickAgent.onPageStart("MineFragment");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("MineFragment");
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy)
    {
        // The background fades in linearly over the first 250 pixels of scroll: y = 125 gives
        // alpha 0.5, y = 250 gives 1, and anything further stays at 1.
        if(y <= 250)
        {
            actionBarBackground.setAlpha(y / 250f);
        }
        else
        {
            actionBarBackground.setAlpha(1f);
        }
    }
}
