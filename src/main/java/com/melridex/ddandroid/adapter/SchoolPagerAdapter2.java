/*
 * Supplies two pages for one school: its info at position 0 and its majors at position 1. Each
 * fragment gets the school id as the "schoolId" argument.
 */
package com.melridex.ddandroid.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melridex.ddandroid.fragment.CollegeMajorFragment;
import com.melridex.ddandroid.fragment.SchoolInfoFragment;

/**
 * 学校项目适配器
 */
public class SchoolPagerAdapter2 extends FragmentPagerAdapter {
    /**
     * Point at the fragments most recently built by getItem; fragments that the manager restores
     * on its own do not pass through here.
     */
    SchoolInfoFragment schoolFragment;
    CollegeMajorFragment majorFragment;
    private int schoolId;

    public SchoolPagerAdapter2(FragmentManager fm, int id) {
        super(fm);
        schoolId = id;
    }

    //显示与内容
    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("schoolId", schoolId);
        if (position == 0) {
            schoolFragment = new SchoolInfoFragment();
            schoolFragment.setArguments(bundle);
            return schoolFragment;
        } else {
            majorFragment = new CollegeMajorFragment();
            majorFragment.setArguments(bundle);
            return majorFragment;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position==0?"学校简介":"所有专业";
    }

    @Override
    public long getItemId(int position) {
        // Returning the position keeps each page's fragment tag stable, so FragmentPagerAdapter
        // reuses an existing fragment instead of calling getItem again.
        return position;
    }
}
