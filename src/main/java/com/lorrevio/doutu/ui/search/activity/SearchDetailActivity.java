/*
 * Shows search results for the keyword in the intent extra "words" as two tabs: single emojis and
 * emoji packages. initView reads the keyword and sets an adapter over the still-empty fragment
 * list. initData then adds both fragments, notifies the adapter and builds the tab titles; it uses
 * tabAdapter, so it needs initView to have run first. Two listeners keep the tab bar and the pager
 * in step: a tab tap moves the pager, and a page change selects the matching tab and bolds its
 * title.
 */
package com.lorrevio.doutu.ui.search.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lorrevio.doutu.R;
import com.lorrevio.doutu.ui.main.adapter.TabAdapter;
import com.lorrevio.doutu.ui.main.model.TabEntity;
import com.lorrevio.doutu.ui.search.fragment.SearchEmojiFragment;
import com.lorrevio.doutu.ui.search.fragment.SearchEmojiPackageFragment;
import com.zhowin.baselibrary.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索详情页，分表情和表情包两个标签
 */
public class SearchDetailActivity extends BaseActivity {


    @BindView(R.id.tap)
    CommonTabLayout mTap;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    private TabAdapter tabAdapter;
    /**
     * Search keyword passed unchanged to both result fragments; it is null if the extra is absent.
     */
    private String words;
    /**
     * Filled only in initData, in the same order as mTitle, so tab index and page index match.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Built from mTitle in initData and handed to the tab bar in one call.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private String[] mTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_detail;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).navigationBarColor(R.color.white).init();
    }

    @Override
    public void initView() {
        words = getIntent().getStringExtra("words");
        // Index 0 is single emojis and index 1 is packages; onPageSelected assumes there are
        // exactly two titles.
        mTitle = new String[]{"表情", "表情包"};
        //只有当前Fragment进入RESUMED状态
        tabAdapter = new TabAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragmentList);
        mViewPager.setAdapter(tabAdapter);
    }

    @Override
    public void initData() {
        fragmentList.add(SearchEmojiFragment.newInstance(words));
        fragmentList.add(SearchEmojiPackageFragment.newInstance(words));
        //保留多个Fragment
        mViewPager.setOffscreenPageLimit(fragmentList.size());

        // Tells the pager the page count changed now that the list holds both fragments.
        tabAdapter.notifyDataSetChanged();

        for (int i = 0; i < mTitle.length; i++) {
            mTabEntities.add(new TabEntity(mTitle[i]));
        }
        mTap.setTabData(mTabEntities);
        // Starts on the first tab. Nothing is bolded yet, because bolding happens only in
        // onPageSelected.
        mTap.setCurrentTab(0);
    }

    @Override
    public void initListener() {
        mTap.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The animated switch changes the page, which fires onPageSelected and selects the
                // tab again there.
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
                // Bolds the chosen title and clears the other one. The 0/1 swap works only for two
                // tabs: for example, position 1 bolds title 1 and unbolds title 0.
                mTap.getTitleView(position).getPaint().setFakeBoldText(true);
                mTap.getTitleView(position == 0 ? 1 : 0).getPaint().setFakeBoldText(false);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick({R.id.back})
    public void onClicked(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finishActivity();
        }
    }


}
