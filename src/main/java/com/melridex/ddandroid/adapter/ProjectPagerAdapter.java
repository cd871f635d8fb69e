/*
 * Builds the two tabs of a project screen: tab 0 is a program info fragment and tab 1 is a school
 * info fragment. Only the school tab gets arguments, the schoolId given at construction, under the
 * key "schoolId". The titles from getPageTitle follow the same order.
 */
package com.melridex.ddandroid.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melridex.ddandroid.fragment.ProgramInfoFragment;
import com.melridex.ddandroid.fragment.SchoolInfoFragment3;

public class ProjectPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    private int schoolId;

    public ProjectPagerAdapter(FragmentManager fm, int schoolId) {
        super(fm);
        this.schoolId = schoolId;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // getCount is 2, so the else branch is only reached for position 0, whose fragment gets no
        // arguments.
        if (position == 1) {
            fragment = new SchoolInfoFragment3();
            Bundle bundle = new Bundle();
            bundle.putInt("schoolId", schoolId);
            fragment.setArguments(bundle);
        } else {
            fragment = new ProgramInfoFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 gets the school title, matching getItem's split.
        return position == 0 ? "项目信息" : "学校信息";
    }
}
