/*
 * Builds one page in a numbered sequence of school information pages from its arguments. It shows
 * rank, student count, location and a temperature above a web page loaded from the given URL.
 * readArguments must run before bindViews, because bindViews chooses the pull behaviour from the
 * page position that readArguments sets. Pulling down past the top or up past the bottom sends a
 * broadcast with the action "action_replace_fragment_scholl_info" and a pullType extra, leaving
 * the page change to whatever receives it. A pinned copy of the title is shown once the real title
 * scrolls up to it, checked on every scroll, touch and layout change.
 */
package com.melridex.ddandroid.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.app.DDApplication;
import com.melridex.ddandroid.enumClass.Page;
import com.melridex.ddandroid.enumClass.PullStyle;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.WeatherDetailModel;
import com.melridex.ddandroid.model.WeatherTodayModel;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.ScreenUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.melridex.ddandroid.view.CustomerNestedScrollView;
import com.melridex.ddandroid.view.ProgressBarWebView;
import com.melridex.ddandroid.view.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SchoolInfoFragment2 extends Fragment implements NestedScrollView.OnScrollChangeListener, View.OnClickListener, View.OnLayoutChangeListener, View.OnTouchListener, PullToRefreshLayout.RefreshListener
{
    private CustomerNestedScrollView nestedScrollView;

    private ProgressBarWebView webView;
    private TextView realTitle;
    private TextView fakeTitle;

    private TextView rankText;
    private TextView totalText;
    private TextView locationText;
    private TextView weatherText;
    private LinearLayout rankLayout;
    private LinearLayout locationLayout;
    private LinearLayout totalDataLayout;
    private LinearLayout weatherLayout;
    private PullToRefreshLayout refreshLayout;
    private LinearLayout itemWholeLayout;

    /**
     * Reused buffers for getLocationOnScreen; index 1 holds the on-screen y that
     * updateTitleVisibility compares.
     */
    private int[] realTitleLocation = new int[2];
    private int[] fakeTitleLocation = new int[2];

    /**
     * Position of this page in the sequence, set by readArguments from PageId and TotalCount.
     */
    private Page page;

    private String rank;
    private String peopleNum;
    private String cityLocation;
    private int pageId;
    private String pageUrl;
    private String schoolName;
    private String subTitle;
    private String latitudeText;
    private String longitudeText;
    /**
     * Parsed from the coordinate strings for the map screen; stays 0 when parsing fails before a
     * value is assigned.
     */
    private float latitudeValue;
    private float longitudeValue;
    private int schoolId;

    private String climateDescribe;

    private String state;

    /**
     * One intent is reused for both pull directions; each pull overwrites its pullType extra
     * before sending.
     */
    private Intent broadcastIntent;

    //天气
    private WeatherTodayModel weatherToday;
    private WeatherDetailModel weatherDetail;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        broadcastIntent = new Intent();
        broadcastIntent.setAction("action_replace_fragment_scholl_info");

        View view = View.inflate(getContext(), R.layout.layout_fragment_container_school_info, null);
        readArguments();
        bindViews(view);
        setListeners();
        initContent();

        return view;
    }

    private void readArguments()
    {
        Bundle arguments = getArguments();

        if (arguments != null)
        {
            pageUrl = arguments.getString("PageUrl");
            subTitle = arguments.getString("subTitle");

            int pagesCount = arguments.getInt("TotalCount");
            rank = arguments.getString("rank");
            cityLocation = arguments.getString("cityLocation");
            peopleNum = arguments.getString("peopleNum");
            pageId = arguments.getInt("PageId");
            schoolId = arguments.getInt("schoolId");
            schoolName = arguments.getString("schoolName");

            latitudeText = arguments.getString("latitude");
            longitudeText = arguments.getString("longitude");
            climateDescribe = arguments.getString("climateDescribe");
            state = arguments.getString("state");

            // First match wins: pageId 0 is FirstPage even when TotalCount is 1. With TotalCount
            // 5, pageId 4 is LastPage and 1 to 3 are CenterPage.
            if (pageId == 0)
            {
                page = Page.FirstPage;
            }
            else if (pageId == pagesCount - 1)
            {
                page = Page.LastPage;
            }
            else
            {
                page = Page.CenterPage;
            }
        }

        // A missing or non-numeric coordinate makes parseFloat throw, and the exception is caught.
        // If latitude parses but longitude fails, only latitude is updated.
        try
        {
            latitudeValue = Float.parseFloat(latitudeText);
            longitudeValue = Float.parseFloat(longitudeText);
        }
        catch (Exception e)
        {}

        // The weather request starts here, before bindViews; its result is applied later in the
        // callback through showTemperature.
        loadWeather(schoolId+"");
    }

    private void bindViews(View view)
    {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptf_detail);
        nestedScrollView = (CustomerNestedScrollView) view.findViewById(R.id.nestScrollView);
        webView = (ProgressBarWebView) view.findViewById(R.id.webView);
        realTitle = (TextView) view.findViewById(R.id.tv_real_title);
        fakeTitle = (TextView) view.findViewById(R.id.tv_fake_title);

        View llHead = view.findViewById(R.id.ll_head);
        rankText = (TextView) view.findViewById(R.id.tv_rank);
        totalText = (TextView) view.findViewById(R.id.tv_total);
        locationText = (TextView) view.findViewById(R.id.tv_location);
        weatherText = (TextView) view.findViewById(R.id.tv_weather);
        rankLayout = (LinearLayout) view.findViewById(R.id.ll_rank);
        locationLayout = (LinearLayout) view.findViewById(R.id.ll_location);
        totalDataLayout = (LinearLayout) view.findViewById(R.id.ll_total_data);
        weatherLayout = (LinearLayout) view.findViewById(R.id.ll_weather);
        itemWholeLayout = (LinearLayout) view.findViewById(R.id.ll_item_whole);

        // The first page disables pull-down and shows the head, and the last page disables
        // pull-up. A center page keeps both directions.
        switch (page)
        {
            case FirstPage:
                nestedScrollView.setCanRefresh(false);
                llHead.setVisibility(View.VISIBLE);
                break;
            case LastPage:
                nestedScrollView.setCanLoadMore(false);
                break;
        }
    }

    private void setListeners()
    {
        refreshLayout.setOnRefreshListener(this);
        nestedScrollView.setOnScrollChangeListener(this);
        nestedScrollView.setOnTouchListener(this);
        // Layout changes also move the real title, so they rerun the title check along with scroll
        // and touch.
        nestedScrollView.addOnLayoutChangeListener(this);

        rankLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        weatherLayout.setOnClickListener(this);
        totalDataLayout.setOnClickListener(this);
    }

    private void updateTitleVisibility()
    {
        realTitle.getLocationOnScreen(realTitleLocation);
        fakeTitle.getLocationOnScreen(fakeTitleLocation);

        // A smaller y is higher on screen. Once the real title's top reaches or passes the fake
        // title's top, the fake one is shown; otherwise it is set INVISIBLE, which keeps its space
        // in the layout.
        if (realTitleLocation[1] <= fakeTitleLocation[1])
        {
            // Checking the current state first avoids setting the same visibility again on every
            // scroll event.
            if (fakeTitle.getVisibility() != View.VISIBLE)
            {
                fakeTitle.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (fakeTitle.getVisibility() == View.VISIBLE)
            {
                fakeTitle.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initContent()
    {
        Context context = DDApplication.getInstance().getApplicationContext();
        // Makes the item layout at least one screen tall, so even short content fills the scroll
        // area.
        itemWholeLayout.setMinimumHeight(ScreenUtils.getScreenHeight(context));

        setLoadWords();
        setInfoTexts();

        fakeTitle.setText(subTitle);
        realTitle.setText(subTitle);

        webView.setWebViewMargin(0);
        webView.loadUrl(pageUrl);
    }

    private void setLoadWords()
    {
        String lastLoadWord = "加载下一章内容";
        String firstLoadWord = "加载上一章内容";

        // The same label is passed for the first four states of each direction, with a separate
        // failure label last.
        refreshLayout.setLoadMoreWord(lastLoadWord, lastLoadWord, lastLoadWord, lastLoadWord,"加载失败");
        refreshLayout.setRefreshWords(firstLoadWord, firstLoadWord, firstLoadWord, firstLoadWord,"加载失败");
    }

    private void setInfoTexts()
    {
        rankText.setText(rank);
        totalText.setText(peopleNum);
        // Joins city and state with a comma, the same label the map click passes.
        locationText.setText(cityLocation + ", " + state);
    }

    private void loadWeather(String schoolId)
    {
        ApiClient.getInstance().getWeather(schoolId, new Callback<ResponseModel<WeatherDetailModel>>()
        {
            @Override
            public void success(ResponseModel<WeatherDetailModel> responseModel, Response response)
            {
                // weatherDetail is assigned whenever errNo is 0, even when result is null.
                // weatherToday and the temperature change only when a weather object is present
                // too.
                if (responseModel.errNo == 0)
                {
                    weatherDetail = responseModel.result;

                    if(weatherDetail != null && weatherDetail.weather != null)
                    {
                        weatherToday = weatherDetail.weather;
                        showTemperature(weatherToday);
                    }
                }
            }

            // On failure the weather text keeps whatever it showed before.
            @Override
            public void failure(RetrofitError error)
            {

            }
        });
    }

    /**
     * Shows the temperature only when the weather code is 200 and the main block exists, printing
     * the temp value as it is with °C appended. Otherwise the text is left unchanged.
     */
    public void showTemperature(WeatherTodayModel today)
    {
        if(today != null && today.cod == 200)
        {
            WeatherTodayModel.MainWeather main = today.main;

            if(main != null)
            {
                weatherText.setText(main.temp+"°C");
            }

        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
    {
        updateTitleVisibility();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        updateTitleVisibility();
        // Returning false leaves the touch unconsumed, so the scroll view still handles the
        // gesture after the title check.
        return false;
    }

    /**
     * Pull-down ends the refresh at once and then broadcasts PULL_DOWN. No loading happens in this
     * fragment; the page change is left to whatever receives the broadcast.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
    {
        //下拉,跳转到上一页
        refreshLayout.refreshFinish(0);
        broadcastIntent.putExtra("pullType", PullStyle.PULL_DOWN);
        getActivity().sendBroadcast(broadcastIntent);
    }

    /**
     * Pull-up mirrors onRefresh with PULL_UP, ending load-more before the broadcast.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
    {
        //上拉，跳转到下一页
        refreshLayout.loadmoreFinish(0);
        broadcastIntent.putExtra("pullType", PullStyle.PULL_UP);
        getActivity().sendBroadcast(broadcastIntent);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        updateTitleVisibility();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_rank:
                IntentNavigator.toSchoolRankActivity(getActivity(), schoolId, schoolName);
                break;
            case R.id.ll_location:
                // The map gets the parsed coordinates, which are 0 if parsing failed, plus the
                // same "city, state" label as the header.
                IntentNavigator.toHereMapActivity(getContext(), latitudeValue, longitudeValue, cityLocation+", "+state);
                break;
            case R.id.ll_weather:
                // The coordinate strings come only from the arguments. Without both, the weather
                // page is not opened and a toast asks the user to wait. weatherDetail may still be
                // null at this point; the weather page then loads it by the school id.
                if(latitudeText != null && longitudeText!= null)
                {
                    IntentNavigator.toWeatherActivity(getContext(), climateDescribe, latitudeText, longitudeText, cityLocation, weatherDetail, schoolId);
                }
                else
                {
                    ToastUtils.showToast(getActivity(), "请等待数据加载完全");
                }
                break;
            case R.id.ll_total_data:
                IntentNavigator.toSchoolCountActivity(getContext(), schoolId, schoolName);
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same name.
        MobclickAgent.onPageStart("ContainerSchoolInfoFragment");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("ContainerSchoolInfoFragment");
    }
}
