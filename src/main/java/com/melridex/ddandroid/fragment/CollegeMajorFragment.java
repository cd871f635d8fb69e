/*
 * Shows every major of one school in a vertical list with dividers. The RecyclerView is set up
 * with an adapter bound to majorList. loadMajors then reads the school id from the fragment
 * arguments and requests that school's majors. A successful reply refills majorList in place and
 * notifies the adapter.
 */
package com.melridex.ddandroid.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.CollegeMajorAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.MajorListModel;
import com.melridex.ddandroid.pullRefresh.RecycleView.DividerItemDecoration;
import com.melridex.ddandroid.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 院校-院校专业页面
 */
public class CollegeMajorFragment extends Fragment {
    private RecyclerView recyclerView;
    private CollegeMajorAdapter adapter;

    /**
     * Stays 0 when there is no arguments bundle or the bundle has no "schoolId" key, so the
     * request is then sent with id 0.
     */
    private int schoolId;
    private List<MajorListModel> majorList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_college_major, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_fragment_collegeMajor);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new CollegeMajorAdapter(getActivity(), majorList);
        recyclerView.setAdapter(adapter);
        // Called after the adapter is attached, so the async result only needs a notify to appear.
        loadMajors();
        return view;
    }

    /**上个页面传入院校id，此处获取院校所有专业的列表*/
    private void loadMajors() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            schoolId = bundle.getInt("schoolId");
        }

        ApiClient.getInstance().getSingleSchoolMajors(schoolId, new Callback<ResponseModel<List<MajorListModel>>>() {
            @Override
            public void success(ResponseModel<List<MajorListModel>> listResponseModel, Response response) {
                // A reply with a nonzero errNo leaves the list unchanged and shows no message.
                // Only a transport failure shows the toast.
                if (listResponseModel.errNo == 0) {
                    // The adapter was built with majorList itself, so new items must go into this
                    // same instance; assigning a new list would leave the adapter showing the old
                    // one. It is cleared first, so a reload shows no duplicates.
                    majorList.clear();
                    majorList.addAll(listResponseModel.result);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(getActivity(), "请求数据失败，请返回重试！");
            }
        });

    }

    //页面起始点统计
    @Override
    public void onResume() {
        super.onResume();
        // The page start and page end calls use the same page name so the analytics library can
        // pair them.
        MobclickAgent.onPageStart("院校专业页面"); //统计页面
    }

    //页面结束点统计
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("院校专业页面");
    }
}
