/*
 * Supplies two fragments to a ViewPager. Position 0 gets a GuideFragment and the other page gets a
 * StudyProcessFragment; each is created on first request and cached in a field. Tab titles are
 * fixed strings chosen by position.
 */
package com.melridex.ddandroid.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melridex.ddandroid.fragment.GuideFragment;
import com.melridex.ddandroid.fragment.StudyProcessFragment;

public class GuidePagerAdapter extends FragmentPagerAdapter {

    private GuideFragment guideFragment;
    private StudyProcessFragment processFragment;

    public GuidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // getCount limits positions to 0 and 1, so every position other than 0 is the process
        // page.
        if (position == 0) {
            // The cache returns the same instance if FragmentPagerAdapter asks again after its
            // tagged fragment has been removed.
            if (guideFragment == null) {
                guideFragment = new GuideFragment();
            }
            return guideFragment;
        } else {
            if (processFragment == null) {
                processFragment = new StudyProcessFragment();
            }
            return processFragment;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        //根据position返回tab标题
        return position == 0 ? "攻略" : "流程";
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter builds its fragment tags from this id. Ids 0 and 1 stay tied to the
        // same pages because the page order never changes.
        return position;
    }
}
