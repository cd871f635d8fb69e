/*
 * Shows one article whose fields arrive as intent extras: its HTML content is rendered in a
 * WebView and the toolbar title is picked from a type extra. The toolbar offers back, share and a
 * like checkbox. Toggling the checkbox sends a like or unlike request keyed by the user_id extra.
 * Sharing builds a link that carries that same id.
 */
package com.melridex.ddandroid.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.umeng.ShareManager;

import java.text.SimpleDateFormat;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecommendArticleActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    private WebView webView;
    private ImageView shareButton;
    private ImageView backButton;
    private CheckBox likeCheckBox;
    private TextView titleView;

    String titleName;
    /**
     * Id sent with each like request and placed in the share link; 0 when the extra is absent.
     */
    int userId;
    @Override
    protected void initData() {
        Intent mIntent = getIntent();
        userId = mIntent.getIntExtra("user_id", 0);
        titleName = mIntent.getStringExtra("title_name");
        String author = mIntent.getStringExtra("author");
        int create_time = mIntent.getIntExtra("create_time", 0);
        String content = mIntent.getStringExtra("content");
        // Defaults to 1, which selects the first title below; any other value selects the second.
        int type = mIntent.getIntExtra("type",1);

        // Formats dates as year.month.day; create_time is multiplied by 1000 before formatting,
        // treating it as seconds.
        SimpleDateFormat simple = new SimpleDateFormat("yyyy.MM.dd");
        String createTime = "更新：" + simple.format(create_time*1000);

        if(type == 1) {
            titleView.setText("发现留学");
        }else {
            titleView.setText("热门文章");
        }
        // Content is loaded as UTF-8 HTML with no base URL, so relative links in it have nothing
        // to resolve against.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(this);
        likeCheckBox.setOnCheckedChangeListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_recommend_toolbar_back);
        likeCheckBox =(CheckBox) findViewById(R.id.cb_recommend_toolbar_zan);
        shareButton = (ImageView) findViewById(R.id.iv_recommend_toolbar_share);
        titleView = (TextView) findViewById(R.id.tv_recommend_toolbar_title);
        webView = (WebView) findViewById(R.id.web_recommend_article);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_recommend_article;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_recommend_toolbar_back:
                finish();
                break;
            case R.id.iv_recommend_toolbar_share:
                // The article title serves as both share title and share text, and the link
                // carries userId with page fixed at 1.
                ShareManager.getInstance(this).setShared(RecommendArticleActivity.this, titleName, titleName, "http://production.app-host.example:8081/guidemark.html?id="+userId+"&page=1", null);
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        //1-点赞；-1-取消点赞
        ApiClient.getInstance().setzen(userId, isChecked ? 1 : -1, new Callback<ResponseModel<String>>() {
            @Override
            public void success(ResponseModel<String> stringResponseModel, Response response) {
                // Success re-applies the state the user chose; a network failure does nothing, so
                // the box keeps the user's state.
                if (stringResponseModel.errNo == 0) {
                    likeCheckBox.setChecked(isChecked);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }
}
