/*
 * Supplies the pages of a banner ViewPager. Each page is a prebuilt view taken from viewList. When
 * the pager asks for a page, the adapter attaches that view to the container and loads the
 * matching banner's picture into its ivAdvertise image through ImageLoader.
 */
package com.melridex.ddandroid.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.HomeModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private List<View> viewList;
    private List<HomeModel.BannerModel> bannerList;

    public BannerPagerAdapter(List<HomeModel.BannerModel> bannerBeanList, List<View> viewList) {
        this.bannerList = bannerBeanList;
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the page key, so a plain identity check
        // is enough here.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewList.get(position));
        View view = viewList.get(position);
        ImageView ivAdvertise = (ImageView) view.findViewById(R.id.ivAdvertise);
        // getCount is viewList.size(), so position is always below that size and the modulo leaves
        // it unchanged. bannerList must hold at least as many entries as viewList.
        HomeModel.BannerModel bannerModel = bannerList.get(position % viewList.size());
        ImageLoader.getInstance().displayImage(bannerModel.getPicture_url(),ivAdvertise);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewList.get(position));
    }

}
