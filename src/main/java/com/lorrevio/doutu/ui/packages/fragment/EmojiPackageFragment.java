/*
 * Shows two child pages in a ViewPager with a tab strip above it, and keeps the two in sync in
 * both directions. initView has to run before initData, because initData adds the pages to the
 * list that the adapter already holds and then notifies the adapter. Tapping a tab scrolls the
 * pager with animation. Swiping to a page selects its tab and bolds only that tab's title.
 */
package com.lorrevio.doutu.ui.packages.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lorrevio.doutu.R;
import com.lorrevio.doutu.ui.main.adapter.TabAdapter;
import com.lorrevio.doutu.ui.main.model.TabEntity;
import com.zhowin.baselibrary.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 表情包
 */
public class EmojiPackageFragment extends BaseFragment {

    @BindView(R.id.tap)
    CommonTabLayout mTap;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    private List<Fragment> fragmentList = new ArrayList<>();
    private String[] mTitle;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private TabAdapter tabAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_emoji;
    }

    @Override
    public void initView() {
        mTitle = new String[]{"最新", "热门"};
        // The adapter holds fragmentList itself, so the pages added later in initData appear once
        // notifyDataSetChanged runs. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible
        // page reaches the resumed state.
        tabAdapter = new TabAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragmentList);
        mViewPager.setAdapter(tabAdapter);
    }

    @Override
    public void initData() {
        fragmentList.add(new EmojiPackageNewestFragment());
        fragmentList.add(new EmojiPackageHotFragment());
        // The limit equals the page count, here 2, so every page stays attached off screen and
        // none is torn down on a swipe.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        tabAdapter.notifyDataSetChanged();
        // Titles and fragments are matched by index, so mTitle and fragmentList need the same
        // order and length.
        for (int i = 0; i < mTitle.length; i++) {
            mTabEntities.add(new TabEntity(mTitle[i]));
        }
        mTap.setTabData(mTabEntities);
        mTap.setCurrentTab(0);
    }

    @Override
    public void initTitleBar() {
        ImmersionBar.with(this)
            .navigationBarColor(R.color.white)
            .init();
    }

    @Override
    public void initListener() {
        mTap.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTap.setCurrentTab(position);
                mTap.getTitleView(position).getPaint().setFakeBoldText(true);
                // The other index is chosen as 1 or 0, which assumes exactly two tabs.
                mTap.getTitleView(position == 0 ? 1 : 0).getPaint().setFakeBoldText(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
