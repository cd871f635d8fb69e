/*
 * Shows two rankings for one school, overall school ranks and major ranks, each in its own list
 * view with its own adapter. initData binds each adapter to an empty list first so both lists can
 * render before data arrives, then loadData makes a single getRank request. A response with errNo
 * 0 replaces both lists with the server's lists and rebinds the adapters. Any other errNo, or a
 * transport failure, shows the network-error toast and leaves the lists as they were.
 */
package com.melridex.ddandroid.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.MajorRankAdapter;
import com.melridex.ddandroid.adapter.SchoolRankAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.MajorModel2;
import com.melridex.ddandroid.model.RankModel;
import com.melridex.ddandroid.model.SchoolRankModel;
import com.melridex.ddandroid.utils.ToastUtils;
import com.melridex.ddandroid.view.AdjustHeightListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SchoolRankActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIcon;
    private TextView tvName;
    private int schoolId;
    private SchoolRankAdapter schoolRankAdapter;
    private AdjustHeightListView lvSchoolRank;
    private AdjustHeightListView lvComprehensiveRank;
    private MajorRankAdapter majorRankAdapter;
    private List<SchoolRankModel> schoolRanks;
    private List<MajorModel2> majorRanks;
    private RankModel rankModel;

    @Override
    public int setLayout() {
        return R.layout.activity_school_rank;
    }

    @Override
    protected void findViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        tvName = (TextView) findViewById(R.id.tv_name);
        lvSchoolRank = (AdjustHeightListView) findViewById(R.id.lv_school_rank);
        lvComprehensiveRank = (AdjustHeightListView) findViewById(R.id.lv_comprehensive_rank);
    }

    @Override
    protected void setListeners() {
        backIcon.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Uses 0 when the caller passed no schoolId extra, and sends that value to the server as
        // is.
        schoolId = getIntent().getIntExtra("schoolId",0);
        tvName.setText(getIntent().getStringExtra("schoolName"));
        schoolRanks = new ArrayList<>();
        majorRanks = new ArrayList<>();

        schoolRankAdapter = new SchoolRankAdapter(this);
        schoolRankAdapter.bindSchoolRank(schoolRanks);
        lvSchoolRank.setAdapter(schoolRankAdapter);

        majorRankAdapter = new MajorRankAdapter(this);
        majorRankAdapter.bindMajorRank(majorRanks);
        lvComprehensiveRank.setAdapter(majorRankAdapter);

        loadData();
    }

    public void loadData(){
        ApiClient.getInstance().getRank(schoolId, new Callback<ResponseModel<RankModel>>() {
                    @Override
                    public void success(ResponseModel<RankModel> rankModelResponseModel, Response response) {
                        if(rankModelResponseModel.errNo == 0) {
                            rankModel = rankModelResponseModel.result;
                            // Rebinding is needed because this assigns a new list object; without
                            // it the adapter would keep the empty list from initData.
                            schoolRanks = rankModel.getSchoolRank();
                            schoolRankAdapter.bindSchoolRank(schoolRanks);
                            schoolRankAdapter.notifyDataSetChanged();

                            // The major ranks are handled the same way, with their own rebind and
                            // notify.
                            majorRanks = rankModel.getMajorRank();
                            majorRankAdapter.bindMajorRank(majorRanks);
                            majorRankAdapter.notifyDataSetChanged();
                        }else{
                            // A server-side error code shows the same message as a network
                            // failure, so the user cannot tell the two cases apart.
                            ToastUtils.showToast(SchoolRankActivity.this,R.string.network_exception);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtils.showToast(SchoolRankActivity.this,R.string.network_exception);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
