/*
 * Shows the study process steps as a vertical list. The adapter is built over the same items list
 * that the network callback later fills, so no new adapter is needed when data arrives.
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
import com.melridex.ddandroid.adapter.LiuChengAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.NoticeModel;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StudyProcessFragment extends Fragment
{
    private RecyclerView recyclerView;
    private LiuChengAdapter adapter;
    private List<NoticeModel> items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_recommend_liuxue_liucheng, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_recommend_liucheng);
        // The list starts empty and is shared with the adapter, so it must exist before the
        // adapter is created.
        items = new ArrayList<NoticeModel>();
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new LiuChengAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);
        loadStudyProcess();

        return view;
    }

    private void loadStudyProcess()
    {
            ApiClient.getInstance().getStudyProcess(new Callback<ResponseModel<List<NoticeModel>>>()
            {
                @Override
                public void success(ResponseModel<List<NoticeModel>> model , Response response)
                {
                    // Clearing first replaces the entries rather than appending, so a repeated
                    // load does not duplicate them; addAll then copies every returned item.
                    items.clear();
                    items.addAll(model.result);
                    // Redraws all rows after the shared list has changed.
                    adapter.notifyDataSetChanged();
                }

                // On failure the list stays as it was, which is empty on the first load.
                @Override
                public void failure(RetrofitError error)
                {

                }
            });
    }
}
