/*
 * Shows one locally stored custom emoji image scaled to fit its container. The user can share it
 * to QQ or WeChat, add it to or remove it from the DiyExp table, or copy it into
 * Constans.SaveImgPath. initView reads the file path and row id from the "url" and "ids" intent
 * extras, and the share, collect and download actions use them. The collect and download button
 * states go through mHandler: its message codes set isCol and isDownload and swap the icons, and
 * click handling reads those flags. When the app has ads on, a banner express ad is loaded into
 * mExpressContainer and a full-screen video may be shown; onDestroy destroys the banner ad.
 */
package com.lorrevio.doutu.ui.make.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.gyf.immersionbar.ImmersionBar;
import com.lorrevio.doutu.R;
import com.lorrevio.doutu.base.app.App;
import com.lorrevio.doutu.base.db.DiyExp;
import com.lorrevio.doutu.base.utils.Constans;
import com.lorrevio.doutu.base.utils.DislikeDialog;
import com.lorrevio.doutu.base.utils.GlideUtils;
import com.lorrevio.doutu.base.utils.TTAdManagerHolder;
import com.lorrevio.doutu.base.utils.TimeDateUtils;
import com.lorrevio.doutu.base.utils.ToastUtil;
import com.lorrevio.doutu.db.gen.DiyExpDao;
import com.lorrevio.doutu.ui.emoji.activity.EmojiDetailActivity;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.zhowin.baselibrary.base.BaseActivity;
import com.zhowin.baselibrary.utils.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the BaseActivity hooks getLayoutId, initImmersionBar, initView and initData.
 */
public class EmojiMakeDetailActivity extends BaseActivity {

    @BindView(R.id.rl_photo)
    RelativeLayout mRlPhoto;

    @BindView(R.id.photo)
    ImageView mPhoto;

    @BindView(R.id.collection)
    ImageView mCollection;

    @BindView(R.id.download)
    ImageView mDownload;

    /**
     * Banner ad from the last successful load, kept so onDestroy can destroy it.
     */
    private TTNativeExpressAd mTTAd;
    private TTAdNative mTTAdNative;
    /**
     * initView fills this with one entry, and only the codeId of that first entry is read.
     */
    private List<EmojiDetailActivity.AdSizeModel> mBannerAdSizeModelList;
    @BindView(R.id.express_container)
    FrameLayout mExpressContainer;

    /**
     * These first hold the image's pixel size from a bounds-only decode. The layout listener then
     * replaces them with the size the ImageView is given.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Changed only through mHandler: message 3 sets it and 2 clears it. When true, a download
     * click stops with a toast.
     */
    private boolean isDownload;
    /**
     * Changed only through mHandler: message 1 sets it and 0 clears it. It decides whether a
     * collect click deletes a row or inserts one.
     */
    private boolean isCol;
    private DiyExpDao diyExpDao;
    private String url;
    /**
     * Key of the DiyExp row for this image. It is read from the intent (0 when the extra is
     * absent), replaced by addEmoji and matched by deleteEmoji.
     */
    private long ids;

    @Override
    public int getLayoutId() {
        return R.layout.activity_emoji_make_detail;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .init();
    }

    @Override
    public void initView() {
         // Ad work runs only when haveAd is set. The banner is skipped once bannerAdClose is true
         // on the App instance, which the dislike callbacks set, so a dismissed banner stays off
         // for later visits as well.
         if (App.getAppInstance().haveAd) {
             mBannerAdSizeModelList = new ArrayList<>();
             mBannerAdSizeModelList.add(new EmojiDetailActivity.AdSizeModel("600*150", 300, 45, "YOUR_BANNER_AD_CODE_ID"));
             mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
             //拿到广告位Id
             if (!App.getAppInstance().bannerAdClose) {
                 loadBannerAd(mBannerAdSizeModelList.get(0).codeId);
             }
             // The video shows only when the shared counter is 0 or 5 and pangolinStatus is 2, and
             // showing it moves the counter on. For example, 4 becomes 5 here; the next visit
             // shows the video and makes it 6, and from then on it only increments. At 0 or 5 with
             // pangolinStatus not 2, the counter stays put and the check repeats next time.
             if (App.getAppInstance().emojiVideoAD == 0 || App.getAppInstance().emojiVideoAD == 5) {
                 if(App.getAppInstance().pangolinStatus == 2){
                     App.getAppInstance().videoAd.showFullScreenVideoAd(this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                     App.getAppInstance().emojiVideoAD++;
                     SPUtils.set("videoPlays", "right");
                 }
         } else {
             App.getAppInstance().emojiVideoAD++;
         }
        }
        // The share, copy and decode code all use url as a filesystem path through File and
        // decodeFile, so it must be a local file path.
        url = getIntent().getStringExtra("url");
        ids = getIntent().getLongExtra("ids", 0);

        // inJustDecodeBounds makes decodeFile read only the header: it returns no bitmap but fills
        // outWidth and outHeight, so the native size is known without loading pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        mWidth = options.outWidth;
        mHeight = options.outHeight;

        // The collect button starts in the collected state without querying diyExpDao, so the
        // first collect click takes the delete path using ids.
        mHandler.sendEmptyMessage(1);
        diyExpDao = App.getAppInstance().getDaoSession().getDiyExpDao();

        // Measurement has to wait for layout, because the measured sizes of mRlPhoto are 0 before
        // it.
        mRlPhoto.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //这里调用多次。因此取完数据后移除监听
                mRlPhoto.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int mContainerWidth = mRlPhoto.getMeasuredWidth();
                int mContainerHeight = mRlPhoto.getMeasuredHeight();
                // The image is fitted inside the container with its aspect ratio kept. A landscape
                // image is scaled to the container width, and if the height then overflows it is
                // fitted to the height instead. Example: 400x200 in a 1000x600 container gives
                // height 200*1000/400=500, which fits, so 1000x500. In a 1000x400 container, 500
                // overflows, so the width becomes 1000*400/500=800 and the height 400.
                if (mWidth > mHeight) {
                    mHeight = mHeight * mContainerWidth / mWidth;
                    if (mHeight > mContainerHeight) {
                        mWidth = mContainerWidth * mContainerHeight / mHeight;
                        mHeight = mContainerHeight;
                    } else {
                        mWidth = mContainerWidth;
                    }
                } else if (mWidth == mHeight) {
                    if (mContainerWidth > mContainerHeight) {
                        mWidth = mContainerHeight;
                        mHeight = mContainerHeight;
                    } else {
                        mWidth = mContainerWidth;
                        mHeight = mContainerWidth;
                    }
                } else {
                    mWidth = mWidth * mContainerHeight / mHeight;
                    if (mWidth > mContainerWidth) {
                        mHeight = mContainerHeight * mContainerWidth / mWidth;
                        mWidth = mContainerWidth;
                    } else {
                        mHeight = mContainerHeight;
                    }
                }
                // Glide loads the file only after the ImageView's size has been fixed.
                ViewGroup.LayoutParams layoutParams = mPhoto.getLayoutParams();
                layoutParams.width = mWidth;
                layoutParams.height = mHeight;
                mPhoto.setLayoutParams(layoutParams);
                GlideUtils.loadImage(EmojiMakeDetailActivity.this, url, mPhoto);
            }
        });
    }

    @Override
    public void initData() {
        // Sets the download button to match whether a copy already exists in SaveImgPath.
        emojiIsDownload();
    }

    @OnClick({R.id.back, R.id.qq, R.id.wechat, R.id.collection, R.id.download})
    public void onClicked(View view) {
        // A new instance is made on every click. The share and download branches ask for
        // write-storage permission and act only in the subscriber once it is granted; a denial
        // shows a toast and opens the system Settings screen.
        RxPermissions rxPermissions = new RxPermissions(this);
        switch (view.getId()) {
            case R.id.back:
                finishActivity();
                break;
            case R.id.qq:
                if(!isQQClientAvailable()){
                    ToastUtil.showToast(this, "未安装QQ");
                    return;
                }
                rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                Intent intent = new Intent();
                                // Below API 24 a plain file Uri is passed. From API 24 on, the
                                // file is exposed through the app's FileProvider with authority
                                // package name plus ".fileprovider", because file Uris cannot be
                                // handed to other apps there.
                                Uri uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(url)) :
                                        FileProvider.getUriForFile(this,
                                                getPackageName() + ".fileprovider", new File(url));
                                // The explicit component sends the ACTION_SEND intent straight to
                                // QQ's JumpActivity without a chooser.
                                ComponentName comp = new ComponentName("com.tencent.mobileqq",
                                        "com.tencent.mobileqq.activity.JumpActivity");
                                intent.setComponent(comp);
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setType("image/*");
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                startActivity(intent);
                            } else {
                                ToastUtil.showToast(this, "权限未开启");
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        });
                break;
            case R.id.wechat:
                if (!App.getAppInstance().mWxApi.isWXAppInstalled()) {
                    ToastUtil.showToast(this, "未安装微信");
                    return;
                }
                rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                // Sends the file as an emoji to a WeChat chat: emojiPath points at
                                // the full file and thumbData carries the preview.
                                WXEmojiObject emoji = new WXEmojiObject();
                                emoji.emojiPath = url;

                                WXMediaMessage msg = new WXMediaMessage();
                                msg.mediaObject = emoji;

                                // The thumbnail is made by decoding the full image, scaling it to
                                // 85x85 and recycling the full bitmap at once. bmpToByteArray then
                                // encodes the thumbnail as PNG and recycles it too.
                                Bitmap bmp = BitmapFactory.decodeFile(url);
                                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 85, 85, true);
                                bmp.recycle();
                                msg.thumbData = bmpToByteArray(thumbBmp, true);

                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // The current time with an "emoji" prefix gives each request its
                                // own transaction tag.
                                req.transaction = "emoji" + TimeDateUtils.getCurTimeLong();
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                App.getAppInstance().mWxApi.sendReq(req);
                            } else {
                                ToastUtil.showToast(this, "权限未开启");
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        });
                break;
            case R.id.collection:
                // The database change comes first and the handler message then updates isCol and
                // the icon. deleteEmoji removes the row keyed by ids; addEmoji inserts a new row
                // and stores its key in ids.
                if (isCol) {
                    deleteEmoji();
                    mHandler.sendEmptyMessage(0);
                    ToastUtil.showToast(this, "收藏取消");
                } else {
                    addEmoji();
                    mHandler.sendEmptyMessage(1);
                    ToastUtil.showToast(this, "收藏成功");
                }
                break;
            case R.id.download:
                // A copy that is already present is reported and not written again.
                if (isDownload) {
                    ToastUtil.showToast(this, "该表情已下载");
                    return;
                }
                rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                // The target name is the last path segment of url: /a/b/x.gif
                                // becomes SaveImgPath + "x.gif", which is the same name
                                // emojiIsDownload checks for. Success sends message 3 to mark the
                                // button downloaded; failure sends 2 to reset it.
                                if (copyFile(url, Constans.SaveImgPath + url.substring(url.lastIndexOf("/") + 1))) {
                                    ToastUtil.showToast(this, "下载成功，文件地址：根目录/Download/表情包大全", false);
                                    mHandler.sendEmptyMessage(3);
                                } else {
                                    ToastUtil.showToast(this, "下载失败");
                                    mHandler.sendEmptyMessage(2);
                                }
                            } else {
                                ToastUtil.showToast(this, "权限未开启");
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        });
                break;
        }
    }

    /**
     * If the SaveImgPath folder is missing, the image counts as not downloaded. Otherwise the
     * result depends on whether a file with url's last segment as its name exists there.
     */
    private void emojiIsDownload() {
        File file = new File(Constans.SaveImgPath);
        if (!file.exists()) {
            mHandler.sendEmptyMessage(2);
            return;
        }
        File f = new File(Constans.SaveImgPath + url.substring(url.lastIndexOf("/") + 1));
        if (!f.exists()) {
            mHandler.sendEmptyMessage(2);
        } else {
            mHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Built while the activity is constructed, so it uses the main thread's Looper and its icon
     * updates run there. Codes: 1 collected, 0 not collected, 3 downloaded, 2 not downloaded. Any
     * other code changes nothing but is still reported as handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    isCol = true;
                    mCollection.setImageResource(R.mipmap.ic_detail_collection_sel);
                    break;
                case 0:
                    isCol = false;
                    mCollection.setImageResource(R.mipmap.ic_detail_collection);
                    break;
                case 3:
                    isDownload = true;
                    mDownload.setImageResource(R.mipmap.ic_detail_download_sel);
                    break;
                case 2:
                    isDownload = false;
                    mDownload.setImageResource(R.mipmap.ic_detail_download);
                    break;
            }
            return true;
        }
    });

    /**
     * Loads every row and deletes the first one whose id equals ids. When no row matches, the
     * table is left unchanged.
     */
    private void deleteEmoji() {
        List<DiyExp> diyExps = diyExpDao.loadAll();
        for (DiyExp diyExp : diyExps) {
            if (ids == diyExp.getId()) {
                diyExpDao.deleteByKey(diyExp.getId());
                break;
            }
        }
    }

    /**
     * Each call inserts a new row for url, without checking for an existing one, and keeps its id
     * so that the next uncollect removes that row.
     */
    private void addEmoji() {
        ids = diyExpDao.insert(new DiyExp(url));
    }

    /**
     * Encodes bmp as PNG into memory; PNG is lossless, so the quality value of 100 has no effect.
     * With needRecycle true the bitmap is recycled after encoding and must not be used again. The
     * bytes are copied out before close, so a close failure is only logged.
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
     * Scans the whole installed-package list for QQ's package name and returns false when the list
     * is null or has no match.
     */
    private boolean isQQClientAvailable() {
        final PackageManager packageManager = getPackageManager();
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
        if (pInfo != null){
            for (int i = 0; i < pInfo.size(); i++){
                if (pInfo.get(i).packageName.equals("com.tencent.mobileqq")){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false when the source is missing, is not a regular file or cannot be read, and also
     * when any exception occurs while opening, copying or scanning. It returns true only after the
     * whole copy has finished.
     */
    public boolean copyFile(String oldPath, String newPath) {
        try {
            //如果文件存在且可读
            File oldFile = new File(oldPath);
            if (oldFile.exists() && oldFile.isFile() && oldFile.canRead()) {
                // Both streams are closed however the copy ends.
                try (FileInputStream inStream = new FileInputStream(oldPath);
                     //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    // Copies in 1 KB chunks until read returns -1 at end of file.
                    byte[] buffer = new byte[1024];
                    int byteRead;
                    while ((byteRead = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteRead);
                    }
                    // Asks the media scanner to index the copied file so gallery apps can list it;
                    // no completion callback is passed.
                    String[] type = {"image", "jpeg", "png", "jpg", "gif", "PNG", "JPG"};
                    MediaScannerConnection.scanFile(this, new String[]{newPath}, type, null);
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Holder for one banner option: a size label, a width and height, and the ad code id.
     */
    public static class AdSizeModel  {
        public String adSizeName;
        public int width;
        public int height;
        public String codeId;

        public AdSizeModel(String adSizeName, int width, int height, String codeId) {
            this.adSizeName = adSizeName;
            this.width = width;
            this.height = height;
            this.codeId = codeId;
        }
    }
    /**
     * 加载广告位Id
     */
    private void loadBannerAd(String codeId) {
        // The container is cleared first, then one banner express ad is requested with an accepted
        // size of 400x100. The result arrives later through the listener: an error clears the
        // container again. On success the first ad gets a 30-second carousel interval and is
        // rendered, and bindAdListener attaches the callbacks that place its view.
        mExpressContainer.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(400, 100)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String message) {
                Log.e("result", "横幅广告加载失败: " + message);
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result is ignored, leaving the container empty.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                mTTAd.setSlideIntervalTime(30 * 1000);
                mTTAd.render();
                bindAdListener(mTTAd);
            }
        });
    }
    /**
     * 设置 dislike 弹出样式
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // With customStyle, the ad's own dislike reasons fill a DislikeDialog, and an ad with no
        // reasons gets no dialog. Otherwise the SDK's default dislike dialog is used; this class
        // only passes false. Both paths clear the container and set the app-wide bannerAdClose,
        // which keeps initView from loading banners afterwards.
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(this, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后,移除广告展示
                    mExpressContainer.removeAllViews();
                    App.getAppInstance().bannerAdClose = true;
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(EmojiMakeDetailActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                //用户选择不喜欢原因后,移除广告展示
                mExpressContainer.removeAllViews();
                mExpressContainer.setVisibility(View.GONE);
                App.getAppInstance().bannerAdClose = true;
            }

            @Override
            public void onCancel() {
            }
        });

    }
    /**
     * 绑定ExpressView回调
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        // The rendered view is added only in onRenderSuccess, replacing anything already in the
        // container. The other interaction callbacks do nothing.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        //设置dislike弹窗
        bindDislike(ad, false);
        //处理apk下载
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // The download listener is attached only to ads whose interaction type is app
            // download, and all of its callbacks are empty.
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTTAd stays null when no banner loaded, whether because ads are off, the banner was
        // closed or the load failed.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
}
