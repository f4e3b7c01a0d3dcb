/*
 * Shows a four-column grid of emoji items fetched page by page, with full-width ad rows mixed in
 * when the app's haveAd flag is set. The haveAd flag picks both the item binders and the data
 * source: EmojiBean items from getNewImage, or EmojiMakeBean items from getExpBan. With ads,
 * initData first requests express ads, and the first page is loaded once that request ends,
 * whether it succeeded or failed. Pull-to-refresh reloads the first page, and the scroll listener
 * appends more pages. The list, page, isFinish and firstPageLoads fields are shared by all loaders
 * and callbacks, and list is the adapter's data.
 */
package com.lorrevio.doutu.ui.emoji.fragment;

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
import com.lorrevio.doutu.ui.emoji.activity.EmojiDetailActivity;
import com.lorrevio.doutu.ui.emoji.binder.EmojiItemBinder;
import com.lorrevio.doutu.ui.emoji.callback.OnEmojiItemClick;
import com.lorrevio.doutu.ui.emoji.model.EmojiBean;
import com.lorrevio.doutu.ui.main.binder.TencentAdItemBinder;
import com.lorrevio.doutu.ui.main.model.TencentAdBean;
import com.lorrevio.doutu.ui.make.binder.MakeItemBinder;
import com.lorrevio.doutu.ui.make.model.EmojiMakeBean;
import com.zhowin.baselibrary.base.BaseActivity;
import com.zhowin.baselibrary.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own refresh listener and as the click callback handed to MakeItemBinder.
 */
public class EmojiNewestFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnEmojiItemClick {

    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    @BindView(R.id.recycle)
    RecyclerView mRecycle;


    /**
     * Picks a row binder by the item's class, so list can hold emoji beans and TencentAdBean ads
     * side by side.
     */
    private BaseBinderAdapter adapter;

    /**
     * Adapter positions index straight into this list, so the span lookup and item clicks read it
     * by position; ads are inserted into it among the items.
     */
    private List<Object> list = new ArrayList<>();
    /**
     * True while a swipe refresh is in flight; callbacks then stop the spinner instead of
     * dismissing the load dialog.
     */
    private boolean isRefresh = false;
    /**
     * Gate for load-more. It is cleared when a request is sent and set again when it ends, so
     * scrolling does not fire overlapping requests.
     */
    private boolean isFinish = false;
    /**
     * Counts first-page loads; a load-more answer that a newer first page overtook is dropped.
     */
    private int firstPageLoads = 0;
    private TTAdNative mTTAdNative;//广告业务类
    /**
     * Number of pages already appended. The request offset and the first page's ad index are
     * derived from it.
     */
    private int page = 0;
    /**
     * Ads fetched by initAd; every insertion picks one at random, so the same ad can be placed
     * more than once.
     */
    private List<TTNativeExpressAd> adList = new ArrayList<>();

    @Override
    public void initView() {
        mRefresh.setOnRefreshListener(this);
        mRefresh.setColorSchemeColors(Color.parseColor("#f1b015"));
        adapter = new BaseBinderAdapter();
        // Ad mode shows EmojiBean rows; otherwise EmojiMakeBean rows, whose binder gets this
        // fragment for click handling.
        if (App.getAppInstance().haveAd){
            adapter.addItemBinder(EmojiBean.ResultBean.class, new EmojiItemBinder(), new EmojiItemBinder.Differ())
                    .addItemBinder(TencentAdBean.class, new TencentAdItemBinder(), new TencentAdItemBinder.Differ());
        } else {
            adapter.addItemBinder(EmojiMakeBean.ResultBean.class, new MakeItemBinder(this), new MakeItemBinder.Differ())
                    .addItemBinder(TencentAdBean.class, new TencentAdItemBinder(), new TencentAdItemBinder.Differ());
        }
        adapter.setGridSpanSizeLookup(new GridSpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int viewType, int position) {
                // Emoji items fill one of the four columns and anything else, such as an ad, spans
                // the full row.
                return (list.get(position) instanceof EmojiBean.ResultBean || list.get(position) instanceof EmojiMakeBean.ResultBean) ? 1 : 4;
            }
        });
        mRecycle.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mRecycle.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // With ads, the dialog is shown before the ad request, and loadData runs from either ad
        // callback.
        if (App.getAppInstance().haveAd){
            showLoadDialog("");
            initAd();
        } else {
            loadTemplateData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_emoji_recommend;
    }

    @Override
    public void onPause() {
        // Stops a running refresh spinner when leaving; a late response then goes through the
        // dismissLoadDialog branch.
        if (mRefresh != null && mRefresh.isShown() && isRefresh) {
            isRefresh = false;
            mRefresh.setRefreshing(false);
        }
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Setting this first makes the first-page loader skip the dialog and use the swipe
        // spinner.
        isRefresh = true;
        if (App.getAppInstance().haveAd){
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

    private void loadData() {
        page = 0;
        // Bumping the counter makes any load-more still in flight drop its answer.
        firstPageLoads++;
        if (!isRefresh) {
            showLoadDialog("");
        }
        // The offset is page * 80 + 1, so page 0 sends "1" and page 1 sends "81".
        HttpRequest.getNewImage(page * 80 + 1 + "", new HttpCallBack<List<EmojiBean.ResultBean>>() {
            @Override
            public void onFail(int code, String message) {
                if (isRefresh) {
                    mRefresh.setRefreshing(false);
                    isRefresh = false;
                    ToastUtil.showToast(mActivity, message);
                } else {
                    dismissLoadDialog();
                }
            }

            @Override
            public void onSuccess(List<EmojiBean.ResultBean> result) {
                if (isRefresh) {
                    mRefresh.setRefreshing(false);
                    isRefresh = false;
                } else {
                    dismissLoadDialog();
                }
                // Load-more stays closed until a first page succeeds; a failed first page leaves
                // it closed until a later one succeeds.
                isFinish = true;
                list.clear();
                list.addAll(result);
                adapter.setList(list);
                // The ad goes after the 40th item. page is still 0 here, so page * 82 + 40 is 40,
                // and the size check keeps that index inside the list.
                if (App.getAppInstance().haveAd && result.size()>40 && adList.size()>0){
                    int number = new Random().nextInt(adList.size());
                    list.add(page * 82 + 40, new TencentAdBean(adList.get(number)));
                    adapter.setDiffNewData(list);
                }
                // An empty first page leaves page at 0, so a later request asks for offset 1
                // again.
                if (result.size() > 0) page++;
            }
        });
    }

    /**
     * Appends the next page. A failure only reopens isFinish, so the next scroll asks again.
     */
    private void loadDataMore() {
        // Snapshot of the first-page counter, compared in the callbacks to spot a newer refresh.
        final int loads = firstPageLoads;
        HttpRequest.getNewImage(page * 80 + 1 + "", new HttpCallBack<List<EmojiBean.ResultBean>>() {
            @Override
            public void onFail(int code, String message) {
                // A stale failure does not reopen the gate, since the newer first page sets it
                // itself.
                if (loads == firstPageLoads) isFinish = true;
            }

            @Override
            public void onSuccess(List<EmojiBean.ResultBean> result) {
                if (loads != firstPageLoads) return;
                isFinish = true;
                if (result.size() > 0) {
                    Log.e("result","加载更多: ");
                    list.addAll(result);
                    adapter.setList(list);
                    if (App.getAppInstance().haveAd && adList.size()>0) {
                        int number = new Random().nextInt(adList.size());
                        // This places an ad at the page boundary, right after the earlier rows;
                        // after a full page 0 and its ad that is index 81.
                        list.add(list.size() - result.size(), new TencentAdBean(adList.get(number)));
                        if (result.size()>40){
                            number = new Random().nextInt(adList .size());
                            // The first ad shifted the new page by one, so this lands after its
                            // 40th item: with 81 earlier rows and 80 new ones, the first ad goes
                            // at 81 and this one at 162 - 80 + 40 = 122.
                            list.add(list.size() - result.size() + 40, new TencentAdBean(adList.get(number)));
                        }
                        adapter.setDiffNewData(list);
                    }
                    // page counts appended pages, not rows, so ads do not shift the next offset.
                    page++;
                }
            }
        });
    }

    private void loadTemplateData() {
        page = 0;
        firstPageLoads++;
        if (!isRefresh) {
            showLoadDialog("");
        }
        // Templates page by 56: page 0 sends "1" and page 1 sends "57".
        HttpRequest.getExpBan(page * 56 + 1 + "", new HttpCallBack<List<EmojiMakeBean.ResultBean>>() {
            @Override
            public void onFail(int code, String message) {
                if (isRefresh) {
                    mRefresh.setRefreshing(false);
                    isRefresh = false;
                    ToastUtil.showToast(mActivity, message);
                } else {
                    dismissLoadDialog();
                }
            }

            @Override
            public void onSuccess(List<EmojiMakeBean.ResultBean> result) {
                if (isRefresh) {
                    mRefresh.setRefreshing(false);
                    isRefresh = false;
                } else {
                    dismissLoadDialog();
                }
                isFinish = true;
                list.clear();
                list.addAll(result);
                adapter.setList(list);
                if (App.getAppInstance().haveAd && result.size()>40 && adList.size()>0){
                    int number = new Random().nextInt(adList.size());
                    list.add(page * 82 + 40, new TencentAdBean(adList.get(number)));
                    adapter.setDiffNewData(list);
                }
                if (result.size() > 0) page++;
            }
        });
    }

    /**
     * Same as loadDataMore for EmojiMakeBean items, placing the ads the same way.
     */
    private void loadTemplateDataMore() {
        final int loads = firstPageLoads;
        HttpRequest.getExpBan(page * 56 + 1 + "", new HttpCallBack<List<EmojiMakeBean.ResultBean>>() {
            @Override
            public void onFail(int code, String message) {
                if (loads == firstPageLoads) isFinish = true;
            }

            @Override
            public void onSuccess(List<EmojiMakeBean.ResultBean> result) {
                if (loads != firstPageLoads) return;
                isFinish = true;
                if (result.size() > 0) {
                    Log.e("result","加载更多: ");
                    list.addAll(result);
                    adapter.setList(list);
                    if (App.getAppInstance().haveAd && adList.size()>0) {
                        int number = new Random().nextInt(adList.size());
                        list.add(list.size() - result.size(), new TencentAdBean(adList.get(number)));
                        if (result.size()>40){
                            number = new Random().nextInt(adList .size());
                            list.add(list.size() - result.size() + 40, new TencentAdBean(adList.get(number)));
                        }
                        adapter.setDiffNewData(list);
                    }
                    page++;
                }
            }
        });
    }

    /**
     * Requests up to three express ads at screen width with height 0, then starts the first-page
     * load.
     */
    private void initAd(){
        //step2:创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
        //step3:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("946348248")
                .setExpressViewAcceptedSize(App.getAppInstance().getScreenWidth(mActivity),0)
                .setAdCount(3)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        //step4:请求模板广告，加载到广告后渲染，然后加载列表数据
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On failure the list still loads, only with no ads to insert.
                Log.e("result", "原生广告加载失败: " + message);
                if (App.getAppInstance().haveAd){
                    loadData();
                } else {
                    loadTemplateData();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // The previous ads are replaced, and each new ad is rendered as it is added.
                adList.clear();
                for (TTNativeExpressAd ad:ads){
                    adList.add(ad);
                    ad.render();
                }
                if (App.getAppInstance().haveAd){
                    loadData();
                } else {
                    loadTemplateData();
                }
            }
        });
    }

    @Override
    public void initListener() {
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int checkChildCount = mRecycle.getLayoutManager().getChildCount();
                int itemCount = mRecycle.getLayoutManager().getItemCount();
                int findLastCompletelyVisibleItemPosition = ((GridLayoutManager) mRecycle
                        .getLayoutManager()).findLastVisibleItemPosition();
                // Fires when the visible child count plus the last visible position passes
                // itemCount - 12. With 81 items, 20 children and last position 50, 70 > 69
                // triggers it.
                if (checkChildCount + findLastCompletelyVisibleItemPosition >  itemCount - 12&&isFinish) {
                    if (App.getAppInstance().haveAd){
                        loadDataMore();
                    } else {
                        loadTemplateDataMore();
                    }
                    // Closes the gate so further scrolling sends no more requests until a callback
                    // reopens it.
                    isFinish = false;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adList != null){
            // Every ad that was fetched is destroyed along with the fragment.
            for (TTNativeExpressAd ad:adList){
                ad.destroy();
            }
        }
    }

    @Override
    public void onEmojiItemClick(int position) {
        // Only EmojiMakeBean rows open the detail screen; clicks on other rows are ignored.
        if (list.get(position) instanceof EmojiMakeBean.ResultBean){
            Bundle bundle = new Bundle();
            bundle.putString("url", ((EmojiMakeBean.ResultBean) list.get(position)).getUrl());
            bundle.putString("names", ((EmojiMakeBean.ResultBean) list.get(position)).getTitle());
            bundle.putInt("width", ((EmojiMakeBean.ResultBean) list.get(position)).getWidth());
            bundle.putInt("height", ((EmojiMakeBean.ResultBean) list.get(position)).getHeight());
            // The extension is ".gif" when the format contains "gif" and ".jpg" for any other
            // format.
            bundle.putString("emojiType", ((EmojiMakeBean.ResultBean) list.get(position)).getFormat().contains("gif")?".gif":".jpg");
            bundle.putInt("ids", ((EmojiMakeBean.ResultBean) list.get(position)).getId());
            ((BaseActivity) getContext()).startActivity(EmojiDetailActivity.class, bundle);
        }
    }
}
