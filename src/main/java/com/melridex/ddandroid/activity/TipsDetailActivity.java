/*
 * Shows one stored or downloaded guide as a series of pages, one fragment per page, with a
 * right-hand drawer listing page titles. onCreate reads the guide id, builds the views, then fills
 * three parallel lists (titles, online URLs, download URLs) either from the local greenDAO row or
 * from the API callback. The lists are indexed together by currentPage, which loadPage, the
 * drawer, the item click handler and the pull broadcast receiver all read or move. Like state
 * lives in zanStatus and is flipped only after the server accepts the change.
 */
package com.melridex.ddandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.CatalogAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.app.DDApplication;
import com.melridex.ddandroid.broadcastReceiver.UpdateDataReceiver;
import com.melridex.ddandroid.enumClass.PullStyle;
import com.melridex.ddandroid.fragment.ContainerRecycleFragment;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.TipsDetailModel;
import com.melridex.ddandroid.umeng.ShareManager;
import com.melridex.ddandroid.utils.ToastUtils;
import com.melridex.ddandroid.view.CustomDrawerLayout;
import com.example.junweiup.greendaodem.Tips;
import com.example.junweiup.greendaodem.TipsDao;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.query.Query;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TipsDetailActivity extends AppCompatActivity implements DrawerLayout.DrawerListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private PullStyle pullStyle;

    private CustomDrawerLayout drawerLayout;
    private RelativeLayout contentLayout;
    private ListView listView;
    private TextView pageCountText;
    private TextView titleView;
    private TextView likeView;
    private ArrayList<String> subTitles;
    private TextView downloadView;
    private TextView updateView;

    private ArrayList<String> pageUrls;
    private ArrayList<String> offlinePageUrls;
    private TextView toolbarTitle;
    private int tipsId;
    private String imageUrl;//图片地址

    private String title;
    private int currentPage;
    private String currentUrlPrefix;
    private TipsDetailModel detailModel;

    private UpdateDataReceiver updateReceiver;
    private ContainerRecycleFragment pageFragment;
    private ImageView coverImage;
    private Boolean isOnline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The setup order matters: the title must be read before the toolbar shows it, views must
        // be found before listeners are bound, and initData writes into those views.
        setContentView(R.layout.activity_tips_detail);
        readIntentExtras();
        initToolbar();
        initViews();
        bindListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered in initData, so it is null only if onCreate stopped before
        // reaching it.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
        super.onDestroy();
    }

    protected void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // Without extras tipsId stays 0 and title stays null, so the local lookup and the API
        // request run for id 0.
        if (bundle != null) {
            tipsId = bundle.getInt("id");
            title = bundle.getString("title");
            headerUrl = bundle.getString("headerUrl");
            guidemarkId = bundle.getInt("guidemark_id");
        }
    }

    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The built-in title is blanked because the centred toolbar_title view carries the text
        // instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(
                R.id.collapsing_toolbar);
        collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.CENTER_HORIZONTAL);
        collapsingToolbarLayout.setExpandedTitleGravity(Gravity.CENTER_HORIZONTAL);

        View backBtn = findViewById(R.id.toobar_back);
        backBtn.setOnClickListener(this);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);

        coverImage = (ImageView) findViewById(R.id.toobar_bg);
    }

    protected void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.rl_show_content);
        pageCountText = (TextView) findViewById(R.id.tv_contentNum);
        drawerLayout = (CustomDrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer stays locked shut until showPager unlocks it, so an empty page list cannot be
        // opened.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        listView = (ListView) findViewById(R.id.lv_contentList);
        titleView = (TextView) findViewById(R.id.tv_title);
        likeView = (TextView) findViewById(R.id.tv_zan_num);
        downloadView = (TextView) findViewById(R.id.tv_download_num);
        updateView = (TextView) findViewById(R.id.genxin);
        shareButton = (ImageButton) findViewById(R.id.imgBtn_strategy_share);
        zanCheckBox = (CheckBox) findViewById(R.id.imgBtn_strategy_zan);
    }

    protected void bindListeners() {
        contentLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        zanCheckBox.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        drawerLayout.setDrawerListener(this);
    }

    protected void initData() {
        // The lists are created here, before either loader fills them, and are never replaced
        // afterwards, so each index refers to the same page in all three.
        pageUrls = new ArrayList<>();
        subTitles = new ArrayList<>();
        offlinePageUrls = new ArrayList<>();
        // A guide counts as online only when no stored row exists for tipsId; a stored copy always
        // takes priority over the network.
        isOnline = hasNoLocalData();
        if (isOnline) {
            loadRemoteData();
        } else {
            // The local path fills the lists at once, while the remote path fills them later in
            // the API callback, so no page is shown until that reply arrives.
            loadLocalData();
        }
        updateReceiver = new UpdateDataReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    pullStyle = (PullStyle) bundle.getSerializable("pullType");
                    // A PULL_DOWN broadcast steps back one page and any other pull style steps
                    // forward one. loadPage ignores an index outside the page list, and the
                    // counter is then brought back to the first or last page.
                    currentPage += pullStyle == PullStyle.PULL_DOWN ? -1 : 1;
                }
                // A broadcast without extras keeps currentPage and the previous pull style and
                // reloads that same page.
                loadPage(currentPage, pullStyle);
                // Example: on page index 2 of 3, a pull up moves the counter to 3, loadPage
                // ignores it, and the clamp sets it back to 2; with an empty list, min gives -1
                // and max lifts it to 0.
                currentPage = Math.max(0, Math.min(currentPage, pageUrls.size() - 1));
            }
        };
        registerReceiver(updateReceiver, new IntentFilter("action_replace_fragment"));
    }

    private void loadLocalData() {
        Query<Tips> tipsQuery = getTipsDao().queryBuilder().where(TipsDao.Properties.TipsId.eq(tipsId)).build();
        // Index 0 is safe here because this method runs only after hasNoLocalData found at least
        // one row.
        tips = tipsQuery.list().get(0);
        for (int i = 0; i < tipsQuery.list().size(); i++) {
            Tips tips = tipsQuery.list().get(i);
            System.out.println("cbStrategyZan" + tips.getCbStrategyZan());
        }
        // Titles and page URLs are stored as JSON string arrays and parsed back here; both URL
        // lists get the same entries, so online and offline lookups return the same address.
        List<String> binding = JSON.parseArray(tips.getSubTitles(), String.class);
        subTitles.addAll(binding);
        List<String> list = JSON.parseArray(tips.getTvDownLoadSubUrls(), String.class);
        pageUrls.addAll(list);
        offlinePageUrls.addAll(list);
        toolbarTitle.setText(tips.getTitle());
        likeView.setText(tips.getLikecount());
        downloadView.setText(tips.getCollect_count());
        updateView.setText(tips.getDate());
        imageUrl = tips.getCacheImageUrl();
        ImageLoader.getInstance().displayImage(imageUrl, coverImage);
        // The like state comes from the stored row, so an offline like persists between visits.
        zanStatus = tips.getCbStrategyZan();
        zanCheckBox.setChecked(zanStatus);
        showPager();
    }

    protected void loadRemoteData() {
        ApiClient.getInstance().getTipsDetailPage(tipsId, new Callback<ResponseModel<TipsDetailModel>>() {
            @Override
            public void success(ResponseModel<TipsDetailModel> tipsDetailModelResponseModel, Response response) {
                detailModel = tipsDetailModelResponseModel.result;

                // A null result leaves the counters blank and the drawer locked, with no toast.
                if (detailModel != null) {
                    likeText = "赞：" + detailModel.likecount;
                    likeView.setText(likeText);
                    downloadText = "下载：" + detailModel.collect_count+"次";
                    downloadView.setText(downloadText);

                    // Integer division by 1048576 drops the fraction: 5,500,000 bytes gives "5MB".
                    sizeText = detailModel.size / 1048576L + "MB";

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    // The server date is in seconds and SimpleDateFormat takes milliseconds, hence
                    // the multiplication by 1000.
                    updateText ="更新："+sdf.format(detailModel.date * 1000L);
                    updateView.setText(updateText);
                    zanStatus = detailModel.likestatus;
                    zanCheckBox.setChecked(zanStatus);
                    bookDetail = detailModel.books;
                    imageUrl = detailModel.img_url;
                    ImageLoader.getInstance().displayImage(imageUrl, coverImage);

                    if (bookDetail != null) {
                        addPageContents(bookDetail.content);
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure nothing is filled in, so the drawer stays locked.
                ToastUtils.showToast(TipsDetailActivity.this, "加载数据失败，请重试");
            }
        });
    }

    private void addPageContents(ArrayList<TipsDetailModel.BookDetail.ContentDetail> pageContents) {
        if (pageContents != null) {
            for (TipsDetailModel.BookDetail.ContentDetail pageContent : pageContents) {
                // One title and two URLs are appended per entry; for tipsId 7 and subPage 3 both
                // URLs end in "id=7&page=3", one on the viewing page and one on the download
                // endpoint.
                subTitles.add(pageContent.subTitle);
                currentUrlPrefix = ApiClient.endpoint("http://production.tipshost.example:8081") + "/guidemark.html?";
                pageUrls.add(currentUrlPrefix + "id=" + tipsId + "&page=" + pageContent.subPage);
                currentUrlPrefix = ApiClient.endpoint("http://qa.tipshost.example:8080") + "/guide/downloadGuidemark?";
                offlinePageUrls.add(currentUrlPrefix+"id=" + tipsId + "&page=" + pageContent.subPage);
            }
            // showPager runs only when the content list exists; a null list leaves the activity
            // without pages.
            showPager();
        }
    }

    private void showPager() {
        // On first show currentPage is 0, so page 1 opens without an animation and the counter
        // reads "1/N".
        loadPage(currentPage, PullStyle.NO_PULL);
        listView.setAdapter(new CatalogAdapter(this, subTitles));
        pageCountText.setText(currentPage + 1 + "/" + pageUrls.size());
        contentLayout.setVisibility(View.VISIBLE);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    private void loadPage(int destPageId, PullStyle pullStyle) {

        // Indices outside the list are ignored here, which lets the receiver step past either end
        // and clamp afterwards.
        if (destPageId < pageUrls.size() && destPageId >= 0) {

            titleView.setText(subTitles.get(destPageId));
            pageFragment = new ContainerRecycleFragment();

            Bundle bundle = new Bundle();
            if (isOnline) {
                bundle.putString("PageUrl", pageUrls.get(destPageId));
            } else {
                bundle.putString("PageUrl", offlinePageUrls.get(destPageId));
            }
            // The total is taken from the download list, which always has the same length as
            // pageUrls.
            bundle.putInt("TotalCount", offlinePageUrls.size());
            bundle.putInt("PageId", destPageId);
            bundle.putBoolean("isOnLine",isOnline);
            pageFragment.setArguments(bundle);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            // PULL_UP slides the new page in from below; PULL_DOWN slides from above only on
            // Lollipop and later and is an instant swap on older systems.
            switch (pullStyle) {
                case PULL_UP:
                    ft.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
                    break;
                case PULL_DOWN:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ft.setCustomAnimations(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
                    }
                    break;
                case NO_PULL:
                    break;
                default:
                    break;
            }
            try {
                ft.replace(R.id.fm_container, pageFragment);
                // Committing with state loss allowed keeps a broadcast or network callback that
                // arrives after the state is saved from throwing.
                ft.commitAllowingStateLoss();
                // The counter changes only after the commit call returns without an exception, so
                // it stays on the old page if the swap fails.
                pageCountText.setText((destPageId + 1) + "/" + pageUrls.size());
            } catch (Exception e) {
                Log.e("exception", e.getMessage());
            }
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Content fades as the drawer opens: offset 0.25 gives alpha 0.75, and a fully open drawer
        // hides it.
        contentLayout.setAlpha(1 - slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        CatalogAdapter adapter = (CatalogAdapter) listView.getAdapter();
        // The catalog highlights and scrolls to the page being read each time the drawer opens,
        // since pulls change currentPage while it is closed.
        adapter.setSelectPos(currentPage);
        listView.smoothScrollToPosition(currentPage);
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CatalogAdapter adapter = (CatalogAdapter) listView.getAdapter();
        // Tapping the entry that is already selected does nothing and leaves the drawer open.
        if (position != adapter.getSelectPos()) {
            adapter.setSelectPos(position);
            drawerLayout.closeDrawer(Gravity.RIGHT);
            currentPage = position;
            loadPage(currentPage, PullStyle.NO_PULL);
        }
    }

    private Boolean hasNoLocalData() {
        Query<Tips> tipsQuery = getTipsDao().queryBuilder().where(TipsDao.Properties.TipsId.eq(tipsId)).build();
        // Returns true when the query finds no row, so true means the guide must be fetched
        // online.
        return tipsQuery.list().size() == 0;
    }

    /**
     * 获取本地攻略dao
     */
    private TipsDao getTipsDao() {
        return ((DDApplication) getApplicationContext()).getDaoSession().getTipsDao();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.toobar_back:
                finish();
                break;

            case R.id.rl_show_content:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.imgBtn_strategy_share:

                // Sharing waits until pages have loaded; the shared link always points to page 1
                // of this guide.
                if (offlinePageUrls != null && offlinePageUrls.size() > 0) {
                    ShareManager.getInstance(this).setShared(this, title, title, "http://production.tipshost.example:8081/guidemark.html?id=" + tipsId + "&page=1", imageUrl);
                }

                break;
            case R.id.imgBtn_strategy_zan:

                // A liked guide sends -1 to remove the like, otherwise 1 to add one.
                sendStrategy(zanStatus ? -1 : 1, tipsId);

                break;
        }
    }

    /**
     * StrategyZan is 1 to like and -1 to cancel a like. A failed or refused request leaves the
     * like state unchanged and puts the box back to it.
     */
    public void sendStrategy(int StrategyZan, int id) {
        //StrategyZan  1赞，-1取消
        ApiClient.getInstance().setzen(id, StrategyZan, new Callback<ResponseModel<String>>() {
            @Override
            public void success(ResponseModel<String> stringResponseModel, Response response) {
                if (stringResponseModel.errNo == 0) {

                    // errNo 0 means the server accepted the change, so the box and zanStatus both
                    // flip together.
                    zanCheckBox.setChecked(!zanStatus);
                    zanStatus = zanStatus ? false : true;
                    // Only the offline path writes the new flag back to the stored row, since tips
                    // is set only by loadLocalData.
                    if (!isOnline){//增加本地赞状态
                       tips.setCbStrategyZan(zanStatus);
                        getTipsDao().insertOrReplace(tips);
                    }
                } else {
                    // The tap has already toggled the box; it goes back to the kept state.
                    zanCheckBox.setChecked(zanStatus);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure restores the box to the last accepted state, the same as a
                // refusal.
                zanCheckBox.setChecked(zanStatus);
            }
        });
    }

    private CheckBox zanCheckBox;

    private ImageButton shareButton;
    /**
     * False until a loader reads the real state, so an early tap sends a like.
     */
    private Boolean zanStatus = false;
    private String likeText;
    private String downloadText;
    private String updateText;
    private String sizeText;

    private TipsDetailModel.BookDetail bookDetail;
    private String headerUrl;
    private int guidemarkId;
    /**
     * The stored row for this guide, kept so like changes can be written back to it.
     */
    private Tips tips;
}
