/*
 * Backs a two-page pager for choosing intended majors. Page 0 lists recommended majors, and page 1
 * pairs a list of parent categories with a list of the selected parent's child majors. Both lists
 * load from ApiClient when the adapter is built. Item clicks on all three lists go to one handler,
 * which tells them apart by adapter identity. Every toggle is reported to the host
 * IntentionMajorActivity and mirrored into the other list's models, with a recommended id matched
 * to a child id. The constructor must run in its current order, because listeners and adapters
 * attach to list views that initPages creates.
 */
package com.melridex.ddandroid.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.activity.IntentionMajorActivity;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.ParentMajorsModel;
import com.melridex.ddandroid.model.RecommendMajorModel;
import com.melridex.ddandroid.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class IntentionMajorPagerAdapter extends PagerAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private Activity activity;

    /**
     * Page views are inflated once in the constructor and handed out again by instantiateItem, so
     * list state survives paging.
     */
    private List<View> pages;

    public MajorAdapter recommendMajorAdapter;
    public ParentMajorAdapter parentMajorAdapter;
    public ChildMajorAdapter childMajorAdapter;

    private ListView recommendListView;
    private ListView parentMajorListView;
    private ListView childMajorListView;

    public IntentionMajorPagerAdapter(Activity activity) {
        this.activity = activity;
        // Views are inflated with the base context, while the activity itself is kept for the
        // casts to IntentionMajorActivity.
        this.context = activity.getBaseContext();
        initPages();
        setItemListeners();
        initAdapters();
    }

    private void initPages() {
        pages = new ArrayList<>();
        // The recommended page is added first and so becomes page 0; the all-majors page becomes
        // page 1.
        initRecommendPage();
        initAllMajorsPage();
    }

    private void setItemListeners() {
        setRecommendListener();
        setMajorListListeners();
    }

    /**
     * Both adapters start with empty lists and fill in when their network calls succeed.
     */
    private void initAdapters() {
        initRecommendAdapter();
        initParentMajorAdapter();
    }

    /**
     * 加载所有的专业页面
     */
    private void initAllMajorsPage() {
        View allMajorsPage = View.inflate(context, R.layout.layout_viewpager_all_majors, null);

        //父专业类别list
        parentMajorListView = (ListView) allMajorsPage.findViewById(R.id.lv_parent_majors);

        //子专业类别list
        childMajorListView = (ListView) allMajorsPage.findViewById(R.id.lv_child_majors);

        pages.add(allMajorsPage);
    }

    /**
     * 加载推荐页面
     */
    private void initRecommendPage() {
        View recommendMajorsPage = View.inflate(context, R.layout.layout_viewpager_recommend_majors, null);
        recommendListView = (ListView) recommendMajorsPage.findViewById(R.id.lv_senior_choose_major);

        pages.add(recommendMajorsPage);
    }

    /**
     * 设置推荐页面的Item点击事件
     */
    private void setRecommendListener() {
        // This adapter is the listener for all three lists, so onItemClick must work out which
        // list was tapped.
        recommendListView.setOnItemClickListener(this);
    }

    /**
     * 给所有专业类别的两个ListView加Item点击监听
     */
    private void setMajorListListeners() {
        parentMajorListView.setOnItemClickListener(this);
        childMajorListView.setOnItemClickListener(this);
    }

    /**
     * 初始化推荐页面的适配器
     */
    private void initRecommendAdapter() {
        List<RecommendMajorModel> dataList = new ArrayList<>();
        recommendMajorAdapter = new MajorAdapter(context, dataList);
        recommendListView.setAdapter(recommendMajorAdapter);
        loadRecommendMajors();
    }

    /**
     * 初始化所有专业页面的适配器（包括初始化父专业类别适配器和子专业类别适配器）
     */
    private void initParentMajorAdapter() {
        TextView textView = new TextView(context);
        textView.setText("所有专业");
        ArrayList<ParentMajorsModel> arrayList = new ArrayList<>();
        parentMajorAdapter = new ParentMajorAdapter(context, arrayList);
        parentMajorListView.setAdapter(parentMajorAdapter);

        loadAllMajors();
    }

    /**
     * 加载高年级推荐的专业数据
     */
    private void loadRecommendMajors() {
        User userInfo = PreferenceUtils.getUserInfo();
        // The request uses the uid of the user stored in preferences. On failure nothing happens
        // and the recommended list stays empty.
        ApiClient.getInstance().getSeniorRecommendMajor(userInfo.uid, new Callback<ResponseModel<List<RecommendMajorModel>>>() {

            @Override
            public void success(ResponseModel<List<RecommendMajorModel>> responseModel, Response response) {
                // Data is replaced only when errNo is 0 and a result is present.
                if (responseModel.errNo == 0 && responseModel.result != null) {
                    recommendMajorAdapter.setDataList(responseModel.result);
                    recommendMajorAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * 加载所有专业的数据
     */
    private void loadAllMajors() {
        ApiClient.getInstance().getAllMajor(new Callback<ResponseModel<List<ParentMajorsModel>>>() {
            @Override
            public void success(ResponseModel<List<ParentMajorsModel>> responseModel, Response response) {
                if (responseModel.errNo == 0 && responseModel.result != null) {
                    //重置父类专业
                    parentMajorAdapter.setDataList(responseModel.result);
                    parentMajorAdapter.notifyDataSetChanged();

                    //重置子专业
                    refreshChildMajors();

                    //恢复已选择的专业
                    restoreSelectedMajors();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * 更新子专业类别
     */
    private void refreshChildMajors() {
        // The child list always follows the parent adapter's current selection index.
        int currParentSelectItemIndex = parentMajorAdapter.getCurrSelectItemIndex();
        ParentMajorsModel parentMajor = parentMajorAdapter.getDataList().get(currParentSelectItemIndex);
        if (parentMajor != null && parentMajor.childMajor != null) {
            ArrayList<ParentMajorsModel.ChildMajorsModel> childMajors = parentMajor.childMajor;
            // Each child is given its parent's id, so a click can report the parent id and
            // setMajorSelectionInChildMajorList can find the child again.
            for (int i = 0; i < childMajors.size(); i++) {
                childMajors.get(i).parent_id = parentMajor.parent_id;
            }
            // A new child adapter is made for each parent, and onItemClick compares against this
            // current instance.
            childMajorAdapter = new ChildMajorAdapter(context, childMajors);
            childMajorListView.setAdapter(childMajorAdapter);
        }
    }

    /**
     * 恢复选择的意向专业
     */
    private void restoreSelectedMajors() {
        // Majors chosen earlier are read back from the activity, marked in both lists, and added
        // to the activity again.
        List<ParentMajorsModel.ChildMajorsModel> alreadySelectedMajorList = ((IntentionMajorActivity) activity).getSelectionMajorList();
        if (alreadySelectedMajorList != null) {
            for (int i = 0; i < alreadySelectedMajorList.size(); i++) {
                ParentMajorsModel.ChildMajorsModel childModel = alreadySelectedMajorList.get(i);
                setMajorSelectionInChildMajorList(childModel.child_id, childModel.parent_id, true);
                setMajorSelectionInRecommendMajorList(childModel.child_id, true);
                ((IntentionMajorActivity) activity).addIntentionMajor(childModel.child_id, childModel.parent_id, childModel.child_name);
            }
        }
    }

    /**
     * 不同itemView的点击事件
     * 1、推荐页面的点击事件
     * 2、所有专业父专业的点击事件
     * 3、所有专业子专业的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter() == recommendMajorAdapter) {
            onRecommendMajorItemClicked(position);
        } else if (parent.getAdapter() == parentMajorAdapter) {
            // Tapping the parent that is already selected does nothing. Any other parent becomes
            // selected, is redrawn, and gets its child list rebuilt.
            if (position != parentMajorAdapter.getCurrSelectItemIndex()) {
                parentMajorAdapter.setCurrSelectItemIndex(position);
                parentMajorAdapter.notifyDataSetChanged();
                refreshChildMajors();
            }
        } else if (parent.getAdapter() == childMajorAdapter) {
            onChildMajorItemClicked(position);
        }
    }

    /**
     * 推荐页面item被点击时候的处理
     */
    public void onRecommendMajorItemClicked(int position) {
        // Toggles the model's flag, adds or removes the major in the activity, then marks the
        // child entry that has the same id under the model's parent id.
        RecommendMajorModel model = recommendMajorAdapter.getDataList().get(position);
        model.isSelected = !model.isSelected;
        if (model.isSelected) {
            ((IntentionMajorActivity) activity).addIntentionMajor(model.major_recommend_id,
                    model.parent_id, model.name);
        } else {
            ((IntentionMajorActivity) activity).deleteIntentionMajorById(model.major_recommend_id);
        }
        recommendMajorAdapter.notifyDataSetChanged();
        setMajorSelectionInChildMajorList(model.major_recommend_id, model.parent_id, model.isSelected);
    }

    /**
     * 所有专业中子专业item被点击时候的处理
     */
    public void onChildMajorItemClicked(int position) {
        // Mirrors the recommended-item handler: it toggles the flag, updates the activity by
        // child_id, and marks any recommended entry with that id.
        ParentMajorsModel.ChildMajorsModel model = childMajorAdapter.getDataList().get(position);
        model.isSelected = !model.isSelected;
        if (model.isSelected) {
            ((IntentionMajorActivity) activity).addIntentionMajor(model.child_id,
                    model.parent_id, model.child_name);
        } else {
            ((IntentionMajorActivity) activity).deleteIntentionMajorById(model.child_id);
        }
        childMajorAdapter.notifyDataSetChanged();
        setMajorSelectionInRecommendMajorList(model.child_id, model.isSelected);
    }

    /**
     * 改变所有专业中子专业数据中选中的专业
     */
    public void setMajorSelectionInChildMajorList(int id, int parent_id, boolean isSelected) {
        // Flags are set on the child models stored in the parent data, so they persist when
        // another parent is chosen and its child list is rebuilt. Only parents with the given
        // parent_id are searched.
        List<ParentMajorsModel> dataList = parentMajorAdapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            ParentMajorsModel parentModel = dataList.get(i);
            if (parent_id == parentModel.parent_id) {
                ArrayList<ParentMajorsModel.ChildMajorsModel> childMajorList = parentModel.childMajor;
                for (int j = 0; j < childMajorList.size(); j++) {
                    if (childMajorList.get(j).child_id == id) {
                        childMajorList.get(j).isSelected = isSelected;
                        childMajorAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 改变推荐专业数据中选中的专业
     */
    public void setMajorSelectionInRecommendMajorList(int id, boolean isSelected) {
        List<RecommendMajorModel> dataList = recommendMajorAdapter.getDataList();
        // There is no break, so every recommended entry that has the given id is updated.
        for (int i = 0; i < dataList.size(); i++) {
            int recommend_id = dataList.get(i).major_recommend_id;
            if (recommend_id == id) {
                recommendMajorAdapter.getDataList().get(i).isSelected = isSelected;
                recommendMajorAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own view, so the object that instantiateItem returns is the
        // page view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the page view that was built in the constructor, not a new inflation.
        container.addView(pages.get(position));
        return pages.get(position);
    }

}
