/*
 * Shows the introduction page for one tips item picked by the "id" intent extra, lets the user
 * like it, share it, download its pages for offline reading, or open the saved copy. loadTipsInfo
 * fills the views and keeps title, image URLs, guidemark id and like state in fields that sharing,
 * reading and the saved record read later. A download runs loadTipsDetail, then addPageContents,
 * then startDownload, and on success inserts a Tips row through the DAO. A download lock held in
 * PreferenceUtils stops a second download while one runs. isNewTips decides once, at creation,
 * whether the download or the read control is shown.
 */
package com.melridex.ddandroid.activity;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.TipsAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.app.DDApplication;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.TipsDetailModel;
import com.melridex.ddandroid.model.TipsIntroduceModel;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.melridex.ddandroid.utils.WebViewDownloader;
import com.melridex.ddandroid.pullRefresh.RecycleView.DividerItemDecoration;
import com.melridex.ddandroid.umeng.ShareManager;
import com.melridex.ddandroid.view.CircleImageView;
import com.melridex.ddandroid.view.ProgressBar.RoundCornerProgressBar;
import com.example.junweiup.greendaodem.Tips;
import com.example.junweiup.greendaodem.TipsDao;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.query.Query;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click listener for every control on the page, so onClick dispatches on the view id.
 */
public class TipsIntroduceActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Replaced in loadIntentId; when the intent has no "id" extra the same default stays.
     */
    private int tipsId=63;

    private RecyclerView recyclerView;
    private ImageButton shareButton;
    private LinearLayout readLayout,downloadingLayout,lineDownload;
    private CheckBox zanCheckBox;
    private ImageView coverImage;

    private RoundCornerProgressBar downloadProgress;
    private TipsAdapter adapter;
    private TextView introContent;
    private CircleImageView authorHead;
    private TextView authorName;
    private TextView authorContent;
    private TextView toolbarTitle;
    private TextView downloadText;
    private TextView updatedText;
    private TextView zanText;
    private String imageUrl;
    private String bookImageUrl;
    private String title;
    /**
     * Comes from the introduction response and is passed on when opening the reader, so it is zero
     * until loadTipsInfo succeeds.
     */
    private int guidemarkId;

    private String likeText;
    private String downloadCountText;
    private String sizeText;
    private String dateText;
    /**
     * Mirrors the server's like state and picks the sign sent by sendStrategy; the check box
     * itself is set only from this value.
     */
    private Boolean likeStatus = false;
    private int likeCount;
    private int downloadCount;


    /**
     * loadIntentId must run before setupList because the saved-copy query and both requests use
     * tipsId, and bindViews must run before the listener and list setup because they use the view
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips_introduce);
        loadIntentId();


        setupToolbar();
        bindViews();
        setClickListeners();
        initCookies();
        setupList();
    }

    /**
     * CookieSyncManager is created before CookieManager is used; session cookies are cleared and
     * the stored cookie is set for the login URL, so web views in this process send it to that
     * host.
     */
    private void initCookies() {
        CookieSyncManager.createInstance(TipsIntroduceActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(ApiClient.endpoint("http://qa.guides.example:8080") + "/app/login", PreferenceUtils.getCookie());
        CookieSyncManager.getInstance().sync();
    }

    private void loadIntentId() {
        tipsId=getIntent().getIntExtra("id",63);

    }

    /**
     * Clears the download lock on entry, then shows the read control when a saved copy exists and
     * the download control otherwise, before the introduction is requested.
     */
    private void setupList() {
        PreferenceUtils.setdownloadlock(false);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter=new TipsAdapter(this);
        recyclerView.setAdapter(adapter);
        // Already downloaded tips can be read directly, otherwise offer the download
        if (isNewTips()){
            lineDownload.setVisibility(View.VISIBLE);
        }else {
            readLayout.setVisibility(View.VISIBLE);
        }

        loadTipsInfo();

    }

    /**
     * On success with errNo 0 the views and fields are filled; any other errNo or a network
     * failure leaves the page as laid out.
     */
    private void loadTipsInfo() {
        ApiClient.getInstance().getguid(tipsId, new Callback<ResponseModel<TipsIntroduceModel>>() {
            @Override
            public void success(ResponseModel<TipsIntroduceModel> stringResponseModel, Response response) {
                if (stringResponseModel.errNo==0){
                    imageUrl=stringResponseModel.result.img_url;
                    bookImageUrl=stringResponseModel.result.bookimg_url;
                    ImageLoader.getInstance().displayImage(stringResponseModel.result.img_url,coverImage);
                    ImageLoader.getInstance().displayImage(stringResponseModel.result.author_img,authorHead);
                    title=stringResponseModel.result.name;
                    toolbarTitle.setText(title);
                    guidemarkId=stringResponseModel.result.guidemark_id;
                    if (stringResponseModel.result.book_profile!=null){
                        introContent.setText(stringResponseModel.result.book_profile);
                    }
                    if (stringResponseModel.result.author_name!=null){
                        authorName.setText(stringResponseModel.result.author_name);
                    }
                    if (stringResponseModel.result.author_profile!=null){
                        authorContent.setText(stringResponseModel.result.author_profile);
                    }
                    if (stringResponseModel.result.likeBookList!=null){
                        adapter.bindDatas(stringResponseModel.result.likeBookList);
                    }
                    likeCount=stringResponseModel.result.likecount;
                    downloadCount=stringResponseModel.result.download_count;
                    zanText.setText(String.format("赞:%d", stringResponseModel.result.likecount));
                    downloadText.setText(String.format("下载:%d次",stringResponseModel.result.download_count));
                    // The server date is in seconds, so it is scaled to milliseconds;
                    // 1,500,000,000 becomes 1,500,000,000,000 and %tF prints it as year-month-day.
                    Date date=new Date(stringResponseModel.result.date * 1000L);
                    updatedText.setText(String.format("更新:%tF",date));
                    // The kept state and the check box start out equal, which sendStrategy relies
                    // on when it restores the box.
                    likeStatus=stringResponseModel.result.likestatus;
                    zanCheckBox.setChecked(stringResponseModel.result.likestatus);

                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void setClickListeners() {
        shareButton.setOnClickListener(this);
        zanCheckBox.setOnClickListener(this);
        lineDownload.setOnClickListener(this);
        downloadingLayout.setOnClickListener(this);
        readLayout.setOnClickListener(this);

    }

    private void bindViews() {
        shareButton= (ImageButton) findViewById(R.id.imgBtn_strategy_share);
        zanCheckBox= (CheckBox) findViewById(R.id.cb_tips_introduce_zan);
        lineDownload= (LinearLayout) findViewById(R.id.Line_download);
        downloadingLayout= (LinearLayout) findViewById(R.id.Line_downloading);
        readLayout= (LinearLayout) findViewById(R.id.Line_read);
        coverImage= (ImageView) findViewById(R.id.toobar_bg);
        introContent= (TextView) findViewById(R.id.tv_introduce_content);
        authorHead= (CircleImageView) findViewById(R.id.cicle_head);
        authorName= (TextView) findViewById(R.id.tv_authr_name);
        authorContent= (TextView) findViewById(R.id.tv_author_content);
        toolbarTitle= (TextView) findViewById(R.id.toolbar_title);
        recyclerView= (RecyclerView) findViewById(R.id.listView);
        downloadText= (TextView) findViewById(R.id.tx_totalsize);
        updatedText= (TextView) findViewById(R.id.tx_updated);
        zanText= (TextView) findViewById(R.id.tx_zan);
        downloadProgress= (RoundCornerProgressBar) findViewById(R.id.pb_download_zanting);
    }

    /**
     * The toolbar title is emptied so only the centered toolbarTitle text shows the item name.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        CollapsingToolbarLayout collapsingToolbarLayout= (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.CENTER_HORIZONTAL);
        collapsingToolbarLayout.setExpandedTitleGravity(Gravity.CENTER_HORIZONTAL);
        View backBtn = findViewById(R.id.toobar_back);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toobar_back:
                finish();
                break;
            case R.id.imgBtn_strategy_share:
                // Uses title for both share title and text and imageUrl as the picture; before
                // loadTipsInfo succeeds both are still null.
                ShareManager.getInstance(this)
                        .setShared(this, title, title, "http://share.guides.example:8081/guidemark.html?id=" + tipsId + "&page=1"
                                , imageUrl);
                break;
            case R.id.cb_tips_introduce_zan:
                // Sends -1 when already liked and 1 otherwise; for example an unliked item with 10
                // likes sends 1 and, on success, shows 11.
                sendStrategy(likeStatus?-1:1,tipsId);
                break;
            case R.id.Line_download:
                // While the lock is set another download is refused with a toast; otherwise the
                // shown count is raised locally at once and the lock is taken before the detail
                // request.
                if (PreferenceUtils.getdownloadlock()){
                    ToastUtils.showToast(TipsIntroduceActivity.this,"已有下载任务请稍后~");
                }else {
                    downloadText.setText(String.format("下载:%d次",++downloadCount));
                    PreferenceUtils.setdownloadlock(true);
                    loadTipsDetail();
                }
                break;
            case R.id.Line_read:
                // Opens the reader with the fields from loadTipsInfo; this control is shown only
                // once a saved copy exists or a download has just succeeded.
                IntentNavigator.toTipsDetailActivity(TipsIntroduceActivity.this,tipsId,title,bookImageUrl,guidemarkId);
                break;
        }

    }
    /**
     * Flips likeStatus and the count only after the server answers with errNo 0, so a failed
     * request leaves the count untouched.
     */
    public void sendStrategy(int StrategyZan,int id){
        ApiClient.getInstance().setzen(id, StrategyZan, new Callback<ResponseModel<String>>() {
            @Override
            public void success(ResponseModel<String> stringResponseModel, Response response) {
                if (stringResponseModel.errNo==0){
                    zanCheckBox.setChecked(!likeStatus);
                    likeStatus=!likeStatus;
                    if (likeStatus){
                        zanText.setText(String.format("赞:%d", ++likeCount));
                    }else {
                        zanText.setText(String.format("赞:%d", --likeCount));

                    }
                } else {
                    // The tap has already toggled the box; it goes back to the kept state.
                    zanCheckBox.setChecked(likeStatus);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                zanCheckBox.setChecked(likeStatus);
            }
        });
    }
    /**
     * Builds the texts stored with the saved copy, then hands the page list to addPageContents;
     * when books or content is null it returns without starting a download.
     */
    private void loadTipsDetail(){
        ApiClient.getInstance().getTipsDetailPage(tipsId,new Callback<ResponseModel<TipsDetailModel>>() {
            @Override
            public void success(ResponseModel<TipsDetailModel> tipsDetailModelResponseModel, Response response) {
                TipsDetailModel detail = tipsDetailModelResponseModel.result;
                if (detail == null) {
                    // A refused request frees the download as a failed one does.
                    ToastUtils.showToast(TipsIntroduceActivity.this,"加载数据失败，请重试");
                    PreferenceUtils.setdownloadlock(false);
                    return;
                }
                likeText="赞："+ detail.likecount;
                downloadCountText="下载："+detail.collect_count+"次";
                // Divides the byte size by 1024*1024 to express it in megabytes.
                sizeText= detail.size/(1024*1024)+"MB";
                SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
                dateText="更新："+simple.format(Long.valueOf(detail.date * 1000));
                TipsDetailModel.BookDetail books = detail.books;
                if (books == null) {
                    return;
                }
                ArrayList<TipsDetailModel.BookDetail.ContentDetail> contents = books.content;
                if (contents!=null){
                    addPageContents(contents);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(TipsIntroduceActivity.this,"加载数据失败，请重试");
                PreferenceUtils.setdownloadlock(false);
            }
        });
    }
    /**
     * Filled together by addPageContents, so the subtitle at each index belongs to the page URL at
     * the same index; both are stored as JSON in the saved record.
     */
    ArrayList<String> subTitles=new ArrayList<>();
    ArrayList<String> pageUrls=new ArrayList<>();

    private void addPageContents(ArrayList<TipsDetailModel.BookDetail.ContentDetail> contents) {
        if (contents==null){
            return;
        }
        // A download that failed before leaves its pages here; they are replaced, not added to.
        subTitles.clear();
        pageUrls.clear();
        for (TipsDetailModel.BookDetail.ContentDetail contentDetail: contents){
            subTitles.add(contentDetail.subTitle);
            // Each page URL carries the tips id and that entry's subPage, one URL per content
            // entry in list order.
            String url=ApiClient.endpoint("http://qa.guides.example:8080") + "/guide/downloadGuidemark?";
            pageUrls.add(url + "id=" + tipsId + "&page=" + contentDetail.subPage);

        }
        startDownload();
    }

    /**
     * Swaps the download control for the progress view and sets the bar's maximum to the page
     * count, so progress(currentpage) fills it page by page.
     */
    private  void startDownload(){
        lineDownload.setVisibility(View.GONE);
        downloadingLayout.setVisibility(View.VISIBLE);
        downloadProgress.setMax(pageUrls.size());
        WebViewDownloader downloader= WebViewDownloader.getInstance(this);
        downloader.downloadUrl(pageUrls);
        downloader.getDownloadProgress(new WebViewDownloader.DownloadProgress() {
            @Override
            public void progress(int currentpage) {
                downloadProgress.setProgress(currentpage);
            }

            @Override
            public void succeed() {
                // The lock is released before the record is written, then the read control
                // replaces the progress view.
                PreferenceUtils.setdownloadlock(false);
                // Saves title, the serialized subtitle and URL lists, the texts from
                // loadTipsDetail and the fields from loadTipsInfo under this tipsId, which
                // isNewTips later finds.
                Tips note = new Tips(null, title, JSON.toJSONString(subTitles), JSON.toJSONString(pageUrls), likeText, downloadCountText, sizeText, dateText, imageUrl, likeStatus, tipsId, guidemarkId,bookImageUrl);
                getTipsDao().insert(note);
                downloadingLayout.setVisibility(View.GONE);
                readLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void error() {
                // Releases the lock and restores the download control so the user can try again.
                PreferenceUtils.setdownloadlock(false);
                lineDownload.setVisibility(View.VISIBLE);
                downloadingLayout.setVisibility(View.GONE);
                ToastUtils.showToast(TipsIntroduceActivity.this, "您的网络不太稳定哦");
            }
        });

    }

    /**
     * Needs the application object to be a DDApplication, since the DAO session is taken from it.
     */
    private TipsDao getTipsDao() {
        return ((DDApplication) getApplicationContext()).getDaoSession().getTipsDao();
    }


    /**
     * True when no saved Tips row has this tipsId.
     */
    private Boolean isNewTips() {
        Query<Tips> query = getTipsDao().queryBuilder().where(TipsDao.Properties.TipsId.eq(tipsId)).build();
        if (query.list().size()==0){
             return true;
        }else {
            return false;
        }
    }


}
