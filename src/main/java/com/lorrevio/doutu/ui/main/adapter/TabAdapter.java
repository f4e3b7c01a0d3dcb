/*
 * Feeds a caller-supplied list of fragments to a state-saving pager, one page per entry in list
 * order; the list is kept by reference rather than copied into the adapter.
 */
package com.lorrevio.doutu.ui.main.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragmentList;

    public TabAdapter(FragmentManager fm, int behavior, List<Fragment> fragmentList) {
        super(fm, behavior);
        this.fragmentList = fragmentList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList == null ? null : fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager never asks getItem for a position.
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
