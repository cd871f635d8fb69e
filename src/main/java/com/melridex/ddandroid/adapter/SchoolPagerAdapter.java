package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.melridex.ddandroid.fragment.SchoolListFragment;
import com.melridex.ddandroid.model.ParentMajorsModel;
import com.melridex.ddandroid.utils.AppConstants;

import java.util.HashMap;
import java.util.List;

/**
 * One tab per child major in AppConstants.selectedMajors.
 */
public class SchoolPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    private List<ParentMajorsModel.ChildMajorsModel> schoolList;
    private Context context;
    /**
     * Keyed by 1-based page number. A cached fragment is returned again instead of building a new
     * one. It holds the pages of the newest adapter only: each new adapter (a new screen or its
     * fragment manager) starts it empty, and it keeps the fragment that the pager really shows.
     */
    public  static HashMap<Integer,Fragment> fragmentCache=new HashMap<Integer,Fragment>();
    static SchoolListFragment  currentFragment=null;
    public SchoolPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        fragmentCache.clear();
        if (null != AppConstants.selectedMajors) {
            schoolList = AppConstants.selectedMajors;
        }
    }

    /**
     * Re-reads the shared list. If it is now null, the count becomes zero.
     */
    public void setNewList(){
        schoolList= AppConstants.selectedMajors;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // getPageTitle also writes this field, so getPosition returns the last position either
        // method was asked for.
        this.position=position;
        // Keys and ARG_PAGE start at 1, so page 0 gets ARG_PAGE 1.
        return getSchoolListFragment(position+1);
    }

    @Override
    public int getCount() {
        return null == schoolList ? 0 : schoolList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        this.position=position;
        return schoolList.get(position).child_name;
    }
    private int position=0;
    public int getPosition(){
        return  position;
    }

    /**
     * After the screen is recreated the pager shows the pages restored with it, which never pass
     * through getItem. Caching the page it really shows keeps getSchoolListFragment on the live
     * fragment.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentCache.put(position + 1, fragment);
        return fragment;
    }


    public  static SchoolListFragment getSchoolListFragment(int page) {
        if(fragmentCache.containsKey(page)){
            // If the key maps to null, currentFragment keeps whatever was last returned.
            if(fragmentCache.get(page)!=null){
                currentFragment=(SchoolListFragment) fragmentCache.get(page);
                System.out.println("jinru1");
            }
        }else {
            Bundle args = new Bundle();
            args.putInt("ARG_PAGE", page);
            currentFragment = new SchoolListFragment();
            currentFragment.setArguments(args);
            fragmentCache.put(page,currentFragment);
            System.out.println("jinru2");
        }
        return currentFragment;
    }
}
