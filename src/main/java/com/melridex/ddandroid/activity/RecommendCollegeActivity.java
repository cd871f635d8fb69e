/*
 * Lists colleges in two modes that share one RecyclerView. The general list is fetched with fixed
 * zero filters into collegeList. The major mode shows a two-level picker: parent majors load from
 * the server, and picking a parent rebuilds the child list. Picking a child hides the picker,
 * labels the major button and fetches colleges for that child id into majorList. It then swaps the
 * recycler's adapter to majorAdapter. The general button swaps back, empties majorList and
 * reloads. Both lists belong to the activity, are passed to their adapters and are re-bound with
 * setListData followed by a notify.
 */
package com.melridex.ddandroid.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.ChildMajorAdapter;
import com.melridex.ddandroid.adapter.CollegesZhuanYeAdapter;
import com.melridex.ddandroid.adapter.CollegesZongHeAdapter;
import com.melridex.ddandroid.adapter.ParentMajorAdapter2;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.CollegesZhuanYeModel;
import com.melridex.ddandroid.model.CollegesZongHeModel;
import com.melridex.ddandroid.model.ParentMajorsModel;
import com.melridex.ddandroid.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecommendCollegeActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{
    private RecyclerView collegeRecycler;//院校的综合列表
    private LinearLayout majorLayout;//整个专业选择页面的layout
    private ListView parentMajorList;//院校专业列表
    private ListView childMajorList;//院校专业列表
    private CollegesZongHeAdapter collegeAdapter;
    private CollegesZhuanYeAdapter majorAdapter;
    private List<CollegesZongHeModel> collegeList;
    private List<CollegesZhuanYeModel> majorList;//按专业筛选的院校列表
    /**
     * Starts with an empty list; it is filled only when the major button triggers loadAllMajors.
     */
    public ParentMajorAdapter2 parentMajorAdapter;//一级专业列表
    /**
     * Rebuilt on every parent selection, so it always holds the children of the currently selected
     * parent.
     */
    public ChildMajorAdapter childMajorAdapter;//二级专业列表
    private Button zongHeButton;//综合按钮
    private Button majorButton;//专业按钮

    @Override
    protected void initData() {
        centerText.setText("院校");

        collegeList = new ArrayList<>();
        majorList = new ArrayList<>();
        // Each adapter gets the activity's own list, which later callbacks clear and refill in
        // place.
        collegeAdapter = new CollegesZongHeAdapter(this, collegeList);
        majorAdapter = new CollegesZhuanYeAdapter(this,majorList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        collegeRecycler.setLayoutManager(linearLayoutManager);
        // The recycler starts on the general list; the major mode replaces this adapter later.
        collegeRecycler.setAdapter(collegeAdapter);
        // Fetched immediately, so the general list shows without any button press.
        getZongHeData();

        ArrayList<ParentMajorsModel> dataList = new ArrayList<>();
        parentMajorAdapter = new ParentMajorAdapter2(this, dataList);
        parentMajorList.setAdapter(parentMajorAdapter);

    }



    @Override
    protected void setListeners() {
        zongHeButton.setOnClickListener(this);
        majorButton.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        parentMajorList.setOnItemClickListener(this);
        childMajorList.setOnItemClickListener(this);
    }

    @Override
    protected void findViews() {
        zongHeButton = (Button) findViewById(R.id.zonghe);
        majorButton = (Button) findViewById(R.id.btn_college_major);
        collegeRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        majorLayout = (LinearLayout) findViewById(R.id.ll_fragment_college_zhuanye);
        parentMajorList = (ListView) findViewById(R.id.lv_parent_majors);
        childMajorList = (ListView) findViewById(R.id.lv_child_majors);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_recommend_college;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.zonghe:
                majorLayout.setVisibility(View.GONE);
                collegeRecycler.setVisibility(View.VISIBLE);
                // The major results are dropped so switching back to major mode does not show
                // stale rows before a new child is picked.
                majorList.clear();
                majorAdapter.notifyDataSetChanged();
                // Re-attaching the general adapter undoes the swap made when a child major was
                // picked.
                collegeRecycler.setAdapter(collegeAdapter);//刷新适配器
                getZongHeData();
                break;
            case R.id.btn_college_major:
                collegeRecycler.setVisibility(View.GONE);
                majorLayout.setVisibility(View.VISIBLE);
                // Majors are fetched again on every press rather than cached.
                loadAllMajors();
                break;
            case R.id.actionbar_left_icon:
                finish();
                break;
        }
    }

    /**
     * 获取综合列表的数据
     */
    public void getZongHeData() {
        // Fixed filter arguments passed as zeros; the overload without a major id is used here.
        int[] region = {0};
        ApiClient.getInstance().getCollegesList(region, "0", "0", new Callback<ResponseModel<List<CollegesZongHeModel>>>() {

            @Override
            public void success(ResponseModel<List<CollegesZongHeModel>> collegesBeans, Response response) {
                // Clearing before adding replaces the rows, so repeated taps on the general button
                // don't duplicate colleges.
                collegeList.clear();
                collegeList.addAll(collegesBeans.result);
                refreshCollegeList();
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                ToastUtils.showToast(RecommendCollegeActivity.this, "colleges请求失败");
            }
        });
    }

    /**
     * 去网络请求所有专业，并更新UI、刷新适配器
     */
    private void loadAllMajors() {
        ApiClient.getInstance().getAllMajor(new Callback<ResponseModel<List<ParentMajorsModel>>>() {
            @Override
            public void success(ResponseModel<List<ParentMajorsModel>> listResponseModel, Response response) {
                // Only a zero errNo with a non-null result updates the picker; otherwise it keeps
                // whatever it showed before.
                if (listResponseModel.errNo == 0 && listResponseModel.result != null) {
                    parentMajorAdapter.setDataList(listResponseModel.result);
                    parentMajorAdapter.notifyDataSetChanged();
                    // The child list follows whichever parent index the adapter has selected,
                    // which is kept across reloads.
                    updateChildMajors();
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 1013 with RESULT_OK is handled; the returned extras are read but
            // not used, and the college list is simply re-bound.
            case 1013:
                switch (resultCode) {
                    case RESULT_OK:
                        data.getExtras();
                        refreshCollegeList();
                        break;
                    default:
                        break;
                }
        }
    }



    /**
     * 更新院校专业列表
     */
    private void refreshMajorList() {
        majorAdapter.setListData(majorList);
        majorAdapter.notifyDataSetChanged();
    }

    /**
     * 更新院校综合列表
     */
    private void refreshCollegeList() {
        collegeAdapter.setListData(collegeList);
        collegeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The two lists are told apart by adapter identity, which works because childMajorAdapter
        // is replaced each time the child list is rebuilt.
        if (parent.getAdapter() == parentMajorAdapter) {
            // Tapping the parent that is already selected leaves both lists as they are.
            if (position == parentMajorAdapter.getCurrSelectItemIndex()) {
            } else {
                parentMajorAdapter.setCurrSelectItemIndex(position);
                parentMajorAdapter.notifyDataSetChanged();
                updateChildMajors();
            }
        } else if (parent.getAdapter() == childMajorAdapter) {
            // A child pick closes the picker and shows the recycler before its data arrives.
            majorLayout.setVisibility(View.GONE);
            collegeRecycler.setVisibility(View.VISIBLE);
            onChildMajorItemClicked(position);
        }
    }

    /**
     * 根据父专业的选中项，更新listview2
     */
    private void updateChildMajors() {
        int currParentSelectItemIndex = parentMajorAdapter.getCurrSelectItemIndex();
        // The selected index must be within the parent adapter's data list.
        ParentMajorsModel parentMajorsModel = (ParentMajorsModel) parentMajorAdapter.getDataList().get(currParentSelectItemIndex);
        if (parentMajorsModel != null) {
            ArrayList<ParentMajorsModel.ChildMajorsModel> childMajorsList = parentMajorsModel.childMajor;
            if (childMajorsList != null) {
                for (int i = 0; i < childMajorsList.size(); i++) {
                    // Each child is stamped with its parent's id so a child model carries both
                    // ids.
                    childMajorsList.get(i).parent_id = parentMajorsModel.parent_id;
                }
                // A fresh adapter is built for the new children rather than updating the old one.
                childMajorAdapter = new ChildMajorAdapter(this, childMajorsList);
                childMajorList.setAdapter(childMajorAdapter);
            }
        }
    }

    /**
     * 二级专业item点击处理
     */
    public void onChildMajorItemClicked(int position) {
        // Looks the child up in the adapter currently attached, matching the tapped position.
        ParentMajorsModel.ChildMajorsModel childMajorsModel = childMajorAdapter.getDataList().get(position);
        majorButton.setText(childMajorsModel.child_name);
        // Same fixed zero filters as the general list, plus the selected child's id.
        ApiClient.getInstance().getCollegesList(new int[]{0}, "0", "0", 1, childMajorsModel.child_id, new Callback<ResponseModel<List<CollegesZhuanYeModel>>>() {
            @Override
            public void success(ResponseModel<List<CollegesZhuanYeModel>> listResponseModel, Response response) {
                // The general list is emptied and notified before the swap so its adapter shows no
                // rows.
                collegeList.clear();
                collegeAdapter.notifyDataSetChanged();
                if (majorList.size() > 0) {
                    majorList.clear();
                }
                // From here the recycler shows majorAdapter until the general button re-attaches
                // collegeAdapter.
                collegeRecycler.setAdapter(majorAdapter);//刷新适配器
                majorList.addAll(listResponseModel.result);
                refreshMajorList();

            }

            @Override
            public void failure(RetrofitError error) {

            }

        });
    }
}
