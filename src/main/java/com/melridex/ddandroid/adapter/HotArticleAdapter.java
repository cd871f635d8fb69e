/*
 * Lists hot articles in a RecyclerView, followed by one footer row that shows whether more data is
 * loading. getItemCount adds the footer after the articles, and getItemViewType marks the last
 * position as the footer. That makes onCreateViewHolder inflate the footer layout and
 * onBindViewHolder fill its text from moreStatus. Article rows get a picture loaded through
 * ImageLoader, a title, and a click that opens the article screen. Callers switch the footer text
 * through changeMoreStatus.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.HomeModel;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HotArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<HomeModel.HotArticle> articleList;
    private Context context;

    public HotArticleAdapter(Context mContext, List<HomeModel.HotArticle> hotArticleBeanList) {
        this.articleList = hotArticleBeanList;
        this.context = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // The view type comes from getItemViewType, so every position except the last gets an
        // article holder.
        if (viewType == type_item) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recommend_hot, parent, false);
            viewHolder = new HotArticleViewHolder(view);
        } else if (viewType == type_foot) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recommend_hot_foot, parent, false);
            viewHolder = new FootViewHolder(view);
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HotArticleViewHolder) {
            HotArticleViewHolder itemHolder = (HotArticleViewHolder) holder;
            HomeModel.HotArticle hotArticleBean = articleList.get(position);
            ImageLoader.getInstance().displayImage(hotArticleBean.getPicture_url(), itemHolder.picView);
            itemHolder.titleView.setText(hotArticleBean.getTitle_name());
            itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is rebuilt on each bind, so it opens the article at the
                    // position this row was last bound to.
                    IntentNavigator.toHotArticleActivity(context, articleList.get(position));
                }
            });
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footHolder = (FootViewHolder) holder;
            // Only the two known status values change the text; any other int leaves the footer
            // showing its earlier text.
            switch (moreStatus) {
                case TYPE_DEFAULT:
                    footHolder.footText.setText("已经到底了");
                    break;
                case TYPE_LOADING:
                    footHolder.footText.setText("正在加载更多数据...");
                    break;
            }
        }

    }


    @Override
    public int getItemCount() {
        // A null list gives no rows at all, not even the footer. Otherwise one row is added for
        // the footer: 5 articles give 6 rows, with positions 0 to 4 as articles and 5 as the
        // footer.
        return articleList == null ? 0 : articleList.size() + 1;
    }

    public static final int type_item = 0;
    public static final int type_foot = 1;

    @Override
    public int getItemViewType(int position) {
        // Position 5 of 6 rows gives 5 + 1 == 6, so it is the footer; positions 0 to 4 are items.
        return position + 1 == getItemCount() ? type_foot : type_item;
    }

    /**
     * The status constants are private, so callers pass the raw ints 0 (reached the end) or 1
     * (loading). The full refresh rebinds the footer with the new text.
     */
    public void changeMoreStatus(int status) {
        moreStatus = status;
        notifyDataSetChanged();
    }


    /******文章******/
    class HotArticleViewHolder extends RecyclerView.ViewHolder {
        public ImageView picView;
        public TextView titleView;
        public LinearLayout itemLayout;

        public HotArticleViewHolder(View itemView) {
            super(itemView);
            this.picView = (ImageView) itemView.findViewById(R.id.iv_item_recommend_pic);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_item_recommend_title);
            this.itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_recommend_hot);
        }
    }

    /*******加载更多*******/
    class FootViewHolder extends RecyclerView.ViewHolder {
        public TextView footText;

        public FootViewHolder(View itemView) {
            super(itemView);
            this.footText = (TextView) itemView.findViewById(R.id.tv_recommend_hot_foot);
        }
    }

    /**
     * Read only when the footer is bound; it starts at the "reached the end" text.
     */
    private int moreStatus = TYPE_DEFAULT;
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_LOADING = 1;
}
