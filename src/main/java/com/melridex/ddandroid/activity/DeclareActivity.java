/*
 * Shows a personal-statement screen: an HTML intro from the "note" extra in a WebView and, unless
 * the "ifnote" extra is false, a swipeable list of notes fetched from the server for the stored
 * user and the item id. noteList is the one list behind the adapter. The loader replaces its
 * contents and the delete callback removes one row, and each then notifies noteAdapter. Tapping a
 * row or the add button opens the note editor through IntentNavigator, and a result code of 1
 * coming back reloads the list. The under-swipe button deletes a note on the server first and only
 * then from the list.
 */
package com.melridex.ddandroid.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.NoteAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.NoteModel;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 *个人陈述
 */
public class DeclareActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout addTextLayout;//添加测试按钮
    private RecyclerView notesRecyclerView;//测试列表

    private RecyclerView.LayoutManager layoutManager;

    private RecyclerViewSwipeManager itemManager;
    private RecyclerViewTouchActionGuardManager touchActionGuardManager;
    /**
     * The swipe manager's wrapper around noteAdapter; the RecyclerView gets this wrapper, while
     * data-change notifications go to noteAdapter itself.
     */
    private RecyclerView.Adapter wrappedAdapter;

    private RecyclerView.Adapter noteAdapter;

    private ArrayList<NoteModel> noteList;

    private WebView noteWebView; // 简介

    /**
     * Read from the "id" extra and used to load, add and open notes; stays 0 when the intent has
     * no extras.
     */
    private int itemId;

    @Override
    public int setLayout() {
        return R.layout.activity_declare;
    }

    @Override
    protected void findViews() {
        addTextLayout = (LinearLayout)findViewById(R.id.add_text);//添加测试几率
        noteWebView = (WebView) findViewById(R.id.note); //简介
        notesRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

    }

    @Override
    protected void setListeners() {
        addTextLayout.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // Used as the title only when the intent has no extras bundle; with a bundle that lacks
        // "ItemName" the title becomes null.
        String declare="个人陈述";

        String noteStr = getIntent().getStringExtra("note");

        initNoteWebView(noteStr);

        // Defaults to true, so the list and add button are hidden only when the caller passes
        // false; the intro then shrinks to its content height.
        boolean ifnote = getIntent().getBooleanExtra("ifnote",true);
        if (!ifnote){
            addTextLayout.setVisibility(View.GONE);//添加测试按钮
            notesRecyclerView.setVisibility(View.GONE);
            noteWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        Bundle extras = getIntent().getExtras();
        if (extras!=null){
            declare = extras.getString("ItemName");
            itemId = extras.getInt("id");
        }

        centerText.setText(declare);


        noteList = new ArrayList<>();
        // The request is asynchronous, so the adapter below is set up before any result arrives;
        // the callback later fills noteList in place and notifies the adapter.
        loadNoteList();


        // recyclerview

        layoutManager = new LinearLayoutManager(this);

        touchActionGuardManager = new RecyclerViewTouchActionGuardManager();
        touchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        touchActionGuardManager.setEnabled(true);

        itemManager = new RecyclerViewSwipeManager();

        NoteAdapter myItemAdapter = new NoteAdapter(noteList, this);
        myItemAdapter.setEventListener(new NoteAdapter.NoteEventListener() {
            @Override
            public void onItemPinned(int position) {

            }

            @Override
            public void onItemViewClicked(View v) {
                openNoteDetail(v);
            }

            @Override
            public void onUnderSwipeableViewButtonClicked(View v) {
                onDeleteButtonClicked(v);
            }
        });
        noteAdapter = myItemAdapter;
        wrappedAdapter = itemManager.createWrappedAdapter(myItemAdapter);

        com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator animator = new SwipeDismissItemAnimator();
        animator.setSupportsChangeAnimations(false);

        notesRecyclerView.setLayoutManager(layoutManager);
        notesRecyclerView.setAdapter(wrappedAdapter);
        notesRecyclerView.setItemAnimator(animator);
        if (isAndroidLollipopOrLater()) {
        }
        notesRecyclerView.addItemDecoration(new SimpleListDividerDecorator(
                ContextCompat.getDrawable(this, R.drawable.list_divider_h), true));

        touchActionGuardManager.attachRecyclerView(notesRecyclerView);
        itemManager.attachRecyclerView(notesRecyclerView);
    }


    private void loadNoteList(){
        User user = PreferenceUtils.getUserInfo();
        int userId = user.uid;

        ApiClient.getInstance().getNoteList(userId, itemId, new Callback<ResponseModel<List<NoteModel>>>() {
            @Override
            public void success(ResponseModel<List<NoteModel>> listResponseModel, Response response) {
                // Only a response with errNo 0 and a non-null result replaces the rows; any other
                // reply leaves the old rows and shows nothing.
                if (listResponseModel.errNo==0 && listResponseModel.result!=null){
                    noteList.clear();
                    noteList.addAll(listResponseModel.result);
                    noteAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(DeclareActivity.this, R.string.network_exception);
            }
        });
    }


    /**
     * 初始化简介
     */
    public void initNoteWebView(String note) {
        WebSettings webSettings = noteWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        noteWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        noteWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Links tapped inside the intro load in this same WebView instead of being handed
                // to another app; returning true marks the URL as handled.
                view.loadUrl(url);
                return true;
            }
        });
        // The note string is loaded as HTML text with empty base and history URLs.
        noteWebView.loadDataWithBaseURL("",note,"text/html", "utf-8","");
    }

    private void openNoteDetail(View v) {
        // NO_POSITION comes back when the tapped view is no longer bound to a row, and the tap is
        // then ignored.
        int position = notesRecyclerView.getChildAdapterPosition(v);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        NoteModel swipeModel = noteList.get(position);

        // A row that was swiped open is closed and redrawn before the editor opens, so it shows
        // closed on return.
        if (swipeModel.isPinned()) {
            // has already pinned (show button is active)
            swipeModel.setPinned(false);
            notifyItemChanged(position);
        }

        // Opens the editor for this existing note with false as the last flag; the add button
        // passes a fresh NoteModel with true instead.
        IntentNavigator.toNotesActivity(DeclareActivity.this, swipeModel, itemId, false);
    }

    // 删除按钮
    private void onDeleteButtonClicked(View v) {
        int position = notesRecyclerView.getChildAdapterPosition(v);
        if (position != RecyclerView.NO_POSITION) {
            deleteNoteAt(position);
        }
    }

    // 删除并刷新adapter
    private void deleteNoteAt(int position) {
        // Maps the row to the note's server id; the row index travels on so the callback can
        // remove that row.
        int id = noteList.get(position).getId();

        deleteNote(id,position);

    }

    private void deleteNote(int id, final int position){
        int userId = PreferenceUtils.getUserInfo().uid;


        ApiClient.getInstance().getdeleteNote(userId, id, new Callback<ResponseModel<Boolean>>() {
            @Override
            public void success(ResponseModel<Boolean> booleanResponseModel, Response response) {
                // The row leaves the list only when the server answers errNo 0 with a non-null
                // result; on a network failure it stays and a toast shows.
                if (booleanResponseModel.errNo == 0 && booleanResponseModel.result!=null){
                    noteList.remove(position);
                    noteAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(DeclareActivity.this,R.string.network_exception);
            }
        });
    }

    private boolean isAndroidLollipopOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * Redraws one row through the unwrapped adapter; used when a pinned row is unpinned.
     */
    public void notifyItemChanged(int position) {
        noteAdapter.notifyItemChanged(position);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_text:
                // Opens the editor with an empty NoteModel for a new note under the current item
                // id.
                IntentNavigator.toNotesActivity(DeclareActivity.this,new NoteModel(),itemId,true);

                break;
            case R.id.actionbar_left_icon://返回键
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from the editor means the notes changed, so the whole list is fetched
        // again; any other code keeps the current rows.
        if (resultCode == 1) {//为了刷新界面
            loadNoteList();
        }
    }
}
