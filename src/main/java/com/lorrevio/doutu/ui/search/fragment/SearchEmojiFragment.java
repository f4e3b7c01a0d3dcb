/*
 * Shows search results for a word in a four-column grid, loaded in pages of up to 80, with
 * full-width ad rows mixed in. When ads are enabled, initData first requests up to three express
 * ads and starts the first page only after that request ends, so the first page can place an ad.
 * Pull-to-refresh and the first load both go through loadData, which resets the page count.
 * Scrolling near the end calls loadDataMore through the isFinish gate. The list field is shared by
 * the adapter and the span lookup, and both page loaders insert ads into it.
 */
package com.lorrevio.doutu.ui.search.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseBinderAdapter;
import com.chad.library.adapter.base.listener.GridSpanSizeLookup;
import com.gyf.immersionbar.ImmersionBar;
import com.lorrevio.doutu.R;
import com.lorrevio.doutu.base.app.App;
import com.lorrevio.doutu.base.http.HttpCallBack;
import com.lorrevio.doutu.base.http.HttpRequest;
import com.lorrevio.doutu.base.utils.TTAdManagerHolder;
import com.lorrevio.doutu.base.utils.ToastUtil;
import com.lorrevio.doutu.ui.main.binder.TencentAdItemBinder;
import com.lorrevio.doutu.ui.main.model.TencentAdBean;
import com.lorrevio.doutu.ui.search.binder.SearchEmojiItemBinder;
import com.lorrevio.doutu.ui.search.model.SearchExpBean;
import com.zhowin.baselibrary.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchEmojiFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    @BindView(R.id.recycle)
    RecyclerView mRecycle;
    /**
     * Search text read from the "words" argument that newInstance sets.
     */
    private String words;
    private BaseBinderAdapter adapter;
    /**
     * Rows in display order, result beans and ad beans mixed; the span lookup reads positions from
     * it, so its order must match the adapter's.
     */
    private List<Object> list = new ArrayList<>();
    /**
     * True while a pull-to-refresh load runs; loadData's callbacks use it to choose between
     * stopping the spinner and dismissing the load dialog.
     */
    private boolean isRefresh = false;
    /**
     * Gate for load-more. It is cleared when a request starts and set again when it ends, so only
     * one page request runs at a time.
     */
    private boolean isFinish = false;
    /**
     * Counts first-page loads; a load-more answer that a newer first page overtook is dropped.
     */
    private int firstPageLoads = 0;
    /**
     * Number of non-empty pages loaded so far; the next request starts from page*80+1, and the ad
     * positions are derived from it.
     */
    private int page = 0;
    private TTAdNative mTTAdNative;
    /**
     * Ads from the last successful ad request; each one is rendered on arrival and destroyed in
     * onDestroy.
     */
    private List<TTNativeExpressAd> adList = new ArrayList<>();

    /**
     * Stores the search words in the arguments bundle, which initView reads back.
     */
    public static SearchEmojiFragment newInstance(String words) {
        SearchEmojiFragment fragment = new SearchEmojiFragment();
        Bundle bundle = new Bundle();
        bundle.putString("words", words);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public void initTitleBar() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .init();
    }

    @Override
    public void initView() {
        words = getArguments().getString("words");
        mRefresh.setOnRefreshListener(this);
        mRefresh.setColorSchemeColors(Color.parseColor("#f1b015"));
        adapter = new BaseBinderAdapter();
        adapter.addItemBinder(SearchExpBean.ResultBean.class, new SearchEmojiItemBinder(), new SearchEmojiItemBinder.Differ())
                .addItemBinder(TencentAdBean.class, new TencentAdItemBinder(), new TencentAdItemBinder.Differ());
        // A result takes one of the four columns; any other row, that is an ad, spans the full
        // width of 4.
        adapter.setGridSpanSizeLookup(new GridSpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, int viewType, int position) {
                return list.get(position) instanceof SearchExpBean.ResultBean ? 1 : 4;
            }
        });
        mRecycle.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mRecycle.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // With ads on, the first page waits for the ad request, since both of its callbacks call
        // loadData.
        if (App.getAppInstance().haveAd) {
            showLoadDialog("");
            initAd();
        } else {
            loadData();
        }
    }

    @Override
    public void onPause() {
        // Stops a running pull-to-refresh spinner when the fragment pauses; with isRefresh
        // cleared, the pending answer calls dismissLoadDialog instead of touching the spinner.
        if (mRefresh != null && mRefresh.isShown()) {
            if (isRefresh) {
                isRefresh = false;
                mRefresh.setRefreshing(false);
            }
        }
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Set before loadData, so it skips the load dialog and its callbacks stop the spinner.
        isRefresh = true;
        loadData();
    }

    /**
     * Loads the first page and replaces the whole list. Bumping firstPageLoads makes any load-more
     * answer still in flight be dropped, since that answer carries the older count.
     */
    private void loadData() {
        page = 0;
        firstPageLoads++;
        if (!isRefresh) {
            showLoadDialog("");
        }
        // page is 0 here, so the start argument is "1"; the int sum is worked out before the
        // string concatenation.
        HttpRequest.searchWordExp(words, page * 80 + 1 + "", new HttpCallBack<List<SearchExpBean.ResultBean>>() {
            @Override
            public void onFail(int code, String msg) {
                if (isRefresh) {
                    mRefresh.setRefreshing(false);
                    isRefresh = false;
                } else {
                    dismissLoadDialog();
                }
                ToastUtil.showToast(mActivity, msg);
            }

            @Override
            public void onSuccess(List<SearchExpBean.ResultBean> resultBeans) {
                if (isRefresh) {
                    mRefresh.setRefreshing(false);
                    isRefresh = false;
                } else {
                    dismissLoadDialog();
                }
                // Opens load-more only after a successful first page; isFinish starts false, so no
                // scroll can load more before this.
                isFinish = true;
                list.clear();
                list.addAll(resultBeans);
                adapter.setList(list);
                // The first page gets one ad, at index 40 (page is still 0), that is after its
                // first 40 results; with 40 or fewer results or no loaded ads it gets none.
                if (App.getAppInstance().haveAd && resultBeans.size() > 40 && adList.size() > 0) {
                    int index = new Random().nextInt(adList.size());
                    list.add(page * 82 + 40, new TencentAdBean(adList.get(index)));
                    adapter.setDiffNewData(list);
                }
                // An empty result leaves page at 0.
                if (resultBeans.size() > 0) {
                    page++;
                }
            }
        });
    }

    /**
     * Appends the next page; loads records the first-page count at the start, so a stale answer is
     * ignored.
     */
    private void loadDataMore() {
        final int loads = firstPageLoads;
        // For page 1 the start argument is "81", for page 2 it is "161".
        HttpRequest.searchWordExp(words, page * 80 + 1 + "", new HttpCallBack<List<SearchExpBean.ResultBean>>() {

            @Override
            public void onSuccess(List<SearchExpBean.ResultBean> resultBeans) {
                if (loads != firstPageLoads) return;
                isFinish = true;
                // An empty answer reopens the gate without advancing page, so the next scroll near
                // the end asks for the same start again.
                if (resultBeans.size() > 0) {
                    Log.e("result", "加载更多: ");
                    list.addAll(resultBeans);
                    adapter.setList(list);
                    // The boundary ad goes right after the earlier rows. For page 1 that is index
                    // 81, after the first page's 80 results and its ad. It is added only if the
                    // list reaches past (page-1)*82+81.
                    if (App.getAppInstance().haveAd && adList.size() > 0 && list.size() > (page - 1) * 82 + 81) {
                        int index = new Random().nextInt(adList.size());
                        list.add(list.size() - resultBeans.size(), new TencentAdBean(adList.get(index)));
                        // The mid-page ad sits 40 results into the new ones. For page 1 that is
                        // 122. It is added only together with the boundary ad.
                        if (resultBeans.size() > 40) {
                            int index2 = new Random().nextInt(adList.size());
                            list.add(list.size() - resultBeans.size() + 40, new TencentAdBean(adList.get(index2)));
                        }
                        adapter.setDiffNewData(list);
                    }
                    page++;
                }
            }

            // A failure reopens isFinish, so the next scroll asks again.
            @Override
            public void onFail(int code, String msg) {
                // Leaves isFinish alone once a newer first page has started; that load sets it on
                // its own success.
                if (loads == firstPageLoads) isFinish = true;
            }
        });
    }

    private void initAd() {
        // Requests three express ads with the PRELOAD load type, sized to the screen width.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setExpressViewAcceptedSize(App.getAppInstance().getScreenWidth(mActivity), 0)
                .setAdCount(3)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String s) {
                Log.e("result", "原生广告加载失败: " + s);
                loadData();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Replaces earlier ads with this batch and renders each before the first page is
                // loaded.
                adList.clear();
                for (TTNativeExpressAd ad : list) {
                    adList.add(ad);
                    ad.render();
                }
                loadData();
            }
        });

    }

    @Override
    public void initListener() {
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = mRecycle.getLayoutManager().getChildCount();//屏幕内子条目
                int totalItemCount = mRecycle.getLayoutManager().getItemCount();//总条目
                // Adding the visible child count to the last visible position runs ahead of the
                // real end. Example: with 81 rows, last visible 50 and 20 children, lastItem is
                // 70, above 81-12=69, so a load-more starts.
                int lastItem = ((GridLayoutManager) mRecycle.getLayoutManager()).findLastVisibleItemPosition() + visibleItemCount;
                if (lastItem > totalItemCount - 12) {
                    // The gate closes right after the request starts and reopens in its callbacks,
                    // which keeps later scroll events from sending duplicate requests.
                    if (isFinish) {
                        loadDataMore();
                        isFinish = false;
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adList != null) {
            // Releases every ad from the last ad request.
            for (TTNativeExpressAd ad : adList) {
                ad.destroy();
            }
        }
    }
}
