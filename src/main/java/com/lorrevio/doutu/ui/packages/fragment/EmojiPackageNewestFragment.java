/*
 * Shows the newest emoji packages as a 4-column grid, paged from the server 80 at a time, with
 * optional full-width ad rows mixed in. initData either loads up to 3 ads first and then calls
 * loadData, or calls loadData at once. loadData resets to the first page (at startup and on
 * pull-to-refresh), and the scroll listener calls loadDataMore to append the next page. Both share
 * `list` (the adapter's rows), `page`, the `isFinish` gate and the `firstPageLoads` counter. Ads
 * picked at random from adList are inserted into `list` at fixed offsets.
 */
package com.lorrevio.doutu.ui.packages.fragment;

import android.graphics.Color;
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
import com.lorrevio.doutu.ui.packages.binder.PackageItemBinder;
import com.lorrevio.doutu.ui.packages.model.EmojiPackageBean;
import com.zhowin.baselibrary.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Description: 最新
 */
public class EmojiPackageNewestFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    @BindView(R.id.recycle)
    RecyclerView mRecycle;
    /**
     * The adapter's rows, mixing package beans and ad beans. The span lookup reads positions from
     * here, so it must stay in step with the adapter's data.
     */
    private List<Object> list = new ArrayList<>();
    private BaseBinderAdapter adapter;
    /**
     * True while a pull-to-refresh load is outstanding. It decides whether an answer stops the
     * swipe spinner or dismisses the load dialog.
     */
    private boolean isRefresh = false;
    private boolean isFinish = false;
    /**
     * Counts first-page loads; a load-more answer that a newer first page overtook is dropped.
     */
    private int firstPageLoads = 0;
    /**
     * This is the count of pages already loaded. It is the next page to request, and it places the
     * first page's ad.
     */
    private int page = 0;
    private TTAdNative mTTAdNative;
    /**
     * Ads loaded by initAd. It is empty when ads are off or their load failed, and then no ad rows
     * are inserted.
     */
    private List<TTNativeExpressAd> adList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_emoji_recommend;
    }

    @Override
    public void initView() {
        mRefresh.setOnRefreshListener(this);
        mRefresh.setColorSchemeColors(Color.parseColor("#f1b015"));
        adapter = new BaseBinderAdapter();
        adapter.addItemBinder(EmojiPackageBean.ResultBean.class, new PackageItemBinder(), new PackageItemBinder.Differ())
            .addItemBinder(TencentAdBean.class, new TencentAdItemBinder(), new TencentAdItemBinder.Differ());
        adapter.setGridSpanSizeLookup(new GridSpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int viewType, int position) {
                // A package takes 1 of the 4 spans. Anything else, such as an ad, takes all 4 and
                // so fills a whole row.
                if (list.get(position) instanceof EmojiPackageBean.ResultBean) {
                    return 1;
                }
                return 4;
            }
        });
        mRecycle.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mRecycle.setAdapter(adapter);
    }

    @Override
    public void initData() {
        if (App.getAppInstance().haveAd) {
            showLoadDialog("");
            initAd();
        } else {
            loadData();
        }
    }

    @Override
    public void initListener() {
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 80 items, 16 visible and the last visible at 53, 16 + 53 = 69 >
                // 68, so the next page is requested.
                int visibleItemCount = mRecycle.getLayoutManager().getChildCount(); //可见item个数
                int totalItemCount = mRecycle.getLayoutManager().getItemCount();  //item总数
                int lastVisibleItem = ((GridLayoutManager)mRecycle.getLayoutManager()).findLastVisibleItemPosition();
                // This loads the next page once the view is within about 12 items of the end.
                // isFinish blocks overlapping requests until the answer sets it back to true.
                if ((visibleItemCount + lastVisibleItem) > (totalItemCount - 12) && isFinish) {
                    loadDataMore();
                    isFinish = false;
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Leaving mid-refresh stops the spinner. Because isRefresh is cleared, a late answer takes
        // the dialog branch instead.
        if (mRefresh != null && mRefresh.isShown() && isRefresh) {
            isRefresh = false;
            mRefresh.setRefreshing(false);
        }
        super.onPause();
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        loadData();
    }

    @Override
    public void initTitleBar() {
        ImmersionBar.with(this)
            .navigationBarColor(R.color.white)
            .init();
    }

    private void loadData() {
        // page is reset before the offset is built, so this request always asks for "1". Raising
        // firstPageLoads makes any load-more still in flight drop its answer.
        page = 0;
        firstPageLoads++;
        // A pull-to-refresh already shows the swipe spinner, so the dialog is only for the other
        // loads.
        if (!isRefresh) {
            showLoadDialog("");
        }
        // The server argument is an item offset: page 0 gives "1", page 1 gives "81", page 2 gives
        // "161".
        HttpRequest.getNewPackage(page * 80 + 1 + "", new HttpCallBack<List<EmojiPackageBean.ResultBean>>() {
            @Override
            public void onFail(int code, String msg) {
                // Only a failed refresh shows the message. A failed initial load just closes the
                // dialog and leaves isFinish false.
                if (isRefresh) {
                    mRefresh.setRefreshing(false);
                    isRefresh = false;
                    ToastUtil.showToast(mActivity, msg);
                } else {
                    dismissLoadDialog();
                }
            }

            @Override
            public void onSuccess(List<EmojiPackageBean.ResultBean> data) {
                if (isRefresh) {
                    mRefresh.setRefreshing(false);
                    isRefresh = false;
                } else {
                    dismissLoadDialog();
                }
                // isFinish starts false, so scrolling fetches nothing before a first page has
                // arrived.
                isFinish = true;
                list.clear();
                list.addAll(data);
                adapter.setList(list);
                // The first page gets an ad only when more than 40 packages came back and at least
                // one ad is loaded. The random pick may reuse an ad that is also used elsewhere.
                if (App.getAppInstance().haveAd && data.size() > 40 && adList.size() > 0) {
                    int random = new Random().nextInt(adList.size());
                    // page is still 0 here, so the ad goes in at index 40, right after the first
                    // 40 packages.
                    list.add(page * 82 + 40, new TencentAdBean(adList.get(random)));
                    adapter.setDiffNewData(list);
                }
                // An empty answer leaves page at 0, so the next load-more asks for "1" again.
                if (data.size() > 0) {
                    page++;
                }
            }
        });
    }

    private void loadDataMore() {
        final int loads = firstPageLoads;
        // loads holds this request's generation. A refresh that starts meanwhile raises
        // firstPageLoads, and the answer is then ignored, so old rows are not appended to the new
        // first page.
        HttpRequest.getNewPackage(page * 80 + 1 + "", new HttpCallBack<List<EmojiPackageBean.ResultBean>>() {
            @Override
            public void onFail(int code, String msg) {
                if (loads == firstPageLoads) isFinish = true;
            }

            @Override
            public void onSuccess(List<EmojiPackageBean.ResultBean> data) {
                if (loads != firstPageLoads) return;
                isFinish = true;
                // After an empty page, page does not advance. isFinish is still set back to true,
                // so further scrolling asks for the same offset again.
                if (data.size() > 0) {
                    Log.e("result", "加载更多: ");
                    list.addAll(data);
                    adapter.setList(list);
                    // Unlike the first page, the boundary ad goes in for any non-empty page,
                    // however short. Only the mid-page ad needs more than 40 new items.
                    if (App.getAppInstance().haveAd && adList.size() > 0) {
                        int random = new Random().nextInt(adList.size());
                        // A boundary ad goes right after the earlier rows and a mid-page ad 40 items
                        // into the new ones. After a full page 0 and its ad, that is 81 and 122.
                        list.add(list.size() - data.size(), new TencentAdBean(adList.get(random)));
                        if (data.size() > 40) {
                            random = new Random().nextInt(adList.size());
                            // list has already grown by the boundary ad, so list.size() -
                            // data.size() now points at the first new package, and adding 40 lands
                            // after 40 of them.
                            list.add(list.size() - data.size() + 40, new TencentAdBean(adList.get(random)));
                        }
                        adapter.setDiffNewData(list);
                    }
                    // page counts the pages received, so the next offset is 80 items further on.
                    page++;
                }
            }
        });
    }

    private void initAd() {
        // The slot asks for 3 ads as wide as the screen, with height 0.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId("YOUR_AD_CODE_ID")
            .setExpressViewAcceptedSize(App.getAppInstance().getScreenWidth(mActivity), 0)
            .setAdCount(3)
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .build();
        //请求广告
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("result", "原生广告加载失败: " + message);
                // The grid loads whether or not ads arrive, so an ad failure only means no ad
                // rows.
                loadData();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                adList.clear();
                for (TTNativeExpressAd ad : ads) {
                    adList.add(ad);
                    // Each ad is rendered as soon as it arrives, before the first page is
                    // requested.
                    ad.render();
                }
                loadData();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adList != null) {
            for (TTNativeExpressAd ad : adList) {
                // Releases every ad loaded by initAd when the fragment goes away.
                ad.destroy();
            }
        }
    }
}
