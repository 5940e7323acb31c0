/*
 * Pager adapter that shows a replaceable list of bill-list fragments with matching tab titles.
 * FragmentStatePagerAdapter builds pages from getCount and getItem, and setData swaps the whole
 * set and tells the pager to rebuild.
 */
package com.dorrenor.module.personmodule.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dorrenor.module.personmodule.fragments.BillListFragment;

import java.util.ArrayList;
import java.util.List;

public class WalletFragmentPagerAdapter extends FragmentStatePagerAdapter {

    List<BillListFragment> fragments = new ArrayList<>();

    String[] titles;

    public WalletFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A position with no matching title gets an empty title; with two titles and three
        // fragments, page 2 shows "".
        if(titles.length>position){
            return titles[position];
        }
        return "";
    }

    /**
     * Copies the fragment references into the adapter's own list, so later changes to the caller's
     * list do not affect the pages; notifyDataSetChanged must come last so the pager reads the new
     * count and titles.
     */
    public void setData(List<BillListFragment> data,String[] titles){
        fragments.clear();
        fragments.addAll(data);
        this.titles = titles;
        notifyDataSetChanged();
    }
}
