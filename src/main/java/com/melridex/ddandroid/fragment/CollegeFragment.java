/*
 * Shows a college list screen with two modes, switched by two buttons. The first mode is a
 * RecyclerView showing either the zongHe list or, after a major is picked, the zhuanye list. The
 * second mode is a major picker made of parent and child ListViews. On creation the views are
 * found, listeners are bound, the adapters are built, and zongHe data is requested at once. The
 * major button fetches parent majors, fills the parent list and builds a child adapter for the
 * selected parent. Tapping a child requests the colleges for that child id and swaps the zhuanye
 * adapter into the RecyclerView. The fragment owns zongHeList and zhuanyeList; the network
 * callbacks change them in place and then notify the adapters.
 */
package com.melridex.ddandroid.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 院校（一级）页面
 *
 */
public class CollegeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button zongHeButton; //综合按钮
    private Button majorButton; //专业按钮
    private RecyclerView recyclerView;
    private CollegesZongHeAdapter zongHeAdapter;
    /**
     * The zongHe adapter is built on this list instance, so callbacks refill it in place rather
     * than replacing it.
     */
    private List<CollegesZongHeModel> zongHeList;
    //专业的列表布局
    private LinearLayout zhuanyeLayout;
    private ListView parentListView;
    private  ListView childListView;
    /**
     * Holds the selected parent index, which loadChildMajors reads to decide which children to
     * show.
     */
    public ParentMajorAdapter2 parentAdapter; //大类专业Adapter
    /**
     * Replaced by a new instance each time loadChildMajors runs; onItemClick compares against
     * whichever instance is current.
     */
    public ChildMajorAdapter childAdapter; //小类专业Adapter
    private CollegesZhuanYeAdapter zhuanyeAdapter;
    /**
     * Bound to the zhuanye adapter in initAdapters; it is filled only after a child major is
     * tapped.
     */
    private List<CollegesZhuanYeModel> zhuanyeList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout_* attributes on the XML root are not
        // applied.
        View view = View.inflate(getContext(), R.layout.fragment_college, null);//解析的View
        initViews(view);
        bindListeners();
        // Must run after initViews, because it sets adapters on the found views and starts the
        // first zongHe request.
        initAdapters();
        return view;
    }

    /**初始化综合、专业及大类专业列表的适配器*/
    private void initAdapters() {
        zongHeList = new ArrayList<>();
        zhuanyeList = new ArrayList<>();
        //综合
        zongHeAdapter = new CollegesZongHeAdapter(getContext(), zongHeList);
        //专业
        zhuanyeAdapter = new CollegesZhuanYeAdapter(getContext(), zhuanyeList);

        //layoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        //设值适配器    第一个显示 综合所以用 zonghe
        recyclerView.setAdapter(zongHeAdapter);

        getZongHeData(); //综合的数据获取
        //初始化大类专业列表
        ArrayList<ParentMajorsModel> parentMajorsModels = new ArrayList<>();
        // The parent list starts empty and gets data only after the major button is pressed.
        parentAdapter = new ParentMajorAdapter2(getContext(), parentMajorsModels);
        parentListView.setAdapter(parentAdapter);
    }

    private void bindListeners() {
        zongHeButton.setOnClickListener(this); //综合按钮的监听
        majorButton.setOnClickListener(this);
        parentListView.setOnItemClickListener(this);
        // Both ListViews share one onItemClick, which tells them apart by adapter identity.
        childListView.setOnItemClickListener(this);
    }

    private void initViews(View view) {
        zongHeButton = (Button) view.findViewById(R.id.zonghe);
        majorButton = (Button) view.findViewById(R.id.btn_college_major);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        zhuanyeLayout= (LinearLayout) view.findViewById(R.id.ll_fragment_college_zhuanye);
        parentListView= (ListView) view.findViewById(R.id.lv_parent_majors);
        childListView= (ListView) view.findViewById(R.id.lv_child_majors);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //综合（第一个）
            case R.id.zonghe:
                //专业列表隐藏   RecyclerView 显示
                zhuanyeLayout.setVisibility(View.GONE);
                // The adapter is set back to zongHe below because a child-major tap may have put
                // the zhuanye adapter into this RecyclerView.
                recyclerView.setVisibility(View.VISIBLE);
                //zhuanye清除
                zhuanyeList.clear();
                // Empties the zhuanye data while it is hidden, so stale major results are not kept
                // behind the zongHe view.
                zhuanyeAdapter.notifyDataSetChanged();

                //第一步，切换第一个布局。
                recyclerView.setAdapter(zongHeAdapter);
                //第二步，获取综合数据。
                getZongHeData();
                break;

            // 专业  (第二个)
            case R.id.btn_college_major:
                //RecyclerView 隐藏，专业列表显示
                recyclerView.setVisibility(View.GONE);
                zhuanyeLayout.setVisibility(View.VISIBLE);

                // Every press refetches all parent majors, then rebuilds the child list from the
                // current selection.
                loadParentMajors();
                break;
        }
    }

    /**
     * Sends the college request with fixed arguments: a one-element city id array holding 0 and
     * two "0" strings. On success the callback replaces zongHeList's contents and redraws. On
     * failure it logs the error and shows a toast. It runs at creation and on each zongHe button
     * press.
     */
    public void getZongHeData() {
        int cityId[] = {0};
        ApiClient.getInstance().getCollegesList(cityId, "0", "0",
                new Callback<ResponseModel<List<CollegesZongHeModel>>>() {
                    @Override
                    public void success(ResponseModel<List<CollegesZongHeModel>> collegesZongHeModelResponseModel, Response response) {
                        // Clearing first makes repeated loads replace the list rather than append
                        // to it. A null result leaves it empty.
                        zongHeList.clear();
                        //加入zongHeList中
                        if (collegesZongHeModelResponseModel.result != null)
                            zongHeList.addAll(collegesZongHeModelResponseModel.result);

                        refreshZongHeList();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();

                        ToastUtils.showToast(getActivity(), "colleges请求失败");
                    }
                });
    }

    /**
     * Acts only when errNo is 0 and the result is non-null. Otherwise, and on a transport failure,
     * both lists keep their previous contents.
     */
    private void loadParentMajors() {
        ApiClient.getInstance().getAllMajor(new Callback<ResponseModel<List<ParentMajorsModel>>>() {
            @Override
            public void success(ResponseModel<List<ParentMajorsModel>> listResponseModel, Response response) {
                //返回的结果是否有效进行处理
                if (listResponseModel.errNo==0&&listResponseModel.result!=null){
                    // The child list is built only after the parent data is in place, because
                    // loadChildMajors reads the parent adapter's data by the selected index.
                    parentAdapter.setDataList(listResponseModel.result);
                    parentAdapter.notifyDataSetChanged();
                    //加载小类专业的listview
                    loadChildMajors();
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
        // For request code 1013 with RESULT_OK, only the zongHe list is redrawn from its current
        // contents. Other codes and results are ignored.
        switch (requestCode) {
            case 1013:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        data.getExtras();
                        refreshZongHeList();

                }
                break;
            default:
                break;
        }
    }

    /**刷新专业院校列表*/
    private void refreshZhuanyeList() {
        // Passes the same zhuanyeList instance back to the adapter and then notifies it.
        zhuanyeAdapter.setListData(zhuanyeList);
        zhuanyeAdapter.notifyDataSetChanged();
    }

    /**刷新综合院校列表*/
    private void refreshZongHeList() {
        zongHeAdapter.setListData(zongHeList);
        zongHeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter() == parentAdapter){
            // Tapping the parent that is already selected does nothing. A different parent updates
            // the highlight index, redraws, and rebuilds the child list.
            if (position !=parentAdapter.getCurrSelectItemIndex()){
                parentAdapter.setCurrSelectItemIndex(position);
                parentAdapter.notifyDataSetChanged();
                //加载小类专业的listview
                loadChildMajors();
            }
        }else if (parent.getAdapter()==childAdapter){
            //切换布局进入第二级页面 是小类父类进入的
            zhuanyeLayout.setVisibility(View.GONE);
            // The view switches back to the RecyclerView before the request returns, so the old
            // adapter shows until the success callback swaps in zhuanye.
            recyclerView.setVisibility(View.VISIBLE);
            //小类父类专业点击进入 第二级页面 布局。子类或学校
            onChildMajorItemClicked(position);
        }
    }

    /**
     * 加载小类专业的listview
     */
    private void loadChildMajors(){
        //parentAdapter.getCurrSelectItemIndex()，父专业类选中的位置
        int currParentSelectItemIndex=parentAdapter.getCurrSelectItemIndex();
        //parentAdapter.getDataList() 大类列表。返回后的结果parentMajorsModels
        ParentMajorsModel currParentMajor= (ParentMajorsModel) parentAdapter.getDataList().get(currParentSelectItemIndex);
        // Returns with no change when the selected parent or its child list is null, and the child
        // ListView keeps its previous adapter. Each child gets its parent's parent_id. For
        // example, a parent with parent_id 5 and three children leaves all three with parent_id 5.
        if (currParentMajor!=null){
            ArrayList<ParentMajorsModel.ChildMajorsModel> childMajorModels=currParentMajor.childMajor;
            if (childMajorModels!=null){
                //通过循环给小类设值。每个小类增加parent_id
                for(int i=0;i<childMajorModels.size();i++){
                    childMajorModels.get(i).parent_id=currParentMajor.parent_id;
                }
                //初始化小类适配器。
                childAdapter=new ChildMajorAdapter(getContext(),childMajorModels);
                //listview中设置数据。
                childListView.setAdapter(childAdapter);
            }
        }
    }

    /**
     * childmajor的点击监听事件
     * @param position
     */
    public void onChildMajorItemClicked(int position) {
        //获取点击变量的数据。
        ParentMajorsModel.ChildMajorsModel majorsModel = childAdapter.getDataList().get(position);
        //赋值给专业按钮
        majorButton.setText(majorsModel.child_name);

        //小类专业点击进入 第二级页面 获取的数据。是子类或子类的院校数据。zhuanyemodel
        int majorId=majorsModel.child_id;
        // Requests colleges for the tapped child id, with other fixed arguments. On success the
        // zongHe list is emptied, zhuanyeList is refilled, and the RecyclerView switches to the
        // zhuanye adapter. The next zongHe button press refetches zongHe data.
        ApiClient.getInstance().getCollegesList(new int[]{0},"0", "0",1, majorId, new Callback<ResponseModel<List<CollegesZhuanYeModel>>>() {
            @Override
            public void success(ResponseModel<List<CollegesZhuanYeModel>> collegesZhuanYeModelResponseModel, Response response) {
                //zonghelist
                // 数据清除
                zongHeList.clear();
                // The zongHe adapter is notified of the clear before it is detached, so it stays
                // consistent with its now-empty list.
                zongHeAdapter.notifyDataSetChanged();
                //zhuanyeList清除....
                if (zhuanyeList.size() > 0)
                    zhuanyeList.clear();
                // 切换到"专业"(第二个Tab页面)
                recyclerView.setAdapter(zhuanyeAdapter);
                // 列表中加入 专业列表中 数据
                if (collegesZhuanYeModelResponseModel.result != null)
                    zhuanyeList.addAll(collegesZhuanYeModelResponseModel.result);
                //// 显示在列表
                refreshZhuanyeList();
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    //页面起始点统计
    @Override
    public void onResume() {
        super.onResume();
        // The page start and page end calls use the same page name so the analytics library can
        // pair them to time the visit.
        MobclickAgent.onPageStart("院校页面"); //统计页面
    }

    //页面结束点统计
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("院校页面");
    }

}
