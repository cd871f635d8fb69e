/*
 * Lets the user pick intended majors on a two-page pager, shows each pick as a removable chip in a
 * horizontal strip, and posts the picks to the server. selectedMajors maps each chosen major id to
 * its parent id and is kept in step with the chips: every chip view is tagged with its major id so
 * it can be found again for removal. The public add and delete methods change the map and the
 * strip together, and removing a chip also clears its selection in both adapter lists. A title
 * indicator is placed after layout by posted runnables and then slid in proportion to the page
 * scroll. Submitting joins the keys into a comma-separated string, then either opens the main
 * screen in the register flow or returns the saved list as the activity result.
 */
package com.melridex.ddandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.IntentionMajorPagerAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.IntentionMajorModel;
import com.melridex.ddandroid.model.ParentMajorsModel;
import com.melridex.ddandroid.utils.AppConstants;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ScreenUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.melridex.ddandroid.view.NoConflictViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 此类为意向专业选择的Activity
 */
public class IntentionMajorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 底部的Indicator
     */
    private View indicatorLine;

    /**
     * 底部Indicator的布局参数
     */
    private RelativeLayout.LayoutParams indicatorLayoutParams;

    /**
     * 已选专业按钮的左边位置
     */
    private float rightBtnLeft;

    /**
     * 已选专业按钮的宽度
     */
    private int rightBtnWidth;
    /**
     * 翻一页时Indicator移动的距离
     */
    private int indicatorOffset;
    /**
     * 底部Indicator的初始位置
     */
    private float indicatorTargetLeft;

    /**
     * 滑动容器
     */
    private NoConflictViewPager pager;

    /**
     * 专业选择按钮
     */
    private TextView leftButton;

    /**
     * 已选专业按钮
     */
    private TextView rightButton;


    /**
     * 已选专业的布局
     */
    private LinearLayout selectedMajorsLayout;

    /**
     * 带滚动条的ScrollView
     */
    private HorizontalScrollView selectedMajorsScroll;

    /**
     * 是否来自注册界面
     */
    private boolean fromRegister;

    /**
     * 已选中的专业的Map集合
     */
    private Map<Integer, Integer> selectedMajors;


    /**
     * 将要被删除的已选专业的布局
     */
    private RelativeLayout deleteMajorView;


    @Override
    public int setLayout() {
        return R.layout.activity_intention_major;
    }

    @Override
    protected void findViews() {
        pager = (NoConflictViewPager) findViewById(R.id.vp_intention_major_pager);
        indicatorLine = findViewById(R.id.line_indicator);

        rightButton = (TextView) findViewById(R.id.tv_title_rightBtn);
        leftButton = (TextView) findViewById(R.id.tv_title_leftBtn);
        selectedMajorsLayout = (LinearLayout) findViewById(R.id.ll_selected_majors);
        selectedMajorsScroll = (HorizontalScrollView) findViewById(R.id.sv_selected_majors);
    }

    @Override
    protected void setListeners() {
        pager.setOnPageChangeListener(new PageChangeListener());
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Defaults to false when the extra is absent; it decides where a successful save goes
        // next.
        fromRegister = getIntent().getBooleanExtra("isRegister", false);
        // Created here, so add or delete calls made before initData runs would find a null map.
        selectedMajors=new HashMap<>();
        centerText.setText("意向专业");
        rightText.setText("完成");
        rightText.setTextColor(Color.parseColor("#999999"));
        // The same params object is mutated in place by measureIndicator and the page listener, so
        // the indicator's parent must be a RelativeLayout.
        indicatorLayoutParams = (RelativeLayout.LayoutParams) indicatorLine.getLayoutParams();
        // Only queues runnables; the positions are filled in after the views are laid out.
        measureIndicator();
        pager.setAdapter(new IntentionMajorPagerAdapter(this));
        pager.setCurrentItem(0);
    }



    /**
     * 获取原来选中的意向专业列表
     * @return 原来选中的意向专业列表，可能为null
     */
    public List getSelectionMajorList(){
        // Hands back the shared AppConstants list itself, or null; isChangedSelection expects its
        // elements to be ParentMajorsModel.ChildMajorsModel.
        List majors=null;
        if(AppConstants.selectedMajors!=null){
            majors = AppConstants.selectedMajors;
        }
        return majors;
    }


    /**
     * 添加一个意向专业
     *
     * @param majorId       专业id
     * @param parentId      父专业id
     * @param majorName     专业名称
     */
    public void addIntentionMajor(int majorId,int parentId, String majorName) {
        // Runs on every call, including when majorId is already present and nothing is added.
        rightText.setTextColor(Color.parseColor("#ffffff"));
        View view = View.inflate(this, R.layout.item_selected_major, null);
        // Overwritten on each call, so the field always refers to the most recently inflated
        // chip's delete area, duplicates included.
        deleteMajorView = (RelativeLayout) view.findViewById(R.id.ll_delete_major);
        TextView select_major_name = (TextView) view.findViewById(R.id.select_major_name);
        select_major_name.setText(TextUtils.isEmpty(majorName) ? "" : majorName);
        deleteMajorView.setOnClickListener(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Raw pixel values, not dp.
        layoutParams.leftMargin = 10;
        layoutParams.rightMargin = 10;
        view.setLayoutParams(layoutParams);
        if (!selectedMajors.containsKey(majorId)) {
            // onClick reads this Integer tag back from the delete area's parent, and
            // deleteIntentionMajorById finds the chip by the same tag.
            view.setTag(majorId);
            selectedMajors.put(majorId,parentId);
            selectedMajorsLayout.addView(view);
            // Posted so the scroll runs after the new chip is laid out and the strip's full width
            // is known.
            selectedMajorsScroll.post(new Runnable() {
                @Override
                public void run() {
                    selectedMajorsScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            });
        }
    }


    /**
     * 根据专业Id删除已经选中的专业选项
     *
     * @param majorId 专业Id
     * @return 是否删除成功
     */
    public boolean deleteIntentionMajorById(int majorId) {
        boolean isSuccess=false;
        // Returns false when the id is unknown or no chip carries its tag; the map entry is
        // removed only together with its chip, keeping map and strip in sync.
        if (selectedMajors.containsKey(majorId)) {
            View view = selectedMajorsLayout.findViewWithTag(majorId);
            if (view != null) {
                 selectedMajorsLayout.removeView(view);
                selectedMajors.remove(majorId);
                // When the last chip goes, the done text returns to the color set in initData.
                if(selectedMajors.size()==0){
                    rightText.setTextColor(Color.parseColor("#999999"));
                }
                isSuccess=true;
            }
        }
        return isSuccess;
    }

    /**
     * 提交意向专业
     */
    private void submitIntentionMajors() {
        String ids = "";
        // Order follows HashMap iteration, not the order of selection.
        for(int key:selectedMajors.keySet()){
            ids+=key+",";
        }
        if(TextUtils.isEmpty(ids)){
            ToastUtils.showToast(activity, "请选择至少一个意向专业");
        }else {
            // Strips the trailing comma: keys 3 and 7 build "3,7," and send "3,7".
            ids=ids.substring(0, ids.length() - 1);
            User userInfo = PreferenceUtils.getUserInfo();
            // With no stored user, nothing is sent and no message is shown.
            if (userInfo != null) {
                ApiClient.getInstance().postIntentionMajors(userInfo.uid, ids, new retrofit.Callback<ResponseModel<List<IntentionMajorModel>>>() {
                    @Override
                    public void success(ResponseModel<List<IntentionMajorModel>> responseModel, Response response) {
                        if (responseModel.errNo == 0) {
                            ToastUtils.showToast(activity, "保存成功");
                            // The register flow closes this screen and opens the main screen
                            // instead of returning a result.
                            if (fromRegister) {
                                finish();
                                IntentNavigator.toMainFragmentActivity(IntentionMajorActivity.this);
                            } else {
                                // Copied into an ArrayList so the list can be put into the intent
                                // as a Serializable extra under "SelectedMajors".
                                ArrayList<IntentionMajorModel> intentionMajors = new ArrayList<>();
                                intentionMajors.addAll(responseModel.result);
                                Intent intent = new Intent();
                                intent.putExtra("SelectedMajors", intentionMajors);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        } else {
                            ToastUtils.showToast(activity, "保存失败,请重试!");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtils.showToast(activity, "保存失败,请重试!");
                    }
                });
            }
        }
    }

    /**
     * 判断是否专业选择是否发生变化
     * @return 是否发生变化
     */
    public boolean isChangedSelection(){
        // Starts as changed; it becomes unchanged only when a saved list exists, has the same size
        // as the map, and every child_id in it is a key of the map.
        boolean isChanged=true;
        List selectionMajorList = getSelectionMajorList();
        if(selectionMajorList!=null && selectedMajors.size()==selectionMajorList.size()){
            for (int i=0;i<selectionMajorList.size();i++){
                ParentMajorsModel.ChildMajorsModel childModel= (ParentMajorsModel.ChildMajorsModel) selectionMajorList.get(i);
                // Example: saved ids 4 and 9 against selected {4, 5} returns true at 9; against
                // {4, 9} the loop ends and the result is false.
                if(!selectedMajors.containsKey(childModel.child_id)){
                    return isChanged;
                }
            }
            isChanged=false;
        }
        return isChanged;
    }

    /**
     * 返回时的处理，关闭当前页面
     */
    public void showRemindDialog() {
        // Every branch ends in finish(), so back always closes the screen.
        if (fromRegister) {
            finish();
        } else {
            if (isChangedSelection()){
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * 在可以拿到视图的地方初始化位置信息
     */
    private void measureIndicator() {
        rightButton.post(new Runnable() {
            @Override
            public void run() {
                // measure(0, 0) uses unspecified specs, giving the button's wrapped width; getLeft
                // is valid because this runs after layout.
                rightButton.measure(0, 0);
                rightBtnLeft = rightButton.getLeft();
                rightBtnWidth = rightButton.getMeasuredWidth();
                // Distance the indicator moves for one full page swipe: button width plus twice
                // its left margin, e.g. 120 + 2 × 30 = 180 px.
                indicatorOffset = rightBtnWidth + ((RelativeLayout.LayoutParams) rightButton.getLayoutParams()).leftMargin * 2;
                Log.e("leftMargin",""+indicatorOffset);
            }
        });

        indicatorLine.post(new Runnable() {
            @Override
            public void run() {
                // The measured width is only logged; the indicator's place is computed from the
                // button and a fixed 65 dp.
                indicatorLine.measure(0, 0);
                int indicatorLineWidth = indicatorLine.getMeasuredWidth();
                Log.e("indicatorLineWidth",""+indicatorLineWidth);
                // Centers a 65 dp line under the right button and shifts it back one page offset.
                // Example: left 400, width 120, 65 dp at 130 px, offset 180 gives 400 + 60 − 65 −
                // 180 = 215. It uses the fields set by the runnable posted above; before that one
                // runs they are still zero.
                indicatorTargetLeft = rightBtnLeft + (float) rightBtnWidth / 2 - (float) ScreenUtils.dip2px(IntentionMajorActivity.this, 65.0F) / 2 - indicatorOffset;
                Log.e("left",""+indicatorTargetLeft);
                Log.e("初始化空间位置","111");
                indicatorLayoutParams.leftMargin = (int) indicatorTargetLeft;
                indicatorLine.setLayoutParams(indicatorLayoutParams);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_leftBtn:
                pager.setCurrentItem(0);
                break;
            case R.id.tv_title_rightBtn:
                pager.setCurrentItem(1);
                break;
            case R.id.ll_delete_major:
                ViewParent parent = v.getParent();
                LinearLayout layout= (LinearLayout) parent;
                // The delete area's parent must be the chip's root LinearLayout, which carries the
                // major id tag.
                int majorId = (Integer) layout.getTag();
                // Read before deletion, because deleteIntentionMajorById removes the map entry
                // that holds the parent id.
                int parentId = selectedMajors.get(majorId);
                boolean isSuccess = deleteIntentionMajorById(majorId);
                if(isSuccess) {
                    // The adapter is told only when a chip was really removed, so both of its
                    // lists match the strip.
                    IntentionMajorPagerAdapter pagerAdapter = ((IntentionMajorPagerAdapter)pager.getAdapter());
                    pagerAdapter.setMajorSelectionInChildMajorList(majorId, parentId, false);
                    pagerAdapter.setMajorSelectionInRecommendMajorList(majorId, false);
                }
                break;
            case R.id.actionbar_left_icon:
                showRemindDialog();
                break;
            case R.id.actionbar_right_text:
                submitIntentionMajors();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showRemindDialog();
    }

    /**
     * 监听翻页，移动底部Indicator并切换按钮颜色
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Skips the at-rest offsets 0 and 1. Between them the margin is interpolated: halfway,
            // 215 + 180 × 0.5 = 305. The position is not used, so this layout fits exactly two
            // pages.
            if (positionOffset != 0 && positionOffset != 1) {
                indicatorLayoutParams.leftMargin = (int) (indicatorTargetLeft + indicatorOffset * positionOffset);
                indicatorLine.setLayoutParams(indicatorLayoutParams);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only pages 0 and 1 recolor the title buttons; any other position leaves them
            // unchanged.
            switch (position) {
                case 0:
                    leftButton.setTextColor(Color.parseColor("#222222"));
                    rightButton.setTextColor(Color.parseColor("#999999"));
                    break;
                case 1:
                    leftButton.setTextColor(Color.parseColor("#999999"));
                    rightButton.setTextColor(Color.parseColor("#222222"));
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
