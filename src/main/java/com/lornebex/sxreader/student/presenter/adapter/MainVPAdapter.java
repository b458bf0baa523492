/*
 * Supplies the home ViewPager with the given fragments, in list order; getItem returns the same
 * instances held in the list, and getCount follows the list's current size.
 */
package com.lornebex.sxreader.student.presenter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页ViewPager的Fragment适配器，页面顺序同列表
 */
public class MainVPAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragmentList;

    public MainVPAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
