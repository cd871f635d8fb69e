/*
 * Feeds a two-tab pager. getItem builds a new fragment for the position and hands it the matching
 * id in its arguments Bundle, under the key programId or schoolId. getPageTitle must follow the
 * same position order.
 */
package com.melridex.ddandroid.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melridex.ddandroid.fragment.CollegeProgramInfoFragment;
import com.melridex.ddandroid.fragment.SchoolInfoFragment4;

/**
 * Two fixed pages: 0 is program info and 1 is school info.
 */
public class ProgramPagerAdapter extends FragmentPagerAdapter {
    private int programId;
    private int schoolId;

    public ProgramPagerAdapter(FragmentManager fm, int programId, int schoolId) {
        super(fm);
        this.programId = programId;
        this.schoolId = schoolId;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        // Only position 1 gets the school page, and every other position, 0 included, gets the
        // program page.
        if (position == 1) {
            fragment = new SchoolInfoFragment4();
            bundle.putInt("schoolId", schoolId);
        } else {
            fragment = new CollegeProgramInfoFragment();
            bundle.putInt("programId", programId);
        }
        // The id travels in the arguments Bundle, not a constructor, so the framework can rebuild
        // the fragment with it.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at two, so adding a page means changing getItem and getPageTitle as well.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must follow the same order as getItem.
        return position == 0 ? "项目信息" : "学校信息";
    }
}
