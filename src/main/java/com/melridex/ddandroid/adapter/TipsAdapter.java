/*
 * Lists downloadable tips in a RecyclerView and downloads one on request. Each bind queries the
 * greenDAO Tips table to choose between the download button and the done icon. A click on the
 * button takes a shared download lock kept in PreferenceUtils and fetches the tip's detail through
 * ApiClient. It then builds one page URL per content entry and passes the URLs to
 * WebViewDownloader, whose progress drives the row's bar. On success it inserts a Tips row and
 * releases the lock. The error and failure paths also release the lock and show the button again.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melridex.ddandroid.R;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.app.DDApplication;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.TipsDetailModel;
import com.melridex.ddandroid.model.TipsIntroduceModel;
import com.melridex.ddandroid.utils.DateUtils;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.melridex.ddandroid.utils.WebViewDownloader;
import com.melridex.ddandroid.view.ProgressBar.RoundCornerProgressBar;
import com.example.junweiup.greendaodem.Tips;
import com.example.junweiup.greendaodem.TipsDao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 我的下载 - 贴士
 */
public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.TipsViewHolder> {

    private Context context;
    /**
     * Only grows. bindDatas appends, so binding the same data twice shows every tip twice.
     */
    private ArrayList<TipsIntroduceModel.LikeBookListBean> likeBooks = new ArrayList<>();

    public TipsAdapter(Context context) {
        this.context = context;
    }

    public void bindDatas(List<TipsIntroduceModel.LikeBookListBean> data) {
        likeBooks.addAll(data);
        notifyDataSetChanged();
    }

    private PicChoiceAdapter.OnPicItemClickListener itemClickListener;

    public void setOnItemClickLitener(PicChoiceAdapter.OnPicItemClickListener mOnItemClickLitener) {
        this.itemClickListener = mOnItemClickLitener;
    }

    @Override
    public TipsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TipsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tips_download, null));
    }

    @Override
    public void onBindViewHolder(final TipsViewHolder holder, final int position) {
        holder.nameText.setText(likeBooks.get(position).name);
        holder.tagText.setText(likeBooks.get(position).tag);
        // Divides the size by 1024 * 1024 and adds an M suffix to show megabytes.
        holder.sizeText.setText(likeBooks.get(position).size / (1024 * 1024) + "M");

        System.out.println("qqqqqq" + position + "TimeUtil" + likeBooks.get(position).date);

        // DateUtils turns the tip's date value into text, and the update suffix is added after it.
        holder.dateText.setText(DateUtils.getMillisecondToTime(likeBooks.get(position).date) + "更新");

        // Runs one database query on every bind. A tip already stored locally gets the done icon
        // in place of the download button; any other tip gets the button back, as the row may be
        // recycled.
        if (!isNotDownloaded(likeBooks.get(position).id)) {
            holder.downloadButton.setVisibility(View.GONE);
            holder.downloadingIcon.setVisibility(View.GONE);
            holder.downloadedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.downloadedIcon.setVisibility(View.GONE);
        }

        holder.downloadedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tip's introduce screen using the position captured at this bind. A
                // later bind of the row replaces this listener.
                IntentNavigator.toTipsIntroduceActivity(context, likeBooks.get(position).id);
            }
        });

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the database again at click time, because the tip may have been stored
                // since the row was bound.
                if (isNotDownloaded(likeBooks.get(position).id)) {
                    // The lock is one persisted flag for the whole app, so only one tip downloads
                    // at a time. A click on any other row only shows a toast.
                    if (PreferenceUtils.getdownloadlock()) {
                        ToastUtils.showToast(context, "已有下载任务请稍后~");
                    } else {
                        // Set before the network request, so a second click during the fetch is
                        // refused. succeed, error and failure each clear it.
                        PreferenceUtils.setdownloadlock(true);
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.downloadingIcon.setVisibility(View.VISIBLE);
                        startDownload();
                    }
                } else {
                    ToastUtils.showToast(context, "已经下载过");
                }
            }

            private void startDownload() {
                // The callback's fields gather values from the detail response. The later success
                // callback of the download reads them to build the Tips row.
                ApiClient.getInstance().getTipsDetailPage(likeBooks.get(position).id, new Callback<ResponseModel<TipsDetailModel>>() {
                    private String likecount;
                    private String img_url;
                    private String collect_count;
                    private Boolean likeStatus = false;
                    private String size;
                    private String date;
                    // Filled together, so index i of subTitles belongs to the page at index i of
                    // pageUrls.
                    ArrayList<String> subTitles = new ArrayList<String>();
                    ArrayList<String> pageUrls = new ArrayList<String>();

                    @Override
                    public void success(ResponseModel<TipsDetailModel> responseModel, Response response) {
                        TipsDetailModel tipsDetailModel = responseModel.result;
                        if (tipsDetailModel != null) {
                            likecount = "赞：" + tipsDetailModel.likecount;
                            img_url = tipsDetailModel.img_url;
                            collect_count = "下载：" + tipsDetailModel.collect_count + "次";
                            likeStatus = tipsDetailModel.likestatus;
                            size = (tipsDetailModel.size / (1024 * 1024)) + "MB";

                            SimpleDateFormat simple=new SimpleDateFormat("yyyy-MM-dd");
                            // The detail date is in seconds. Multiplying by 1000L gives
                            // milliseconds as a long, which SimpleDateFormat formats as
                            // year-month-day.
                            date="更新："+simple.format(new Long(tipsDetailModel.date*1000L));
                            TipsDetailModel.BookDetail books = tipsDetailModel.books;
                            if (books != null) {
                                // Pages are collected only when books is present. Otherwise
                                // pageUrls stays empty and the check below fails the load.
                                setRealData(books.content);
                            }
                        }
                        // Without a result, books or pages nothing is downloaded: end as a failed
                        // load, which clears the lock and gives the button back.
                        if (pageUrls.isEmpty()) {
                            failure(null);
                        }
                    }

                    private void setRealData(ArrayList<TipsDetailModel.BookDetail.ContentDetail> pageContents) {
                        if (pageContents != null && !pageContents.isEmpty()) {
                            for (TipsDetailModel.BookDetail.ContentDetail pageContent : pageContents) {
                                subTitles.add(pageContent.subTitle);
                                // Each URL is the base from ApiClient.endpoint plus the tip id and
                                // the page number, for example id 42 and page 3 give
                                // "id=42&page=3".
                                String baseUrl = ApiClient.endpoint("http://qa.guides.example:8080") + "/guide/downloadGuidemark?";
                                pageUrls.add(baseUrl + "id=" + likeBooks.get(position).id + "&page=" + pageContent.subPage);
                            }
                            // Reached only when at least one page URL was added.
                            downloadAllPager();
                        }
                    }

                    private void downloadAllPager() {
                        // The maximum is the page count. Each progress value is set as given, so
                        // with 4 pages the bar is full at 4.
                        holder.progressBar.setMax(pageUrls.size());
                        WebViewDownloader instance = WebViewDownloader.getInstance(context);
                        instance.downloadUrl(pageUrls);
                        instance.getDownloadProgress(new WebViewDownloader.DownloadProgress() {
                            @Override
                            public void progress(int i) {
                                holder.progressBar.setProgress(i);
                            }

                            @Override
                            public void succeed() {
                                PreferenceUtils.setdownloadlock(false);
                                // A null first argument leaves the key for greenDAO to assign on
                                // insert. The titles and URLs are stored as JSON strings, and the
                                // list fields (name, id, guidemark_id, cover URL) are kept next to
                                // the detail fields.
                                Tips note = new Tips(null, likeBooks.get(position).name, JSON.toJSONString(subTitles), JSON.toJSONString(pageUrls),
                                        likecount, collect_count, size, date, img_url, likeStatus, likeBooks.get(position).id, likeBooks.get(position).guidemark_id, likeBooks.get(position).img_url);
                                // After this insert, isNotDownloaded returns false for this id, so
                                // later binds show the done icon.
                                getTipsDao().insert(note);
                                holder.downloadingIcon.setVisibility(View.GONE);
                                holder.progressBar.setVisibility(View.GONE);
                                holder.downloadedIcon.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void error() {
                                // A failed page download releases the lock and puts the row back
                                // in its not-downloaded state.
                                PreferenceUtils.setdownloadlock(false);
                                holder.progressBar.setVisibility(View.GONE);
                                holder.downloadButton.setVisibility(View.VISIBLE);
                                holder.downloadingIcon.setVisibility(View.GONE);
                                ToastUtils.showToast(context, "您的网络不太稳定哦");
                            }
                        });
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Also called with null from success when no page URLs were built. The
                        // body does not read the error.
                        PreferenceUtils.setdownloadlock(false);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        holder.downloadingIcon.setVisibility(View.GONE);
                        ToastUtils.showToast(context, "加载数据失败，请重试");
                    }
                });
            }
        });

        // Requests the cover image on every bind.
        ImageLoader.getInstance().displayImage(likeBooks.get(position).img_url, holder.coverImage);
    }

    @Override
    public int getItemCount() {
        return likeBooks.size();
    }

    private TipsDao getTipsDao() {
        // The DAO comes from the application's DaoSession, so the context's application must be a
        // DDApplication. Every bind and click goes through here.
        return ((DDApplication) context.getApplicationContext()).getDaoSession().getTipsDao();
    }

    /**
     * true 表示本地数据库中还没有该贴士
     */
    private Boolean isNotDownloaded(int strategy_id) {
        // The tip counts as stored if any row has a matching TipsId. All matching rows are
        // loaded just to test for zero.
        de.greenrobot.dao.query.Query<Tips> query = getTipsDao().queryBuilder().where(TipsDao.Properties.TipsId.eq(strategy_id)).build();
        // Returns true only when no row matches. One or more matching rows mean the tip is already
        // stored.
        if (query.list().size() == 0)
            return true;
        else
            return false;
    }

    /**
     * Looks up each child view once per holder, so binds only set values.
     */
    public class TipsViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        ImageView downloadButton;
        ImageView downloadingIcon;
        ImageView downloadedIcon;
        RoundCornerProgressBar progressBar;
        TextView
                nameText,
                tagText,
                sizeText,
                dateText;

        public TipsViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.image);
            downloadButton = (ImageView) itemView.findViewById(R.id.item_download);
            downloadingIcon = (ImageView) itemView.findViewById(R.id.item_downloading);
            downloadedIcon = (ImageView) itemView.findViewById(R.id.item_download_success);
            progressBar = (RoundCornerProgressBar) itemView.findViewById(R.id.item_pb);
            nameText = (TextView) itemView.findViewById(R.id.tv_1);
            tagText = (TextView) itemView.findViewById(R.id.tv_2);
            sizeText = (TextView) itemView.findViewById(R.id.tv_3);
            dateText = (TextView) itemView.findViewById(R.id.tv_4);
        }
    }
}
