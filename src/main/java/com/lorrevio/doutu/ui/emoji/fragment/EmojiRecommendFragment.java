/*
 * Shows an endless grid of emoji results, with sponsored express ads as full-width rows. initData
 * starts the first page, after an ad request when App.haveAd is set. Pull-to-refresh reruns that
 * first-page load, and the scroll listener requests further pages, which are appended. Every load
 * writes into the one list that backs the adapter, and page, isFinish and firstPageLoads
 * coordinate them: a first-page load resets page and bumps firstPageLoads, so an older append's
 * answer is dropped. Taps on a template cell reach onEmojiItemClick through MakeItemBinder, and
 * the header's four images open package details.
 */
package com.lorrevio.doutu.ui.emoji.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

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
import com.lorrevio.doutu.base.utils.GlideUtils;
import com.lorrevio.doutu.base.utils.TTAdManagerHolder;
import com.lorrevio.doutu.base.utils.ToastUtil;
import com.lorrevio.doutu.ui.emoji.activity.EmojiDetailActivity;
import com.lorrevio.doutu.ui.emoji.binder.EmojiItemBinder;
import com.lorrevio.doutu.ui.emoji.callback.OnEmojiItemClick;
import com.lorrevio.doutu.ui.emoji.model.EmojiBean;
import com.lorrevio.doutu.ui.main.binder.TencentAdItemBinder;
import com.lorrevio.doutu.ui.main.model.TencentAdBean;
import com.lorrevio.doutu.ui.make.binder.MakeItemBinder;
import com.lorrevio.doutu.ui.make.model.EmojiMakeBean;
import com.lorrevio.doutu.ui.packages.activity.EmojiPackageDetailActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhowin.baselibrary.base.BaseActivity;
import com.zhowin.baselibrary.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Feed of emoji results in a 4-column grid under a header of four top packages. App.haveAd picks
 * the source: getImageRandom with ad slots, or getExpBan paged by 56 without.
 */
public class EmojiRecommendFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, OnEmojiItemClick {

    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;

    @BindView(R.id.recycle)
    RecyclerView mRecycle;

    /**
     * Multi-type adapter; each item class in list is drawn by the binder registered for it in
     * initView.
     */
    private BaseBinderAdapter adapter;
    /**
     * Backing list shown by the adapter, holding result beans of the active source mixed with
     * TencentAdBean rows. First-page loads replace it, load-more appends to it, and click
     * positions index into it.
     */
    private List<Object> list = new ArrayList<>();
    /**
     * True while a pull-to-refresh load is in flight; load callbacks then stop the spinner instead
     * of dismissing the load dialog.
     */
    private boolean isRefresh = false;
    /**
     * Load-more gate: cleared when a scroll-triggered request is sent and set true again when it
     * ends, so at most one such request is outstanding.
     */
    private boolean isFinish = false;
    /**
     * Counts first-page loads; a load-more answer that a newer first page overtook is dropped.
     */
    private int firstPageLoads = 0;
    /**
     * Count of pages already loaded; the first page's ad offset and the getExpBan start index are
     * computed from it before it is incremented.
     */
    private int page = 0;

    private View headView;

    private RoundedImageView topOne;
    private RoundedImageView topTwo;
    private RoundedImageView topThree;
    private RoundedImageView topFour;

    private TTAdNative mTTAdNative;
    /**
     * Express ads loaded by initAd. Each inserted ad row wraps a randomly chosen one, so the same
     * ad can fill several rows; all are destroyed in onDestroy.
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
        // Registers the item class each source produces: EmojiBean results for getImageRandom,
        // EmojiMakeBean templates for getExpBan. TencentAdBean rows are accepted in both cases.
        if (App.getAppInstance().haveAd) {
            adapter.addItemBinder(EmojiBean.ResultBean.class,
                    new EmojiItemBinder(), new EmojiItemBinder.Differ())
                    .addItemBinder(TencentAdBean.class,
                            new TencentAdItemBinder(), new TencentAdItemBinder.Differ());
        } else {
            // The fragment is passed in as the OnEmojiItemClick callback, so taps on template
            // cells arrive in onEmojiItemClick.
            adapter.addItemBinder(EmojiMakeBean.ResultBean.class,
                    new MakeItemBinder(this), new MakeItemBinder.Differ())
                    .addItemBinder(TencentAdBean.class,
                            new TencentAdItemBinder(), new TencentAdItemBinder.Differ());
        }
        // Result cells take one of the four columns; ad rows and any other item take all four,
        // making a full-width row.
        adapter.setGridSpanSizeLookup(new GridSpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int viewType, int position) {
                if (list.get(position) instanceof EmojiBean.ResultBean
                        || list.get(position) instanceof EmojiMakeBean.ResultBean) {
                    return 1;
                } else {
                    return 4;
                }
            }
        });
        // Inflated without a parent and added as the adapter header, so it sits above all list
        // items.
        headView = View.inflate(mActivity, R.layout.layout_emoji_recommend_head, null);
        adapter.addHeaderView(headView);

        mRecycle.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mRecycle.setAdapter(adapter);
        // Must run after headView is inflated, since it looks up the four images inside it.
        initHead();
    }

    /**
     * Loads the four top-package images from the URLs held on App and routes their clicks to
     * headViewClick.
     */
    private void initHead() {
        topOne = headView.findViewById(R.id.top_one);
        topTwo = headView.findViewById(R.id.top_two);
        topThree = headView.findViewById(R.id.top_three);
        topFour = headView.findViewById(R.id.top_four);

        GlideUtils.loadImage(mActivity,
                App.getAppInstance().topOneImg,
                topOne);
        GlideUtils.loadImage(mActivity,
                App.getAppInstance().topTwoImg,
                topTwo);
        GlideUtils.loadImage(mActivity,
                App.getAppInstance().topThreeImg,
                topThree);
        GlideUtils.loadImage(mActivity,
                App.getAppInstance().topFourImg,
                topFour);

        topOne.setOnClickListener(headViewClick);
        topTwo.setOnClickListener(headViewClick);
        topThree.setOnClickListener(headViewClick);
        topFour.setOnClickListener(headViewClick);
    }

    /**
     * Opens the package detail screen for the tapped header image, passing that slot's image URL,
     * name and id as stored on App.
     */
    private View.OnClickListener headViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.top_one:
                    Bundle bundle = new Bundle();
                    bundle.putString("packageUrl", App.getAppInstance().topOneImg);
                    bundle.putString("packageNames", App.getAppInstance().topOneName);
                    bundle.putInt("packageIds", App.getAppInstance().topOneIds);
                    startActivity(EmojiPackageDetailActivity.class, bundle);
                    break;
                case R.id.top_two:
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("packageUrl", App.getAppInstance().topTwoImg);
                    bundle2.putString("packageNames", App.getAppInstance().topTwoName);
                    bundle2.putInt("packageIds", App.getAppInstance().topTwoIds);
                    startActivity(EmojiPackageDetailActivity.class, bundle2);
                    break;
                case R.id.top_three:
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("packageUrl", App.getAppInstance().topThreeImg);
                    bundle3.putString("packageNames", App.getAppInstance().topThreeName);
                    bundle3.putInt("packageIds", App.getAppInstance().topThreeIds);
                    startActivity(EmojiPackageDetailActivity.class, bundle3);
                    break;
                case R.id.top_four:
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("packageUrl", App.getAppInstance().topFourImg);
                    bundle4.putString("packageNames", App.getAppInstance().topFourName);
                    bundle4.putInt("packageIds", App.getAppInstance().topFourIds);
                    startActivity(EmojiPackageDetailActivity.class, bundle4);
                    break;
            }
        }
    };

    /**
     * With ads, the load dialog is shown now and the feed request waits until the ad request
     * answers; without ads, the template feed loads directly.
     */
    @Override
    public void initData() {
        if (App.getAppInstance().haveAd) {
            showLoadDialog("");
            initAd();
        } else {
            loadTemplateData();
        }
    }

    @Override
    public void onPause() {
        // If the fragment pauses during a pull-to-refresh, the spinner is stopped and isRefresh
        // cleared, so the response, when it arrives, takes the load-dialog branch instead.
        if (mRefresh != null && mRefresh.isShown()) {
            if (isRefresh) {
                isRefresh = false;
                mRefresh.setRefreshing(false);
            }
        }
        super.onPause();
    }

    /**
     * Reloads the first page of the active source; ads are not requested again, so new ad rows
     * reuse adList.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        if (App.getAppInstance().haveAd) {
            loadData();
        } else {
            loadTemplateData();
        }
    }

    @Override
    public void initTitleBar() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .init();
    }

    /**
     * Loads the first page of random emoji results, replacing the whole list.
     */
    private void loadData() {
        // Resetting page and bumping firstPageLoads makes any load-more still in flight discard
        // its answer when it arrives.
        page = 0;
        firstPageLoads++;
        if (!isRefresh) {
            showLoadDialog("");
        }
        HttpRequest.getImageRandom(new HttpCallBack<List<EmojiBean.ResultBean>>() {
            @Override
            public void onFail(int code, String msg) {
                // Only the refresh path shows the error message; the initial load just closes its
                // dialog.
                if (isRefresh) {
                    mRefresh.setRefreshing(false);
                    isRefresh = false;
                    ToastUtil.showToast(mActivity, msg);
                } else {
                    dismissLoadDialog();
                }
            }

            @Override
            public void onSuccess(List<EmojiBean.ResultBean> list) {
                if (isRefresh) {
                    mRefresh.setRefreshing(false);
                    isRefresh = false;
                } else {
                    dismissLoadDialog();
                }
                // Reopens the load-more gate; only a successful first page does this.
                isFinish = true;
                // Replaces everything, including ad rows inserted earlier.
                EmojiRecommendFragment.this.list.clear();
                EmojiRecommendFragment.this.list.addAll(list);
                adapter.setList(EmojiRecommendFragment.this.list);
                if (App.getAppInstance().haveAd) {
                    // The ad row goes in only if the page has more than 40 results and ads have
                    // loaded. page is still 0 here, so page * 82 + 40 is 40, placing the ad after
                    // the first 40 results (ten grid rows).
                    if (list.size() > 40 && adList.size() > 0) {
                        int position = new Random().nextInt(adList.size());
                        EmojiRecommendFragment.this.list.add(page * 82 + 40
                                , new TencentAdBean(adList.get(position)));
                        // setList ran before the insertion, so this pushes the added ad row to the
                        // adapter.
                        adapter.setDiffNewData(EmojiRecommendFragment.this.list);
                    }
                }
                // An empty result leaves page unchanged.
                if (list.size() > 0) {
                    page++;
                }
            }
        });
    }

    /**
     * Appends the next batch of random results; the firstPageLoads value at call time marks which
     * first page the batch belongs to.
     */
    private void loadDataMore() {
        final int loads = firstPageLoads;
        HttpRequest.getImageRandom(new HttpCallBack<List<EmojiBean.ResultBean>>() {

            @Override
            public void onSuccess(List<EmojiBean.ResultBean> list) {
                // A first-page load has started since this request, so the answer is dropped to
                // keep stale rows out of the new list, and isFinish is left to that newer load.
                if (loads != firstPageLoads) return;
                isFinish = true;
                // An empty batch leaves the list and page unchanged, but the gate has reopened, so
                // the next scroll near the end asks again.
                if (list.size() > 0) {
                    Log.e("result", "加载更多: ");
                    EmojiRecommendFragment.this.list.addAll(list);
                    adapter.setList(EmojiRecommendFragment.this.list);
                    if (App.getAppInstance().haveAd && adList.size() > 0) {
                        int position = new Random().nextInt(adList.size());
                        // The first ad goes right after the earlier rows, at the start of the new
                        // block, and the second 40 results into it. After a full first page and
                        // its ad they land at 81 and 82 + 40 = 122.
                        EmojiRecommendFragment.this.list.add(EmojiRecommendFragment.this.list.size() - list.size()
                                , new TencentAdBean(adList.get(position)));
                        // The mid-batch ad needs more than 40 new results so that its index stays
                        // inside the batch.
                        if (list.size() > 40) {
                            int positions = new Random().nextInt(adList.size());
                            EmojiRecommendFragment.this.list.add(EmojiRecommendFragment.this.list.size() - list.size() + 40
                                    , new TencentAdBean(adList.get(positions)));
                        }
                        adapter.setDiffNewData(EmojiRecommendFragment.this.list);
                    }
                    // page counts only nonempty batches; getImageRandom takes no index, so here
                    // page only records how many pages were appended.
                    page++;
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure reopens the gate only if no newer first page has started; otherwise
                // that load controls the gate.
                if (loads == firstPageLoads) isFinish = true;
            }
        });
    }

    /**
     * Same flow as loadData, for the template feed from getExpBan, whose cells are drawn by
     * MakeItemBinder.
     */
    private void loadTemplateData() {
        page = 0;
        firstPageLoads++;
        if (!isRefresh) {
            showLoadDialog("");
        }
        // The start index is 1-based: page 0 asks for "1", and loadTemplateDataMore after one page
        // asks for "57" (56 templates a page).
        HttpRequest.getExpBan((page * 56 + 1) + "", new HttpCallBack<List<EmojiMakeBean.ResultBean>>() {
            @Override
            public void onFail(int code, String msg) {
                if (isRefresh) {
                    mRefresh.setRefreshing(false);
                    isRefresh = false;
                    ToastUtil.showToast(mActivity, msg);
                } else {
                    dismissLoadDialog();
                }
            }

            @Override
            public void onSuccess(List<EmojiMakeBean.ResultBean> list) {
                if (isRefresh) {
                    mRefresh.setRefreshing(false);
                    isRefresh = false;
                } else {
                    dismissLoadDialog();
                }
                isFinish = true;
                EmojiRecommendFragment.this.list.clear();
                EmojiRecommendFragment.this.list.addAll(list);
                adapter.setList(EmojiRecommendFragment.this.list);

                if (App.getAppInstance().haveAd) {
                    if (list.size() > 40 && adList.size() > 0) {
                        int position = new Random().nextInt(adList.size());
                        // page was just reset, so this index is 40, as in loadData.
                        EmojiRecommendFragment.this.list.add(page * 82 + 40
                                , new TencentAdBean(adList.get(position)));
                        adapter.setDiffNewData(EmojiRecommendFragment.this.list);
                    }
                }
                if (list.size() > 0) {
                    page++;
                }
            }
        });
    }

    /**
     * Requests the next 56-template block, with the start index taken from page when the request
     * is sent. page grows only after a nonempty answer, so a failed or empty request asks for the
     * same block next time.
     */
    private void loadTemplateDataMore() {
        final int loads = firstPageLoads;
        HttpRequest.getExpBan((page * 56 + 1) + "", new HttpCallBack<List<EmojiMakeBean.ResultBean>>() {

            @Override
            public void onSuccess(List<EmojiMakeBean.ResultBean> list) {
                // Same stale-answer check as loadDataMore.
                if (loads != firstPageLoads) return;
                isFinish = true;
                if (list.size() > 0) {
                    Log.e("result", "加载更多: ");
                    EmojiRecommendFragment.this.list.addAll(list);
                    adapter.setList(EmojiRecommendFragment.this.list);

                    if (App.getAppInstance().haveAd && adList.size() > 0) {
                        int position = new Random().nextInt(adList.size());
                        // Same layout as loadDataMore: boundary ad at the start of the new block,
                        // mid-page ad at 40 of it.
                        EmojiRecommendFragment.this.list.add(EmojiRecommendFragment.this.list.size() - list.size()
                                , new TencentAdBean(adList.get(position)));
                        if (list.size() > 40) {
                            int positions = new Random().nextInt(adList.size());
                            EmojiRecommendFragment.this.list.add(EmojiRecommendFragment.this.list.size() - list.size() + 40
                                    , new TencentAdBean(adList.get(positions)));
                        }
                        adapter.setDiffNewData(EmojiRecommendFragment.this.list);
                    }
                    // Moving page forward is what makes the next request start 56 templates later.
                    page++;
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (loads == firstPageLoads) isFinish = true;
            }
        });
    }

    /**
     * Requests up to three express ads sized to the screen width, then starts the first feed load
     * whether or not ads arrived.
     */
    private void initAd() {
        Log.e("result", "initAd: " + App.getAppInstance().getScreenWidth(mActivity));
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
        // 设置广告参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setExpressViewAcceptedSize(App.getAppInstance().getScreenWidth(mActivity), 0)
                .setAdCount(3)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e("result", "原生广告加载失败: " + s);
                // A failure still loads the feed; with adList empty, no ad rows are inserted.
                loadData();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                adList.clear();
                for (TTNativeExpressAd expressAd : list) {
                    adList.add(expressAd);
                    // Each ad is rendered as it is stored, before any row can show it.
                    expressAd.render();
                }
                loadData();
            }
        });
    }

    @Override
    public void initListener() {
        // Scroll-driven paging: the next page is requested when the grid nears its end and no
        // load-more is outstanding.
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The check adds the number of on-screen children to the last visible adapter
                // position and compares the sum with the item count less 12. With 82 items the
                // threshold is 70: 20 children with the last visible position at 51 give 71 and
                // start a load, while position 50 gives 70 and does nothing.
                int visibleItemCount = mRecycle.getLayoutManager().getChildCount();  //可视项
                int totalItemCount = mRecycle.getLayoutManager().getItemCount(); //获取总数量
                //item的数量减12是设置滑动到最后12个时开始加载下一页
                if ((visibleItemCount + ((GridLayoutManager) mRecycle.getLayoutManager()).findLastVisibleItemPosition()) > (totalItemCount - 12) && isFinish) {
                    if (App.getAppInstance().haveAd) {
                        loadDataMore();
                    } else {
                        loadTemplateDataMore();
                    }
                    // Closes the gate right after sending, so further scroll events send nothing
                    // until the response's callback reopens it.
                    isFinish = false;
                }
            }
        });
    }

    /**
     * Destroys every loaded ad object after the base teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adList != null) {
            for (TTNativeExpressAd ad : adList) {
                ad.destroy();
            }
        }
    }

    /**
     * position indexes list directly. Only template items open the detail screen; ad rows and
     * EmojiBean results are ignored.
     */
    @Override
    public void onEmojiItemClick(int position) {
        if (list.get(position) instanceof EmojiMakeBean.ResultBean) {
            Bundle bundle = new Bundle();
            bundle.putString("url", ((EmojiMakeBean.ResultBean) list.get(position)).getUrl());
            bundle.putString("names", ((EmojiMakeBean.ResultBean) list.get(position)).getTitle());
            bundle.putInt("width", ((EmojiMakeBean.ResultBean) list.get(position)).getWidth());
            bundle.putInt("height", ((EmojiMakeBean.ResultBean) list.get(position)).getHeight());
            // The format string picks the file suffix: any format containing gif gives .gif, and
            // anything else gives .jpg.
            bundle.putString("emojiType", ((EmojiMakeBean.ResultBean) list.get(position)).getFormat().contains("gif") ? ".gif" : ".jpg");
            bundle.putInt("ids", ((EmojiMakeBean.ResultBean) list.get(position)).getId());
            ((BaseActivity) getContext()).startActivity(EmojiDetailActivity.class, bundle);
        }
    }
}
