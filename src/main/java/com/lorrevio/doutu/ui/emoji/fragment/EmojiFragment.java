/*
 * Hosts the emoji section's three tabbed pages: a CommonTabLayout header kept in step with a
 * ViewPager of EmojiRecommendFragment, EmojiNewestFragment and EmojiHotFragment. initView creates
 * the adapter over the still-empty fragmentList. initData must follow it to add the fragments,
 * notify the adapter and set the tab titles. initListener sends tab taps to the pager, mirrors
 * page changes back to the tabs with the selected title in bold, and starts a search from the
 * search box.
 */
package com.lorrevio.doutu.ui.emoji.fragment;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lorrevio.doutu.R;
import com.lorrevio.doutu.ui.main.adapter.TabAdapter;
import com.lorrevio.doutu.ui.main.model.TabEntity;
import com.lorrevio.doutu.ui.search.activity.SearchDetailActivity;
import com.zhowin.baselibrary.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class EmojiFragment extends BaseFragment {
    @BindView(R.id.tap)
    CommonTabLayout mTap;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;


    private String[] mTitle;
    private TabAdapter tabAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_emoji;
    }

    @Override
    public void initView() {
        // Titles match pages by index, so their order must follow the fragments added in initData.
        mTitle = new String[]{"推荐", "最新", "热门"};
        // With this behaviour only the visible page is resumed, and the others are held at
        // STARTED.
        tabAdapter = new TabAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragmentList);
        mViewPager.setAdapter(tabAdapter);

    }


    @Override
    public void initData() {
        fragmentList.add(new EmojiRecommendFragment());
        fragmentList.add(new EmojiNewestFragment());
        fragmentList.add(new EmojiHotFragment());
        // A limit equal to the page count (3) keeps every page attached, so switching tabs does
        // not rebuild them.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        tabAdapter.notifyDataSetChanged();
        for (int i = 0; i < mTitle.length; i++) {
            mTabEntities.add(new TabEntity(mTitle[i]));
        }
        mTap.setTabData(mTabEntities);
        mTap.setCurrentTab(0);
    }

    @Override
    public void initTitleBar() {
        ImmersionBar.with(this).navigationBarColor(R.color.white).init();
    }

    @Override
    public void initListener() {
        mTap.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Smooth scroll; the onPageSelected that follows updates the tab and its bold
                // state.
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
                // Bold the selected tab title and reset the other two
                mTap.getTitleView(position).getPaint().setFakeBoldText(true);
                // Assumes exactly three tabs: for position 0 it unbolds 1 and 2, for 1 it unbolds
                // 0 and 2, and for 2 it unbolds 0 and 1.
                mTap.getTitleView(position == 0 ? 1 : 0).getPaint().setFakeBoldText(false);
                mTap.getTitleView(position == 0 || position == 1 ? 2 : 1).getPaint().setFakeBoldText(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The layout is shared with the 表情包 tab; only this tab shows and handles the search box.
        EditText search = getView().findViewById(R.id.search);
        search.setVisibility(View.VISIBLE);
        search.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action is handled; returning false for other actions
            // leaves their default behaviour.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            // The trimmed text is passed as the "words" extra, even when it is empty.
            startActivity(new Intent(mActivity, SearchDetailActivity.class).putExtra("words", v.getText().toString().trim()));
            return true;
        });
    }
}
