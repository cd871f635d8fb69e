/*
 * Shows the user's chosen schools of one category in a RecyclerView, loaded through
 * ApiClient.getLastSchool and ordered by due date as an expired header and expired schools, then
 * an open header and open schools. setupList builds a new layout manager, scroll listener and
 * CommonAdapter on every successful load and after every handler removal, so the RecyclerView has
 * no adapter until the first successful response. initData creates the two lists before loading.
 * Handler messages with what 1 remove a row by position. Result code 1 from the add screen
 * reloads; leaving sets RESULT_OK.
 */
package com.melridex.ddandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.adapterItem.BasicSchoolStatusItem;
import com.melridex.ddandroid.adapter.adapterItem.DeadlineStatusItem;
import com.melridex.ddandroid.adapter.adapterItem.LeaveBehindButtonItem;
import com.melridex.ddandroid.adapter.adapterItem.SchoolStatusItem;
import com.melridex.ddandroid.adapter.commonAdapter.ItemView;
import com.melridex.ddandroid.adapter.commonAdapter.base.CommonAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.LastSchoolModel;
import com.melridex.ddandroid.utils.DateUtils;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 已选学校
 */
public class SelectedSchoolActivity1 extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private CommonAdapter<LastSchoolModel> adapter;
    private int schoolType;

    /**
     * Holds every displayed row after a load, headers included, and is the list passed to
     * setupList.
     */
    private ArrayList<LastSchoolModel> pendingSchools;//保存正在申请的列表
    /**
     * Used only during loading; its rows are copied to the front of pendingSchools.
     */
    private ArrayList<LastSchoolModel> expiredSchools;//保存过期的列表

    @Override
    public int setLayout() {
        return R.layout.activity_end;
    }

    @Override
    protected void findViews() {
        // Only the view is found here; its layout manager and adapter are set later in setupList.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    protected void setListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

    }


    @Override
    protected void initData() {
        // Both lists are created here, before loadLastSchools, because the load callback and the
        // handler use them.
        pendingSchools = new ArrayList<LastSchoolModel>();
        expiredSchools = new ArrayList<LastSchoolModel>();
        schoolType = getIntent().getIntExtra("class", 1);
        switch (schoolType) {
            case 1:
                centerText.setText("保底");
                break;
            case 2:
                centerText.setText("匹配");
                break;
            case 3:
                centerText.setText("冲刺");
                break;
        }
        rightIcon.setImageResource(R.mipmap.guanliqi_navigation_add);
        loadLastSchools();
    }


    /**
     * Bound to the main thread's Looper because it is created with the activity. The index counts
     * header rows, and after a removal setupList builds a new adapter on the shortened list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int index = (int) msg.obj;
                    pendingSchools.remove(index);
                    setupList(pendingSchools);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 加载已选学校数据
     */
    private void loadLastSchools() {
        ApiClient.getInstance().getLastSchool(PreferenceUtils.getUserInfo().uid, schoolType, new Callback<ResponseModel<List<LastSchoolModel>>>() {
            @Override
            public void success(ResponseModel<List<LastSchoolModel>> listResponseModel, Response response) {
                // A non-zero errNo or a null result leaves the shown list unchanged.
                if (listResponseModel.errNo == 0 && listResponseModel.result != null) {
                    List<LastSchoolModel> resultData = listResponseModel.result;
                    pendingSchools.clear();
                    expiredSchools.clear();
                    LastSchoolModel pendingHeader = new LastSchoolModel();
                    pendingHeader.setDataType("4");
                    pendingSchools.add(pendingHeader);
                    for (int i = 0; i < resultData.size(); i++) {
                        Long distance = DateUtils.getDistanceTime(resultData.get(i).getDue_date());
                        // Zero or a negative distance counts as expired (type "1"); a positive one
                        // stays open (type "2").
                        if (distance <= 0) {
                            expiredSchools.add(resultData.get(i));
                            expiredSchools.get(expiredSchools.size() - 1).setDataType("1");
                        } else {
                            pendingSchools.add(listResponseModel.result.get(i));
                            pendingSchools.get(pendingSchools.size() - 1).setDataType("2");
                        }

                    }
                    // The expired header is added only when a school has expired, while the open
                    // header is always added.
                    if (expiredSchools.size() != 0) {
                        LastSchoolModel expiredHeader = new LastSchoolModel();
                        expiredHeader.setDataType("3");
                        expiredSchools.add(0, expiredHeader);
                    }
                    // With two expired and one open school, the result is [header 3, expired,
                    // expired, header 4, open].
                    pendingSchools.addAll(0, expiredSchools);
                    setupList(pendingSchools);

                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(SelectedSchoolActivity1.this, R.string.network_exception);
            }
        });
    }

    /**
     * 刷新列表
     */
    private void setupList(List<LastSchoolModel> datas) {
        // Each call sets a new layout manager, which replaces the previous one on the
        // RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        // setOnScrollListener replaces any listener set by an earlier call. scrolledDown becomes
        // true only when dy is above 0.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean scrolledDown = false;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    scrolledDown = true;
                } else {
                    scrolledDown = false;
                }
            }
        });


        // The adapter shows the given list directly, so later edits to pendingSchools are what the
        // handler redraws.
        adapter = new CommonAdapter<LastSchoolModel>(datas, this) {
            @Override
            public Object getItemViewType(LastSchoolModel item) {
                return item.getDataType();
            }

            @Override
            public ItemView<LastSchoolModel> getItemView(Object type) {
                ItemView<LastSchoolModel> itemView;
                // Here this is the anonymous adapter, not the activity. "1" and "2" rows get the
                // handler, "3" and "4" are headers, and anything else uses BasicSchoolStatusItem.
                switch ((String) type) {
                    case "1":
                        itemView = new SchoolStatusItem(this, handler);
                        break;
                    case "2":
                        itemView = new LeaveBehindButtonItem(this, handler);
                        break;
                    case "3":
                        itemView = new DeadlineStatusItem(this, 1);
                        break;
                    case "4":
                        itemView = new DeadlineStatusItem(this, 2);
                        break;
                    default:
                        itemView = new BasicSchoolStatusItem(this);
                }
                return itemView;
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onBackPressed() {
        // Sets RESULT_OK before the screen closes.
        setResult(Activity.RESULT_OK);
        finish();
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_icon:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.actionbar_right_icon:
                // Opens another screen for the same category; result code 1 from it reloads the
                // list.
                IntentNavigator.toLastSchoolActivity(this, schoolType);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 reloads, whatever the request code.
        if (resultCode == 1) {
            loadLastSchools();
        }
    }
}
