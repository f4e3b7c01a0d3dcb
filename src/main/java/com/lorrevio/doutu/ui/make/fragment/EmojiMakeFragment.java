/*
 * Shows a four-column grid of meme templates fetched page by page from the server, with a large
 * preview of the selected template, and turns that preview into files for editing, saving,
 * collecting and sharing. When ads are enabled, initData first requests express ads and only then
 * loads the first page, so ads can be mixed into the grid. The first-page load, the scroll-driven
 * load-more and the grid adapter all share the fields list, page, isFinish and firstPageLoads.
 * Every action either reuses newFilePath, the image adopted from the editor by handleEditorImage,
 * or draws the preview container into a PNG with view2Bitmap. Tapping a template resets that edit
 * state and reloads the preview.
 */
package com.lorrevio.doutu.ui.make.fragment;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseBinderAdapter;
import com.chad.library.adapter.base.listener.GridSpanSizeLookup;
import com.gyf.immersionbar.ImmersionBar;
import com.lorrevio.doutu.R;
import com.lorrevio.doutu.base.app.App;
import com.lorrevio.doutu.base.db.DiyExp;
import com.lorrevio.doutu.base.http.HttpCallBack;
import com.lorrevio.doutu.base.http.HttpRequest;
import com.lorrevio.doutu.base.utils.Constans;
import com.lorrevio.doutu.base.utils.GlideUtils;
import com.lorrevio.doutu.base.utils.TTAdManagerHolder;
import com.lorrevio.doutu.base.utils.TimeDateUtils;
import com.lorrevio.doutu.base.utils.ToastUtil;
import com.lorrevio.doutu.db.gen.DiyExpDao;
import com.lorrevio.doutu.ui.emoji.callback.OnEmojiItemClick;
import com.lorrevio.doutu.ui.main.binder.TencentAdItemBinder;
import com.lorrevio.doutu.ui.main.model.TencentAdBean;
import com.lorrevio.doutu.ui.make.binder.MakeItemBinder;
import com.lorrevio.doutu.ui.make.model.EmojiMakeBean;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.zhowin.baselibrary.base.BaseFragment;
import com.zhowin.baselibrary.utils.RxKeyboardTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own pull-to-refresh listener and as the click callback handed to MakeItemBinder,
 * which reports the tapped grid position.
 */
public class EmojiMakeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnEmojiItemClick {

    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    @BindView(R.id.recycle)
    RecyclerView mRecycle;
    @BindView(R.id.photo)
    RoundedImageView mPhoto;
    @BindView(R.id.rl_photo)
    RelativeLayout mRlPhoto;
    @BindView(R.id.text_color)
    TextView mTextColor;
    /**
     * Name of the file written into the edit folder for the editor; it is kept in a field because
     * the render callback reads it to build the editor's input path.
     */
    String editFilePath;
    // 用于广告以及数据结合
    private BaseBinderAdapter adapter;
    /**
     * Data access object for saved DIY images; collected image paths are inserted through it.
     */
    private DiyExpDao diyExpDao;
    /**
     * Request code passed to EditImageActivity.start for an editing session.
     */
    public static final int ACTION_REQUEST_EDITIMAGE = 9;
    @BindView(R.id.edt)
    AppCompatEditText mEdt;
    /**
     * Path of the image taken from the editor; while it is non-empty, re-editing, sharing and
     * collecting use this file instead of drawing the preview again. It is cleared whenever the
     * previewed template changes.
     */
    private String newFilePath;
    /**
     * Backing list of the grid, holding templates and ad beans in display order; the span lookup
     * indexes it by adapter position, so it must match what the adapter shows.
     */
    private List<Object> list = new ArrayList<>();
    /**
     * File extension for rendered output, ".gif" or ".jpg" depending on the previewed template's
     * format; the bytes written by view2Bitmap are PNG either way.
     */
    private String packType;
    /**
     * Id of the previewed template, used as the prefix of downloaded and edited file names.
     */
    private int packId;
    /**
     * True while a pull-to-refresh load runs; loadData then reports through the spinner instead of
     * the load dialog.
     */
    private boolean isRefresh = false;
    /**
     * Gate for infinite scroll: cleared when a load-more starts and set again when its response
     * arrives, so only one page request is in flight at a time.
     */
    private boolean isFinish = false;
    /**
     * Counts first-page loads; a load-more answer that a newer first page overtook is dropped.
     */
    private int firstPageLoads = 0;
    /**
     * Number of pages loaded so far; the request offset and the first page's ad position are
     * derived from it.
     */
    private int page = 0;
    /**
     * Express ads from the last successful ad request; each inserted ad bean picks one at random,
     * so the same ad can appear more than once.
     */
    private List<TTNativeExpressAd> adList = new ArrayList<>();
    private boolean isEdit = false;
    /**
     * Grid position of the previewed item; it starts at 0 to match the default preview that the
     * first page sets.
     */
    private int which = 0;
    private TTAdNative mTTAdNative;

    @Override
    public void initView() {
        mRefresh.setOnRefreshListener(this);
        mRefresh.setColorSchemeColors(Color.parseColor("#f1b015"));
        // 数据库初始化
        diyExpDao = App.getAppInstance().getDaoSession().getDiyExpDao();
        adapter = new BaseBinderAdapter();
        // Each bean class gets its own binder, so templates and ads can share one list; only
        // MakeItemBinder receives this fragment as its click callback.
        adapter.addItemBinder(EmojiMakeBean.ResultBean.class, new MakeItemBinder(this), new MakeItemBinder.Differ())
                .addItemBinder(TencentAdBean.class, new TencentAdItemBinder(), new TencentAdItemBinder.Differ());
        adapter.setGridSpanSizeLookup(new GridSpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int viewType, int position) {
                // Templates take one of the four columns; any other item, such as an ad, spans the
                // full row.
                return list.get(position) instanceof EmojiMakeBean.ResultBean ? 1 : 4;
            }
        });
        mRecycle.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mRecycle.setAdapter(adapter);
        mEdt.setEnabled(false);
    }

    @Override
    public void initData() {
        // With ads on, the first page waits for the ad request; initAd calls loadData from both
        // its success and its error callback.
        if (App.getAppInstance().haveAd) {
            showLoadDialog("");
            initAd();
        } else {
            loadData();
        }

    }

    @Override
    public void onPause() {
        // Clearing isRefresh here stops the spinner when the fragment pauses; a response that
        // arrives afterwards takes the non-refresh branch and calls dismissLoadDialog instead.
        if (mRefresh != null && mRefresh.isShown()) {
            if (isRefresh) {
                isRefresh = false;
                mRefresh.setRefreshing(false);
            }
        }
        super.onPause();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_emoji_make;
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        loadData();
    }

    /**
     * 状态栏设置
     */
    @Override
    public void initTitleBar() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .init();
    }

    private void loadData() {
        // Restarting from page 0 resets the offset: page 0 asks for offset "1", page 1 for "57",
        // page 2 for "113", since each loaded page advances it by 56.
        page = 0;
        // Bumping the counter makes any load-more still in flight discard its answer, because that
        // request was made against the old list.
        firstPageLoads++;
        if (!isRefresh) {
            showLoadDialog("");
        }
        HttpRequest.getExpBan(page * 56 + 1 + "", new HttpCallBack<List<EmojiMakeBean.ResultBean>>() {
            @Override
            public void onFail(int errorCode, String msg) {
                // Only the refresh path shows the error; a failed non-refresh load just closes the
                // dialog and leaves the list as it was.
                if (isRefresh) {
                    mRefresh.setRefreshing(false);
                    isRefresh = false;
                    ToastUtil.showToast(mActivity, msg);
                } else {
                    dismissLoadDialog();
                }
            }

            @Override
            public void onSuccess(List<EmojiMakeBean.ResultBean> makeBeanList) {
                if (isRefresh) {
                    mRefresh.setRefreshing(false);
                    isRefresh = false;
                } else {
                    dismissLoadDialog();
                }
                // Opening the gate only now means scrolling cannot request a further page before a
                // first page has arrived.
                isFinish = true;
                // The list is replaced rather than appended to, so a refresh discards earlier
                // pages and their ads.
                list.clear();
                list.addAll(makeBeanList);
                adapter.setList(list);
                // At this point page is still 0, so the ad goes to index 28, in the middle of the
                // page; this needs more than 28 templates and at least one loaded ad.
                if (App.getAppInstance().haveAd && makeBeanList.size() > 28 && adList.size() > 0) {
                    int i = new Random().nextInt(adList.size());
                    list.add(page * 58 + 28, new TencentAdBean(adList.get(i)));
                    adapter.setDiffNewData(list);
                }
                if (makeBeanList.size() > 0) {
                    // The first template becomes the default preview, so actions work before
                    // anything is tapped; an earlier edit belongs to the old preview and is dropped.
                    which = 0;
                    newFilePath = "";
                    packId = makeBeanList.get(0).getId();
                    if (makeBeanList.get(0).getFormat().contains("gif")) {
                        GlideUtils.loadGifDrawable(mActivity, makeBeanList.get(0).getUrl(), mPhoto);
                        packType = ".gif";
                    } else {
                        packType = ".jpg";
                        // A template with an empty url falls back to its thumbnail url.
                        GlideUtils.loadImage(mActivity, !TextUtils.isEmpty(makeBeanList.get(0).getUrl()) ? makeBeanList.get(0).getUrl() : makeBeanList.get(0).getThumb_url(), mPhoto);
                    }
                    // page only advances when the response is non-empty, so after an empty first
                    // page the next request still asks for offset "1".
                    page++;
                }
            }
        });
    }

    private void loadDataMore() {
        // On failure isFinish opens again, so the next scroll asks for the page again.
        final int loads = firstPageLoads;
        HttpRequest.getExpBan(page * 56 + 1 + "", new HttpCallBack<List<EmojiMakeBean.ResultBean>>() {
            @Override
            public void onFail(int errorCode, String msg) {
                // A stale failure leaves isFinish alone, because the newer first-page load now
                // controls the gate.
                if (loads == firstPageLoads) isFinish = true;
            }

            @Override
            public void onSuccess(List<EmojiMakeBean.ResultBean> makeBeanList) {
                if (loads != firstPageLoads) return;
                isFinish = true;
                // An empty page reopens the gate without advancing page, so the next scroll near
                // the end asks for the same offset again.
                if (makeBeanList.size() > 0) {
                    Log.e("result", "加载更多: ");
                    // The whole list is handed to the adapter again; ads are then inserted into
                    // the same list and applied with setDiffNewData.
                    list.addAll(makeBeanList);
                    adapter.setList(list);

                    // Further pages get at least one ad whenever any are loaded, unlike the first
                    // page, which needs more than 28 templates.
                    if (App.getAppInstance().haveAd && adList.size() > 0) {
                        int i = new Random().nextInt(adList.size());
                        // One ad goes right after the earlier rows, another after 28 of the new
                        // templates. After a full first page and its ad that is 57, then 58 + 28
                        // = 86.
                        list.add(list.size() - makeBeanList.size(), new TencentAdBean(adList.get(i)));
                        // The second ad needs more than 28 new templates so that its index,
                        // list.size() - makeBeanList.size() + 28, falls inside the new block
                        // rather than at its end.
                        if (makeBeanList.size() > 28) {
                            i = new Random().nextInt(adList.size());
                            list.add(list.size() - makeBeanList.size() + 28, new TencentAdBean(adList.get(i)));
                        }
                        adapter.setDiffNewData(list);
                    }
                    page++;
                }
            }
        });

    }

    private void initAd() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
        // Requests up to three express ads whose accepted width is the screen width.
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
                // An ad failure still loads the templates, so the grid appears anyway; ads are
                // mixed in only if adList already holds some.
                loadData();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Each ad's render() is started here, before loadData places any of them in the
                // grid.
                adList.clear();
                for (TTNativeExpressAd expressAd : list) {
                    adList.add(expressAd);
                    expressAd.render();
                }
                loadData();
            }
        });
    }

    @Override
    public void initListener() {
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A load-more starts when the visible child count plus the last visible position
                // passes itemCount - 16. Example: with 57 items, 20 visible children and the last
                // visible at 22, 42 > 41, so the next page is requested.
                int size = mRecycle.getLayoutManager().getChildCount();
                int itemCount = mRecycle.getLayoutManager().getItemCount();
                int findLastVisibleItemPosition = ((GridLayoutManager) mRecycle.getLayoutManager()).findLastVisibleItemPosition();
                if (size + findLastVisibleItemPosition > itemCount - 16 && isFinish) {
                    loadDataMore();
                    // Closing the gate right after the call stops later scroll events from sending
                    // duplicate requests; the callbacks of loadDataMore open it again.
                    isFinish = false;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every express ad loaded for this fragment is destroyed with it, whether or not it was
        // ever placed in the grid.
        if (adList != null) {
            for (TTNativeExpressAd expressAd : adList) {
                expressAd.destroy();
            }
        }
    }

    @Override
    public void onEmojiItemClick(int itemPosition) {
        Log.e("result", "子项目点击位置: " + itemPosition);
        // Tapping the previewed item again returns early, so an edit of that item is kept.
        if (which == itemPosition) return;
        which = itemPosition;
        // Switching templates drops the edited file and closes the caption, so later actions draw
        // the new preview.
        newFilePath = "";
        isEdit = false;
        mTextColor.setVisibility(View.GONE);
        RxKeyboardTool.hideSoftInput(mActivity, mEdt);
        mEdt.setEnabled(false);
        mEdt.setText("");
        // Only templates change the preview; tapping an ad position still resets the edit state
        // above but keeps the previous packId and packType.
        if (list.get(itemPosition) instanceof EmojiMakeBean.ResultBean) {
            packId = ((EmojiMakeBean.ResultBean) list.get(itemPosition)).getId();
            Log.e("result", "onEmojiItemClick: " + packId);
            if (((EmojiMakeBean.ResultBean) list.get(itemPosition)).getFormat().contains("gif")) {
                packType = ".gif";
                GlideUtils.loadGifDrawable(mActivity, ((EmojiMakeBean.ResultBean) list.get(itemPosition)).getUrl(), mPhoto);
            } else {
                packType = ".jpg";
                GlideUtils.loadImage(mActivity, !TextUtils.isEmpty(((EmojiMakeBean.ResultBean) list.get(itemPosition)).getUrl()) ? ((EmojiMakeBean.ResultBean) list.get(itemPosition)).getUrl() : ((EmojiMakeBean.ResultBean) list.get(itemPosition)).getThumb_url(), mPhoto);
            }
        }
    }

    @OnClick({R.id.collection, R.id.made, R.id.download, R.id.wechat, R.id.qq, R.id.text_color})
    public void onClicked(View view) {
        // A new instance is created for each click; storage permission is requested before every
        // action except the text color toggle.
        RxPermissions rxPermissions = new RxPermissions(mActivity);
        switch (view.getId()) {
            case R.id.text_color:
                // Toggles between the two labels and sets the caption color to white or dark gray
                // to match.
                if (mTextColor.getText().toString().equals("黑")) {
                    mTextColor.setText("白");
                    mEdt.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mTextColor.setText("黑");
                    mEdt.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.made:
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(aBoolean -> {
                            if (aBoolean) {
                                showLoadDialog("处理中...");
                                isEdit = false;
                                mTextColor.setVisibility(View.GONE);
                                RxKeyboardTool.hideSoftInput(mActivity, mEdt);
                                mEdt.setEnabled(false);
                                // An image already taken from the editor is reopened as it is;
                                // otherwise the preview is first drawn into the edit folder, and
                                // that PNG becomes the editor's input.
                                if (!TextUtils.isEmpty(newFilePath)) {
                                    dismissLoadDialog();
                                    // The editor writes to a timestamped PNG in the folder from
                                    // createFolders; handleEditorImage takes the result intent and
                                    // adopts its output path.
                                    File outputFile = getEmptyFile("tietu" + System.currentTimeMillis() + ".png");
                                    EditImageActivity.start(mActivity, newFilePath, outputFile.getAbsolutePath(), ACTION_REQUEST_EDITIMAGE);
                                } else {
                                    // The name joins packId, the current time and the extension;
                                    // for id 12 it looks like "12" followed by the time and
                                    // ".jpg".
                                    editFilePath = "" + packId + TimeDateUtils.getCurTimeLong() + packType;
                                    // view2Bitmap calls onSuccess synchronously during its own
                                    // run, so the dialog closes and the editor starts before it
                                    // returns; write failures are shown by view2Bitmap itself with
                                    // a toast, not through onFail.
                                    view2Bitmap(mRlPhoto, 3, editFilePath, new HttpCallBack<Boolean>() {

                                        @Override
                                        public void onFail(int errorCode, String msg) {
                                            dismissLoadDialog();
                                            ToastUtil.showToast(mActivity, "处理失败");
                                        }

                                        @Override
                                        public void onSuccess(Boolean aBoolean) {

                                            dismissLoadDialog();
                                            File outputFile = getEmptyFile("tietu" + System.currentTimeMillis() + ".png");
                                            EditImageActivity.start(mActivity, Constans.EditImgPath + editFilePath, outputFile.getAbsolutePath(), ACTION_REQUEST_EDITIMAGE);
                                        }
                                    });
                                }
                            } else {
                                ToastUtil.showToast(mActivity, "权限未开启");
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        });
                break;
            case R.id.qq:
                // The install check runs before the permission prompt, so no permission is asked
                // for when the target app is missing.
                if (!isQQClientAvailable()) {
                    ToastUtil.showToast(mActivity, "未安装QQ");
                    return;
                }
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(aBoolean -> {
                            if (aBoolean) {
                                isEdit = false;
                                mTextColor.setVisibility(View.GONE);
                                RxKeyboardTool.hideSoftInput(mActivity, mEdt);
                                mEdt.setEnabled(false);
                                File tempPicturesFile;
                                if (!TextUtils.isEmpty(newFilePath)) {
                                    tempPicturesFile = new File(newFilePath);
                                } else {
                                    // Mode 3 writes into the edit folder without a callback; a
                                    // null result means the write failed and leads to the
                                    // share-failed toast.
                                    tempPicturesFile = view2Bitmap(mRlPhoto, 3, "tempPictures" + TimeDateUtils.getCurTimeLong() + packType, null);
                                }
                                if (tempPicturesFile != null) {
                                    Intent intent = new Intent();
                                    Uri uri;
                                    // Below Android N a file URI is passed directly; from N on,
                                    // the file is exposed through the app's FileProvider under the
                                    // authority packageName + ".fileprovider".
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                        uri = Uri.fromFile(tempPicturesFile);
                                    } else {
                                        uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", tempPicturesFile);
                                    }
                                    // An explicit component sends the image straight to the share
                                    // activity of the package checked by isQQClientAvailable, with
                                    // no chooser.
                                    ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                                    intent.setComponent(comp);
                                    intent.setAction("android.intent.action.SEND");
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showToast(mActivity, "分享失败");
                                }
                            } else {
                                ToastUtil.showToast(mActivity, "权限未开启");
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        });
                break;
            case R.id.wechat:
                // mWxApi decides whether the target app is installed, again before any permission
                // prompt.
                if (!App.getAppInstance().mWxApi.isWXAppInstalled()) {
                    ToastUtil.showToast(mActivity, "未安装微信");
                    return;
                }
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(aBoolean -> {
                            if (aBoolean) {
                                isEdit = false;
                                mTextColor.setVisibility(View.GONE);
                                RxKeyboardTool.hideSoftInput(mActivity, mEdt);
                                mEdt.setEnabled(false);
                                File wxTempPicturesFile;
                                if (!TextUtils.isEmpty(newFilePath)) {
                                    wxTempPicturesFile = new File(newFilePath);
                                } else {
                                    wxTempPicturesFile = view2Bitmap(mRlPhoto, 3, "tempPictures" + TimeDateUtils.getCurTimeLong() + packType, null);
                                }
                                if (wxTempPicturesFile != null) {
                                    Intent intent = new Intent();
                                    Uri uri;
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                        uri = Uri.fromFile(wxTempPicturesFile);
                                    } else {
                                        uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", wxTempPicturesFile);
                                    }
                                    // Same sharing path as the other messenger; only the target
                                    // component differs.
                                    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                                    intent.setComponent(comp);
                                    intent.setAction("android.intent.action.SEND");
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showToast(mActivity, "分享失败");
                                }
                            } else {
                                ToastUtil.showToast(mActivity, "权限未开启");
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        });
                break;
            case R.id.collection:
                // Unlike the other actions, the caption is closed before the permission prompt
                // rather than after the grant.
                isEdit = false;
                mTextColor.setVisibility(View.GONE);
                RxKeyboardTool.hideSoftInput(mActivity, mEdt);
                mEdt.setEnabled(false);
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(aBoolean -> {
                            if (aBoolean) {
                                // Collected images are named with a "diy" prefix, the current time
                                // and the extension.
                                addPackage("diy" + TimeDateUtils.getCurTimeLong() + packType);
                            } else {
                                ToastUtil.showToast(mActivity, "权限未开启");
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        });
                break;
            case R.id.download:
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(aBoolean -> {
                            if (aBoolean) {
                                showLoadDialog("下载中...");
                                isEdit = false;
                                mTextColor.setVisibility(View.GONE);
                                RxKeyboardTool.hideSoftInput(mActivity, mEdt);
                                mEdt.setEnabled(false);
                                // Mode 1 writes to the save folder, reports success and asks the
                                // media scanner to index the file; it always draws the preview,
                                // which shows an edited image once handleEditorImage has loaded
                                // it.
                                view2Bitmap(mRlPhoto, 1, "" + packId + TimeDateUtils.getCurTimeLong() + packType, new HttpCallBack<Boolean>() {
                                    @Override
                                    public void onFail(int errorCode, String msg) {
                                        dismissLoadDialog();
                                        ToastUtil.showToast(mActivity, "下载失败");
                                    }

                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        dismissLoadDialog();
                                        if (aBoolean) {
                                            ToastUtil.showToast(mActivity, "下载完成");
                                        }
                                    }
                                });
                            } else {
                                ToastUtil.showToast(mActivity, "权限未开启");
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the edited file when there is one, otherwise draws the preview into the edit folder,
     * then stores only its absolute path as a DiyExp row.
     */
    private void addPackage(String pictureName) {
        File picturesFile;
        if (!TextUtils.isEmpty(newFilePath)) {
            picturesFile = new File(newFilePath);
        } else {
            picturesFile = view2Bitmap(mRlPhoto, 3, pictureName, null);
        }
        if (picturesFile != null) {
            diyExpDao.insert(new DiyExp(picturesFile.getAbsolutePath()));
            ToastUtil.showToast(mActivity, "收藏成功");
        } else {
            ToastUtil.showToast(mActivity, "收藏失败");
        }
    }

    /**
     * 将视图绘制为 PNG 写入文件；mode 1 写入保存目录并通知媒体库，2 写入保存目录，3 写入编辑目录，其他写入缓存目录
     */
    private File view2Bitmap(View v, int mode, String fileName, HttpCallBack<Boolean> httpCallBack) {
        if (v == null) {
            return null;
        }
        // The bitmap takes the view's current size, so the view must already be laid out;
        // Bitmap.createBitmap rejects a zero width or height.
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Filling with white first makes transparent parts of the preview come out white in the
        // PNG.
        canvas.drawColor(Color.WHITE);
        v.draw(canvas);
        File file;
        if (mode == 1) {
            File saveImgFolder = new File(Constans.SaveImgPath);
            Log.e("result", "view2Bitmap: " + Constans.SaveImgPath);
            saveImgFolder.mkdirs();
            Log.e("result", "view2Bitmap: " + saveImgFolder.getAbsolutePath() + ", " + saveImgFolder.exists());
            file = new File(Constans.SaveImgPath, fileName);
        } else if (mode == 2) {
            new File(Constans.SaveImgPath).mkdirs();
            file = new File(Constans.SaveImgPath, fileName);
        } else if (mode == 3) {
            File editImgFolder = new File(Constans.EditImgPath);
            editImgFolder.mkdirs();
            Log.e("result", "view2Bitmap: " + editImgFolder.getAbsolutePath() + ", " + editImgFolder.exists());
            file = new File(Constans.EditImgPath, fileName);
        } else {
            new File(Constans.CachePath).mkdirs();
            file = new File(Constans.CachePath, fileName);
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is passed, though PNG is lossless and ignores the quality value.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // Only modes 1 and 3 call the callback; mode 2 and other values just return the file.
            if (mode == 1) {
                if (httpCallBack != null) {
                    httpCallBack.onSuccess(true);
                }
                // The media scan runs asynchronously and has no completion listener.
                MediaScannerConnection.scanFile(v.getContext(), new String[]{file.getAbsolutePath()}, new String[]{"image", "jpeg", "png", "jpg", "gif", "PNG", "JPG"}, null);
            } else if (mode == 3) {
                if (httpCallBack != null) {
                    httpCallBack.onSuccess(true);
                }
            }
            fos.flush();
            fos.close();
            // The bitmap is recycled once written, since only the file is kept.
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        } catch (FileNotFoundException e) {
            // Either failure closes any load dialog, shows a toast and returns null, which the
            // callers treat as failure.
            dismissLoadDialog();
            e.printStackTrace();
            ToastUtil.showToast(mActivity, "下载失败");
            return null;
        } catch (IOException e) {
            dismissLoadDialog();
            e.printStackTrace();
            ToastUtil.showToast(mActivity, "下载失败");
            return null;
        }
        // Null is returned when the view is null or the file could not be written.
        return file;
    }

    /**
     * Encodes the bitmap as a full-quality PNG in memory and, if asked, recycles it after
     * compression, before the bytes are copied out.
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取空文件
     */
    final File getEmptyFile(String fileName) {
        // Returns a File handle inside the app folder without creating the file; it is null only
        // when the folder returned does not exist.
        File folderFile = createFolders();
        if (folderFile != null && folderFile.exists()) {
            return new File(folderFile, fileName);
        } else {
            return null;
        }
    }

    /**
     * 创建多级目录.
     */
    private File createFolders() {
        File baseFolder;
        File appFolder;
        // FROYO is API 8; on older releases the external storage root is used, otherwise the app's
        // cache directory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
            baseFolder = Environment.getExternalStorageDirectory();
        else
            baseFolder = App.getAppInstance().getCacheDir();
        if (baseFolder == null)
            return Environment.getExternalStorageDirectory();
        // The subfolder name is fixed, and an existing entry at that path is reused as it is.
        appFolder = new File(baseFolder, "表情包大全");
        if (appFolder.exists())
            return appFolder;
        if (appFolder.isFile())
            appFolder.delete();
        // If the directory cannot be made, the external storage root is returned in its place.
        if (appFolder.mkdirs())
            return appFolder;
        else
            return Environment.getExternalStorageDirectory();
    }

    /**
     * 判断QQ是否可用
     */
    private boolean isQQClientAvailable() {
        final PackageManager packageManager = mActivity.getPackageManager();
        // Lists installed packages with no extra flags and scans their names for the target
        // package, stopping at the first match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void handleEditorImage(Intent data) {
        // The editor's output path is used when it reports an edit; otherwise the path under
        // "file_path" is taken.
        newFilePath = data.getStringExtra("extra_output");
        if (!data.getBooleanExtra("image_is_edit", false)) {
            newFilePath = data.getStringExtra("file_path");
        }
        Log.e("result", "进来4: " + newFilePath);
        // Loading the result into the preview means later renders and downloads capture the edited
        // image too.
        GlideUtils.loadImage(mActivity, newFilePath, mPhoto);
    }
}
