/*
 * Shows a four-column grid of either hot emoji images or emoji templates, chosen by the app-wide
 * haveAd flag, with pull-to-refresh and paging on scroll, and mixes native express ads into the
 * list as full-width rows. With haveAd set, initData first asks for up to three ads and then, on
 * success or failure alike, loads the first page; otherwise it loads the first template page at
 * once. First-page loaders reset page and rebuild the shared list, load-more callbacks append to
 * it and insert ads, and the scroll listener starts a load-more only while isFinish is set.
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
 * The fragment is its own refresh listener and its own item-click callback.
 */
public class EmojiHotFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnEmojiItemClick {

    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    @BindView(R.id.recycle)
    RecyclerView mRecycle;

    /**
     * Rows in display order: emoji or template items plus TencentAdBean ad rows. The span lookup
     * and onEmojiItemClick index into it by position, and each first-page load clears it.
     */
    private List<Object> list = new ArrayList<Object>();
    private BaseBinderAdapter adapter;

    /**
     * True from onRefresh until a first-page callback or onPause clears it; while set, loaders
     * skip the load dialog and stop the swipe spinner instead.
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
     * Pages loaded since the last first-page load; it forms the start offset, page * 80 + 1 for
     * hot images (page 1 gives "81") or page * 56 + 1 for templates (page 1 gives "57").
     */
    private int page = 0;//当前页数

    @Override
    public void initView() {
        mRefresh.setOnRefreshListener(this);
        mRefresh.setColorSchemeColors(Color.parseColor("#f1b015"));
        adapter = new BaseBinderAdapter();
        // The flag picks the item type the list holds: hot EmojiBean items when set, EmojiMakeBean
        // templates when not; ad rows are bound in both cases.
        if (App.getAppInstance().haveAd) {
            adapter.addItemBinder(EmojiBean.ResultBean.class, new EmojiItemBinder(), new EmojiItemBinder.Differ())
                    .addItemBinder(TencentAdBean.class, new TencentAdItemBinder(), new TencentAdItemBinder.Differ());
        } else {
            // MakeItemBinder is given this fragment, which implements OnEmojiItemClick.
            adapter.addItemBinder(EmojiMakeBean.ResultBean.class, new MakeItemBinder(this),
                    new MakeItemBinder.Differ()).addItemBinder(TencentAdBean.class, new TencentAdItemBinder(), new TencentAdItemBinder.Differ());
        }

        adapter.setGridSpanSizeLookup(new GridSpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int viewType, int position) {
                // Item rows fill one of the four columns; any other row, here an ad, spans all
                // four so it shows full width.
                if (list.get(position) instanceof EmojiBean.ResultBean || list.get(position) instanceof EmojiMakeBean.ResultBean) {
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
        // With ads, the first page waits for initAd so that adList is filled before the first page
        // inserts an ad.
        if (App.getAppInstance().haveAd) {
            showLoadDialog("");
            initAd();
        } else {
            loadTemplateData();
        }
    }

    @Override
    public void onPause() {
        // Stops a running pull-to-refresh so the spinner is not left turning; with isRefresh
        // cleared, a response arriving later takes the dismissLoadDialog branch.
        if (mRefresh != null && mRefresh.isShown() && isRefresh) {
            isRefresh = false;
            mRefresh.setRefreshing(false);
        }
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Set before loading so the loader skips showLoadDialog, since the swipe spinner already
        // shows progress.
        isRefresh = true;
        if (App.getAppInstance().haveAd) {
            loadData();
        } else {
            loadTemplateData();
        }
    }

    @Override
    public void initTitleBar() {
        ImmersionBar.with(this).navigationBarColor(R.color.white).init();
    }

    private void loadData() {
        // Resetting page makes the request ask for offset "1", and bumping firstPageLoads marks
        // any load-more still in flight as stale.
        this.page = 0;
        firstPageLoads++;
        if (!isRefresh) showLoadDialog("");
        HttpRequest.getHotImage(page * 80 + 1 + "", new HttpCallBack<List<EmojiBean.ResultBean>>() {
            @Override
            public void onFail(int code, String msg) {
                // On failure the list is left as it was and isFinish is not touched.
                if (isRefresh) {
                    mRefresh.setRefreshing(false);
                    isRefresh = false;
                    ToastUtil.showToast(mActivity, msg);
                } else {
                    dismissLoadDialog();
                }
            }

            @Override
            public void onSuccess(List<EmojiBean.ResultBean> emojiBeans) {
                if (isRefresh) {
                    mRefresh.setRefreshing(false);
                    isRefresh = false;
                } else {
                    dismissLoadDialog();
                }
                // Opens the load-more gate; until a first page succeeds isFinish stays false, so
                // scrolling starts nothing.
                isFinish = true;
                // The list is rebuilt from scratch, so rows and ads from earlier pages are
                // dropped.
                list.clear();

                list.addAll(emojiBeans);

                adapter.setList(list);

                if (App.getAppInstance().haveAd) {
                    // An ad goes in only when the page has more than 40 items; page is still 0
                    // here, so page * 82 + 40 is index 40, right after the first 40 items, which
                    // fill ten rows of four.
                    if (emojiBeans.size() > 40 && adList.size() > 0) {
                        int adIndex = new Random().nextInt(adList.size());
                        list.add(page * 82 + 40, new TencentAdBean(adList.get(adIndex)));
                        // The list is handed to the adapter again after the insert so the ad row
                        // is shown.
                        adapter.setDiffNewData(list);
                    }
                }

                // An empty page leaves page at 0, so the next load-more asks for offset "1" again.
                if (emojiBeans.size() > 0) page++;
            }
        });
    }

    private void loadDataMore() {
        final int loads = firstPageLoads;
        HttpRequest.getHotImage(page * 80 + 1 + "", new HttpCallBack<List<EmojiBean.ResultBean>>() {
            @Override
            public void onFail(int code, String msg) {
                // A stale failure leaves isFinish to the newer first-page load.
                if (loads == firstPageLoads) isFinish = true;
            }

            @Override
            public void onSuccess(List<EmojiBean.ResultBean> emojiBeans) {
                if (loads != firstPageLoads) return;
                isFinish = true;
                // An empty batch changes only the gate; page stays put, so the next scroll near
                // the end asks for the same offset.
                if (emojiBeans.size() > 0) {
                    Log.e("result", "加载更多: ");
                    // New items go after every existing row, ads included.
                    list.addAll(emojiBeans);
                    adapter.setList(list);
                    if (App.getAppInstance().haveAd) {
                        if (adList.size() > 0) {
                            int adIndex = new Random().nextInt(adList.size());
                            // The first ad goes to the start of the new batch, right after the
                            // earlier rows; with a full page 0 and its ad that is 81.
                            list.add(list.size() - emojiBeans.size(), new TencentAdBean(adList.get(adIndex)));
                            // A second ad is placed only for batches of more than 40 items.
                            if (emojiBeans.size() > 40) {
                                int secondAdIndex = new Random().nextInt(adList.size());
                                // list.size() already counts the first ad, so this lands 41 past
                                // the batch's old start: with 81 earlier rows and a batch of 80,
                                // the first ad is at 81 and this one at 122, after the first ad
                                // and 40 new items.
                                list.add(list.size() - emojiBeans.size() + 40, new TencentAdBean(adList.get(secondAdIndex)));
                            }
                            adapter.setDiffNewData(list);
                        }
                    }
                    // page grows only on a non-empty batch, so the offset moves by 80 per loaded
                    // page.
                    page++;
                }
            }
        });
    }

    /**
     * Same flow as loadData, but against the template request with 56 items per page, so offsets
     * run "1", "57", "113".
     */
    private void loadTemplateData() {
        this.page = 0;
        firstPageLoads++;
        if (!isRefresh) showLoadDialog("");
        HttpRequest.getExpBan(page * 56 + 1 + "", new HttpCallBack<List<EmojiMakeBean.ResultBean>>() {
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
            public void onSuccess(List<EmojiMakeBean.ResultBean> emojiBeans) {
                if (isRefresh) {
                    mRefresh.setRefreshing(false);
                    isRefresh = false;
                } else {
                    dismissLoadDialog();
                }
                isFinish = true;
                list.clear();

                list.addAll(emojiBeans);

                adapter.setList(list);

                if (App.getAppInstance().haveAd) {
                    if (emojiBeans.size() > 40 && adList.size() > 0) {
                        int adIndex = new Random().nextInt(adList.size());
                        // Index 40 again, because page stays 0 until the end of this callback.
                        list.add(page * 82 + 40, new TencentAdBean(adList.get(adIndex)));//新增广告
                        adapter.setDiffNewData(list);
                    }
                }

                if (emojiBeans.size() > 0) page++;
            }
        });
    }

    private void loadTemplateDataMore() {
        final int loads = firstPageLoads;
        HttpRequest.getExpBan(page * 56 + 1 + "", new HttpCallBack<List<EmojiMakeBean.ResultBean>>() {
            @Override
            public void onFail(int code, String msg) {
                if (loads == firstPageLoads) isFinish = true;
            }

            @Override
            public void onSuccess(List<EmojiMakeBean.ResultBean> emojiBeans) {
                if (loads != firstPageLoads) return;
                isFinish = true;
                if (emojiBeans.size() > 0) {
                    Log.e("result", "加载更多: ");
                    list.addAll(emojiBeans);
                    adapter.setList(list);
                    if (App.getAppInstance().haveAd) {
                        if (adList.size() > 0) {
                            int adIndex = new Random().nextInt(adList.size());
                            // Same layout as loadDataMore: one ad at the start of the batch and one
                            // 40 items in.
                            list.add(list.size() - emojiBeans.size(), new TencentAdBean(adList.get(adIndex)));//增加一个广告
                            if (emojiBeans.size() > 40) {
                                int secondAdIndex = new Random().nextInt(adList.size());
                                list.add(list.size() - emojiBeans.size() + 40, new TencentAdBean(adList.get(secondAdIndex)));//增加一个广告
                            }
                            adapter.setDiffNewData(list);
                        }
                    }
                    // Offsets advance by 56 per loaded template page.
                    page++;
                }
            }
        });
    }

    // 1.-------------------------穿山甲广告-------------------------
    private TTAdNative mTTAdNative;

    /**
     * Ads from the last successful ad request. Each is rendered on arrival, the loaders pick one
     * at random for each insert, and onDestroy destroys them.
     */
    private List<TTNativeExpressAd> adList = new ArrayList<>();

    private void initAd() {
        // The native loader is built for the host activity through the shared TTAdManagerHolder.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
        // Requests up to three express ads, with the accepted width set to the screen width and 0f
        // passed as the height.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setExpressViewAcceptedSize(App.getAppInstance().getScreenWidth(mActivity), 0f)
                .setAdCount(3) // 请求广告数量
                .setAdLoadType(TTAdLoadType.PRELOAD)//标注此次的广告请求用途为预加载
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // An ad failure still loads the first page; on a first load adList is empty, so
                // the grid shows without ads.
                Log.e("result", "原生广告加载失败: " + message);
                if (App.getAppInstance().haveAd) {
                    loadData();
                } else {
                    loadTemplateData();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // The stored ads are replaced, not added to, before the page load that reads
                // adList.
                adList.clear();
                for (TTNativeExpressAd ad : ads) {
                    adList.add(ad);
                    ad.render();
                }
                if (App.getAppInstance().haveAd) {
                    loadData();
                } else {
                    loadTemplateData();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_emoji_recommend;
    }

    @Override
    public void initListener() {
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // visibleCount is a count of laid-out child views, not a position, so adding it to
                // the last visible position fires the load well before the end: with 81 rows, 20
                // children and last position 50, 70 > 69 starts a load.
                int visibleCount = mRecycle.getLayoutManager().getChildCount();
                int totalCount = mRecycle.getLayoutManager().getItemCount();//只要还有数据没有被加载，就要继续加载
                int lastPosition = ((GridLayoutManager) mRecycle.getLayoutManager()).findLastVisibleItemPosition();
                if (visibleCount + lastPosition > (totalCount - 12) && isFinish) {
                    if (App.getAppInstance().haveAd) {
                        loadDataMore();
                    } else {
                        loadTemplateDataMore();
                    }
                    // The gate closes after the request is started, so later scroll events do
                    // nothing until a callback of that request, or a new first page, sets isFinish
                    // again.
                    isFinish = false;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adList != null) {
            // Each ad held in adList is destroyed when the fragment goes away.
            for (TTNativeExpressAd ad : adList) {
                ad.destroy();
            }
        }
    }

    @Override
    public void onEmojiItemClick(int position) {
        // Only template rows open the detail screen; ad rows and hot-image rows do nothing here.
        // The position indexes list directly, so ad rows count toward it.
        if (list.get(position) instanceof EmojiMakeBean.ResultBean) {
            // The detail screen gets the item's url, title, size, file suffix and id under these
            // keys; the host must be a BaseActivity, because its startActivity helper is reached
            // through a cast of getContext().
            Bundle bundle = new Bundle();
            bundle.putString("url", ((EmojiMakeBean.ResultBean) list.get(position)).getUrl());
            bundle.putString("names", ((EmojiMakeBean.ResultBean) list.get(position)).getTitle());
            bundle.putInt("width", ((EmojiMakeBean.ResultBean) list.get(position)).getWidth());
            bundle.putInt("height", ((EmojiMakeBean.ResultBean) list.get(position)).getHeight());
            // The suffix is ".gif" when the format string contains "gif", and ".jpg" for any other
            // format.
            bundle.putString("emojiType", ((EmojiMakeBean.ResultBean) list.get(position)).getFormat().contains("gif") ? ".gif" : ".jpg");
            bundle.putInt("ids", ((EmojiMakeBean.ResultBean) list.get(position)).getId());
            ((BaseActivity) getContext()).startActivity(EmojiDetailActivity.class, bundle);
        }
    }
}
