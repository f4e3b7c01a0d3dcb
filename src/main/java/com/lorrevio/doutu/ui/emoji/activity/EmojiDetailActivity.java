/*
 * Shows one server emoji fitted to its container and lets the user collect it, save it, or share
 * the saved file. initView reads the intent extras, derives filePath, checks the local collection
 * table and runs the optional ad and video logic. The image loads only after the first layout
 * pass, once the container sizes are known, and initData then marks whether the file already
 * exists. The isCol and isDownload states are shown through mHandler messages, which also swap the
 * button icons. Saving runs on a worker thread, and the share and download buttons wait for it
 * through saveThen.
 */
package com.lorrevio.doutu.ui.emoji.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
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
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.gyf.immersionbar.ImmersionBar;
import com.lorrevio.doutu.R;
import com.lorrevio.doutu.base.app.App;
import com.lorrevio.doutu.base.db.CollectionExp;
import com.lorrevio.doutu.base.http.HttpRequest;
import com.lorrevio.doutu.base.utils.Constans;
import com.lorrevio.doutu.base.utils.GlideUtils;
import com.lorrevio.doutu.base.utils.TTAdManagerHolder;
import com.lorrevio.doutu.base.utils.TimeDateUtils;
import com.lorrevio.doutu.base.utils.ToastUtil;
import com.lorrevio.doutu.db.gen.CollectionExpDao;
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
 * 表情详情：shows one emoji from the server (extras url, names, width, height, emojiType, ids). The
 * user can collect it, save it as SaveImgPath + ids + emojiType, or share that file to QQ or
 * WeChat, and the screen can show ads.
 */
public class EmojiDetailActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.rl_photo)
    RelativeLayout mRlPhoto;
    @BindView(R.id.photo)
    ImageView mPhoto;
    @BindView(R.id.collection)
    ImageView mCollection;
    @BindView(R.id.download)
    ImageView mDownload;
    @BindView(R.id.express_container)
    FrameLayout mExpressContainer;

    /**
     * Holds the single loaded banner ad so that onDestroy can release it.
     */
    private TTNativeExpressAd mTTAd;
    private TTAdNative mTTAdNative;
    private List<AdSizeModel> mBannerAdSizeModelList;

    /**
     * These start as the raw emoji size and are overwritten with the fitted on-screen size in the
     * layout listener.
     */
    private int mWidth;
    private int mHeight;

    /**
     * These mirror the saved and collected states and decide which branch each click takes.
     */
    private boolean isDownload;
    private boolean isCol;
    private CollectionExpDao collectionExpDao;
    private String url;
    private String names;
    private String emojiType;
    private int ids;
    /**
     * The raw size from the intent stays unchanged here, so a collected entry stores the server's
     * size rather than the fitted one.
     */
    private int width;
    private int height;
    /**
     * Where the saved copy lives; the share buttons send this file.
     */
    private String filePath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_emoji_detail;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .init();
    }

    @Override
    public void initView() {
        // haveAd gates all ad work. When it is false, mBannerAdSizeModelList and mTTAdNative stay
        // null, and mTTAd is never set.
        if (App.getAppInstance().haveAd) {
            mBannerAdSizeModelList = new ArrayList<>();
            mBannerAdSizeModelList.add(new AdSizeModel("600*150", 300, 45, "YOUR_BANNER_AD_CODE_ID"));
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
            //拿到广告位Id
            if (!App.getAppInstance().bannerAdClose) {
                // Only entry 0 is used, and its codeId becomes the slot id.
                loadBannerAd(mBannerAdSizeModelList.get(0).codeId);
            }
            // The same counter as the DIY detail screen: the video plays on the first and sixth
            // detail visits when pangolinStatus is 2.
            if (App.getAppInstance().emojiVideoAD == 0 || App.getAppInstance().emojiVideoAD == 5) {
                // On a count of 0 or 5 with pangolinStatus not 2, the counter does not move, so
                // the video is tried again on the next visit. After a showing, the "videoPlays"
                // preference is set to "right".
                if (App.getAppInstance().pangolinStatus == 2) {
                    App.getAppInstance().videoAd.showFullScreenVideoAd(this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                    App.getAppInstance().emojiVideoAD++;
                    SPUtils.set("videoPlays", "right");
                }
            } else {
                App.getAppInstance().emojiVideoAD++;
            }
        }
        url = getIntent().getStringExtra("url");
        names = getIntent().getStringExtra("names");
        emojiType = getIntent().getStringExtra("emojiType");
        // A missing ids extra becomes 0, and the collection lookup and the saved file name then
        // both use 0.
        ids = getIntent().getIntExtra("ids", 0);
        width = getIntent().getIntExtra("width", 0);
        height = getIntent().getIntExtra("height", 0);
        mWidth = width;
        mHeight = height;
        // emojiType carries its leading dot, as the ".gif" check below shows. For example, ids 123
        // and ".gif" give a file name ending in 123.gif under SaveImgPath.
        filePath = Constans.SaveImgPath + ids + emojiType;
        mTitle.setText(names);

        // The collected state comes from the database on every visit.
        collectionExpDao = App.getAppInstance().getDaoSession().getCollectionExpDao();
        // Any row with this ids counts as collected.
        isCol = collectionExpDao.queryBuilder().where(CollectionExpDao.Properties.Ids.eq(ids)).count() > 0;
        mHandler.sendEmptyMessage(isCol ? 1 : 0);

        // Measured sizes are 0 until the first layout pass, so the fitting waits for it.
        mRlPhoto.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //这里调用多次。因此取完数据后移除监听
                mRlPhoto.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int mContainerWidth = mRlPhoto.getMeasuredWidth();
                int mContainerHeight = mRlPhoto.getMeasuredHeight();
                // Fits the picture into the container and keeps its aspect ratio, as the DIY
                // detail screen does.
                if (mWidth > mHeight) {
                    // Wide case: a 400x200 image in a 1000x1500 container gives mHeight =
                    // 200*1000/400 = 500, which fits, so the image shows at 1000x500. In a
                    // 1000x400 container, 500 overflows, so mWidth = 1000*400/500 = 800 and the
                    // image shows at 800x400. Integer division truncates.
                    mHeight = mHeight * mContainerWidth / mWidth;
                    if (mHeight > mContainerHeight) {
                        mWidth = mContainerWidth * mContainerHeight / mHeight;
                        mHeight = mContainerHeight;
                    } else {
                        mWidth = mContainerWidth;
                    }
                } else if (mWidth == mHeight) {
                    // A square fills the shorter side of the container.
                    if (mContainerWidth > mContainerHeight) {
                        mWidth = mContainerHeight;
                        mHeight = mContainerHeight;
                    } else {
                        mWidth = mContainerWidth;
                        mHeight = mContainerWidth;
                    }
                } else {
                    // Tall case, the mirror of the wide one: 200x400 in 1000x1500 gives mWidth =
                    // 200*1500/400 = 750, which fits, so the image shows at 750x1500.
                    mWidth = mWidth * mContainerHeight / mHeight;
                    if (mWidth > mContainerWidth) {
                        mHeight = mContainerHeight * mContainerWidth / mWidth;
                        mWidth = mContainerWidth;
                    } else {
                        mHeight = mContainerHeight;
                    }
                }
                ViewGroup.LayoutParams layoutParams = mPhoto.getLayoutParams();
                layoutParams.width = mWidth;
                layoutParams.height = mHeight;
                mPhoto.setLayoutParams(layoutParams);
                // Only the exact type ".gif" goes through the GIF loader, and every other type
                // loads as a still image.
                if (".gif".equals(emojiType)) {
                    GlideUtils.loadGifDrawable(EmojiDetailActivity.this, url, mPhoto);
                } else {
                    GlideUtils.loadImage(EmojiDetailActivity.this, url, mPhoto);
                }
            }
        });
    }

    @Override
    public void initData() {
        // A file at filePath left by an earlier visit marks the emoji as saved. Download is then
        // refused, and the shares skip the download.
        mHandler.sendEmptyMessage(new File(filePath).exists() ? 3 : 2);
    }

    @OnClick({R.id.back, R.id.qq, R.id.wechat, R.id.collection, R.id.download})
    public void onClicked(View view) {
        // A new instance is created on each click; the back and collection cases do not use it.
        RxPermissions rxPermissions = new RxPermissions(this);
        switch (view.getId()) {
            case R.id.back:
                finishActivity();
                break;
            case R.id.qq:
                if (!isQQClientAvailable(this)) {
                    ToastUtil.showToast(this, "未安装QQ");
                    return;
                }
                // Storage permission comes first, then the file is saved if needed, and only then
                // is it handed to QQ. Denial opens the system settings.
                rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                saveThen(() -> shareToQQ(this, new File(filePath)));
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
                                saveThen(() -> shareToWechat(filePath));
                            } else {
                                ToastUtil.showToast(this, "权限未开启");
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        });
                break;
            case R.id.collection:
                // The server keeps a count of collections; the list itself is local.
                if (isCol) {
                    // Deletes every row with this ids, so duplicate rows are cleared as well.
                    collectionExpDao.deleteInTx(collectionExpDao.queryBuilder()
                            .where(CollectionExpDao.Properties.Ids.eq(ids)).list());
                    HttpRequest.unCollectionExp(String.valueOf(ids));
                    mHandler.sendEmptyMessage(0);
                    ToastUtil.showToast(this, "收藏取消");
                } else {
                    // A null id lets the table assign the key.
                    collectionExpDao.insert(new CollectionExp(null, ids, url, names, width, height, emojiType));
                    HttpRequest.collectionExp(String.valueOf(ids));
                    mHandler.sendEmptyMessage(1);
                    ToastUtil.showToast(this, "收藏成功");
                }
                break;
            case R.id.download:
                // Once the file is saved, another download is refused here, before any permission
                // request.
                if (isDownload) {
                    ToastUtil.showToast(this, "该表情已下载");
                    return;
                }
                rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                saveThen(() -> ToastUtil.showToast(this, "下载成功，文件地址：根目录/Download/表情包大全", false));
                            } else {
                                ToastUtil.showToast(this, "权限未开启");
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        });
                break;
        }
    }

    /**
     * Runs next on the main thread once the picture is saved at filePath, downloading it first on
     * a worker thread when it is not there yet.
     */
    private void saveThen(Runnable next) {
        // isDownload is true when the file was found at start or was saved earlier in this visit,
        // so next runs at once without downloading again.
        if (isDownload) {
            next.run();
            return;
        }
        // The blocking Glide call must run off the main thread. runOnUiThread brings the result
        // back, so toasts, icons and startActivity inside next run on the main thread.
        new Thread(() -> {
            boolean saved = saveEmoji(this, url, filePath);
            runOnUiThread(() -> {
                if (saved) {
                    // Message 3 is only queued, so isDownload flips after next has already run;
                    // later taps then skip the download.
                    mHandler.sendEmptyMessage(3);
                    next.run();
                } else {
                    ToastUtil.showToast(this, "下载失败");
                }
            });
        }).start();
    }

    /**
     * Message codes: 1 and 0 turn the collected state on and off, and 3 and 2 turn the saved state
     * on and off.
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
     * Downloads url through Glide and copies it to path, then asks the media scanner to index the
     * copy. It blocks, so it must run on a worker thread.
     */
    public static boolean saveEmoji(Context context, String url, String path) {
        try {
            // submit().get() blocks until Glide has the file and throws on failure; the catch then
            // returns false.
            File source = Glide.with(context.getApplicationContext()).downloadOnly().load(url).submit().get();
            // Creates the save directory on first use. A directory that cannot be made shows up
            // below when the output stream throws.
            new File(path).getParentFile().mkdirs();
            try (FileInputStream inStream = new FileInputStream(source);
                 FileOutputStream fs = new FileOutputStream(path)) {
                // Copies 1024 bytes at a time. try-with-resources closes both streams even when a
                // read or write throws.
                byte[] buffer = new byte[1024];
                int byteRead;
                while ((byteRead = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteRead);
                }
            }
            String[] type = {"image", "jpeg", "png", "jpg", "gif", "PNG", "JPG"};
            // The scan is started with no callback, so the method returns true before the file is
            // indexed.
            MediaScannerConnection.scanFile(context, new String[]{path}, type, null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Sends the file to QQ's share entry point through the FileProvider.
     */
    public static void shareToQQ(Activity activity, File file) {
        Intent intent = new Intent();
        Uri uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file) :
                FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        // The intent names QQ's component directly, so no chooser appears. If that activity is
        // absent, startActivity throws.
        ComponentName comp = new ComponentName("com.tencent.mobileqq",
                "com.tencent.mobileqq.activity.JumpActivity");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(intent);
    }

    /**
     * Sends the file to a WeChat chat as an emoji message with an 85x85 thumbnail.
     */
    public static void shareToWechat(String path) {
        WXEmojiObject emoji = new WXEmojiObject();
        emoji.emojiPath = path;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = emoji;

        Bitmap bmp = BitmapFactory.decodeFile(path);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 85, 85, true);
        // The source bitmap is freed once the 85x85 copy exists, and the copy is freed inside
        // bmpToByteArray after compressing.
        bmp.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "emoji" + TimeDateUtils.getCurTimeLong();
        req.message = msg;
        // WXSceneSession sends the message to a chat.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        App.getAppInstance().mWxApi.sendReq(req);
    }

    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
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
     * Scans the installed packages for QQ.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Flags 0 asks only for basic package info; the loop stops at the first package whose name
        // matches.
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                if (pInfo.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Holds an ad size label, its width and height, and the ad slot id.
     */
    public static class AdSizeModel {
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
        // Clears any earlier banner before the new request.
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
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                // Only the first returned ad is used, and it rotates every 30 s (30 * 1000 ms). It
                // appears only once rendering succeeds and the listener added below puts its view
                // in the container.
                mTTAd.setSlideIntervalTime(30 * 1000);
                mTTAd.render();
                bindAdListener(mTTAd);
            }
        });
    }

    /**
     * 绑定ExpressView回调
     */
    private void bindAdListener(TTNativeExpressAd ad) {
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
                // Replaces whatever the container holds with the rendered view.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(EmojiDetailActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                //用户选择不喜欢原因后,移除广告展示
                mExpressContainer.removeAllViews();
                mExpressContainer.setVisibility(View.GONE);
                // Setting bannerAdClose stops initView from loading banners on later visits.
                App.getAppInstance().bannerAdClose = true;
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTTAd stays null when no ad was loaded or ads are off.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
}
