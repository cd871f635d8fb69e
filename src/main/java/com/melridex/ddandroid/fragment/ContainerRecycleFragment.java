/*
 * Shows one chapter as a single-item RecyclerView holding a web view, inside a pull-to-refresh
 * container. Pulling does not reload content here; it asks for a different fragment instead.
 * loadArguments reads the page URL, page id, total count and online flag, and from the id decides
 * whether this is the first, last or a middle page. initRecycleView uses that position to enable
 * only the pull directions that have a neighbouring chapter. Each pull ends the refresh at once
 * and broadcasts the "action_replace_fragment" action with the pull direction, for a receiver
 * registered for that action to act on.
 */
package com.melridex.ddandroid.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.enumClass.Page;
import com.melridex.ddandroid.enumClass.PullStyle;
import com.melridex.ddandroid.pullRefresh.RecycleView.CommonViewHolder;
import com.melridex.ddandroid.pullRefresh.RecycleView.CustomerRecycleView;
import com.melridex.ddandroid.pullRefresh.RecycleView.HeaderFooterRecyclerAdapter;
import com.melridex.ddandroid.view.ProgressBarWebView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ContainerRecycleFragment extends Fragment{

    private CustomerRecycleView refreshView;
    private WebItemAdapter adapter;
    /**
     * Holds exactly one entry after loadArguments, the page URL, which the adapter turns into a
     * single web view row.
     */
    ArrayList<String> urls= new ArrayList<>();
    /**
     * The same Intent is reused for every pull. putExtra overwrites "pullType", so each broadcast
     * carries only the latest direction.
     */
    private Intent broadcastIntent; //广播，用于更换Fragment
    private String pageUrl;
    /**
     * Defaults to true when the arguments lack the "isOnLine" key.
     */
    private Boolean isOnLine;
    private Page page;  //枚举 控制顶部和底部
    private int pageId; //章节id
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        broadcastIntent = new Intent();
        broadcastIntent.setAction("action_replace_fragment");

        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.layout_fragment_recycle, null);
        // Must run before initRecycleView, which reads page and urls.
        loadArguments();
        initRecycleView(view);
        return view;
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isOnLine=bundle.getBoolean("isOnLine",true);
            pageUrl = bundle.getString("PageUrl");
            int totalPage = bundle.getInt("TotalCount");
            pageId = bundle.getInt("PageId");

            // With TotalCount 5, pageId 0 gives FirstPage, 4 gives LastPage, and 1 to 3 give
            // CenterPage. With TotalCount 1 the first check wins, so page 0 is FirstPage.
            if (pageId == 0) {
                page = Page.FirstPage;
            } else {
                if (pageId == totalPage - 1) {
                    page = Page.LastPage;
                } else {
                    page = Page.CenterPage;
                }
            }
        }
        urls=new ArrayList<>();
        urls.add(pageUrl);
    }

    //初始化RecycleView
    private void initRecycleView(View view) {
        refreshView = (CustomerRecycleView) view.findViewById(R.id.rv_item);
        adapter = new WebItemAdapter(getContext(), urls, R.layout.item_recycle);
        refreshView.getRefreshableView().setAdapter(adapter);
        Log.e("currItem", page.toString());
        // The first page allows only the end-side pull (next chapter), the last page only the
        // start-side pull (previous chapter), and other pages allow both.
        switch (page) {
            case FirstPage:
                //设置刷新模式：拉动底部
                refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                break;
            case LastPage:
                //设置刷新模式：拉动顶部
                refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            default:
                refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                break;
        }
        //设置刷新提示文字
        ILoadingLayout loadingLayoutProxy = refreshView.getLoadingLayoutProxy();
        loadingLayoutProxy.setPullLabel("查看上一章内容");
        loadingLayoutProxy.setReleaseLabel("查看上一章内容");
        loadingLayoutProxy.setRefreshingLabel("查看上一章内容");

        loadingLayoutProxy.setLoadMorePullLabel("查看下一章内容");
        loadingLayoutProxy.setLoadMoreReleaseLabel("查看下一章内容");
        loadingLayoutProxy.setLoadMoreRefreshingLabel("查看下一章内容");

        refreshView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getContext()));


        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> recyclerViewPullToRefreshBase) {
                // The refresh is completed immediately because nothing is loaded here; this only
                // hides the indicator before the chapter change is requested.
                refreshView.onRefreshComplete(); //收起那个底部

                // A start-side pull is sent as PULL_DOWN, which asks for the previous chapter.
                broadcastIntent.putExtra("pullType", PullStyle.PULL_DOWN);
                getActivity().sendBroadcast(broadcastIntent);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> recyclerViewPullToRefreshBase) {
                // 监听刷新view的操作
                refreshView.onRefreshComplete();
                //发出广播更新fragment
                broadcastIntent.putExtra("pullType", PullStyle.PULL_UP);
                // An end-side pull is sent as PULL_UP, which asks for the next chapter.
                getActivity().sendBroadcast(broadcastIntent);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops the fragment's reference to the pull-to-refresh view when the fragment is
        // destroyed.
        refreshView=null;
        super.onDestroy();
    }
    //页面起始点统计
    @Override
    public void onResume() {
        super.onResume();
        // The page start and page end calls use the class name as the page name so the analytics
        // library can pair them.
        MobclickAgent.onPageStart("ContainerRecycleFragment"); //统计页面
    }

    //页面结束点统计
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ContainerRecycleFragment");
    }





    /**
     * Declared as an inner class so that convert can read the fragment's isOnLine flag.
     */
    class WebItemAdapter extends HeaderFooterRecyclerAdapter<String>{
        protected WebItemAdapter(Context context, List<String> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, String item) {
            ProgressBarWebView webView = (ProgressBarWebView) holder.findViewById(R.id.item_webView);
            // When offline, the web view may load only from its cache. When online, the cache mode
            // is left unchanged.
            if(!isOnLine){
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }

            System.out.println("item"+item);
            // Loads the row's single URL, the chapter page passed in the arguments.
            webView.loadUrl(item);
        }
    }
}
