/*
 * Shows one emoji package given by the extras packageUrl, packageNames and packageIds: its cover,
 * its title and a 4-column grid of its pictures, which are fetched by package id. The collect
 * state lives in the local CollectionExpPackage table and is read once in initView. The zan state
 * is only an in-memory flag that is toggled together with a server call. Sharing first writes the
 * cover to coverPath on a worker thread, and download writes each picture. Both wait for the
 * storage permission and report back on the main thread. Tapping a picture opens
 * EmojiDetailActivity with that picture's data.
 */
package com.lorrevio.doutu.ui.packages.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lorrevio.doutu.R;
import com.lorrevio.doutu.base.app.App;
import com.lorrevio.doutu.base.db.CollectionExpPackage;
import com.lorrevio.doutu.base.http.HttpCallBack;
import com.lorrevio.doutu.base.http.HttpRequest;
import com.lorrevio.doutu.base.utils.Constans;
import com.lorrevio.doutu.base.utils.GlideUtils;
import com.lorrevio.doutu.base.utils.ToastUtil;
import com.lorrevio.doutu.db.gen.CollectionExpPackageDao;
import com.lorrevio.doutu.ui.emoji.activity.EmojiDetailActivity;
import com.lorrevio.doutu.ui.emoji.callback.OnEmojiItemClick;
import com.lorrevio.doutu.ui.packages.binder.PackageEmojiItemBinder;
import com.lorrevio.doutu.ui.packages.model.EmojiPackageItemBean;
import com.lorrevio.doutu.ui.packages.model.EmojiPackageItemBean.ResultBean.PicsBean;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.zhowin.baselibrary.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情包详情：cover, name and every picture of one package (extras packageUrl, packageNames,
 * packageIds). Collect is kept locally, zan goes to the server, download saves all pictures.
 */
public class EmojiPackageDetailActivity extends BaseActivity implements OnEmojiItemClick {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.collection)
    ImageView mCollection;
    @BindView(R.id.photo)
    ImageView mPhoto;
    @BindView(R.id.zan)
    ImageView mZan;
    @BindView(R.id.download)
    ImageView mDownload;
    @BindView(R.id.recycle)
    RecyclerView mRecycle;

    private BaseBinderAdapter adapter;
    /**
     * onEmojiItemClick indexes this list by adapter position, so it must keep the same order as
     * the adapter data.
     */
    private List<Object> list = new ArrayList<>();
    private CollectionExpPackageDao collectionExpPackageDao;
    private String packageUrl;
    private String packageNames;
    /**
     * This is 0 when the extra is missing, and it is then used as-is for the query, the cover file
     * name and the server requests.
     */
    private int packageIds;
    /**
     * Tracks whether a row with this id exists, and is flipped after each insert or delete in
     * onClicked.
     */
    private boolean isCol;
    /**
     * Starts false on every open, and nothing here reads a stored or server-side zan state.
     */
    private boolean isZan;
    /**
     * The cover is saved here before it is shared.
     */
    private String coverPath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_emoji_package_detail;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .init();
    }

    @Override
    public void initView() {
        packageUrl = getIntent().getStringExtra("packageUrl");
        packageNames = getIntent().getStringExtra("packageNames");
        packageIds = getIntent().getIntExtra("packageIds", 0);
        // Example: packageIds 12 gives SaveImgPath + "pack12.jpg", so each package's cover gets
        // its own file, which later shares reuse.
        coverPath = Constans.SaveImgPath + "pack" + packageIds + ".jpg";
        mTitle.setText(packageNames);
        GlideUtils.loadImage(this, packageUrl, mPhoto);

        collectionExpPackageDao = App.getAppInstance().getDaoSession().getCollectionExpPackageDao();
        // Uses count > 0, so the package counts as collected even if several rows share this id.
        isCol = collectionExpPackageDao.queryBuilder()
                .where(CollectionExpPackageDao.Properties.Ids.eq(packageIds)).count() > 0;
        mCollection.setImageResource(isCol ? R.mipmap.ic_detail_collection_sel : R.mipmap.ic_detail_collection);

        adapter = new BaseBinderAdapter();
        // The grid holds only PicsBean items, and each takes one column.
        adapter.addItemBinder(PicsBean.class, new PackageEmojiItemBinder(this), new PackageEmojiItemBinder.Differ());
        mRecycle.setLayoutManager(new GridLayoutManager(this, 4));
        mRecycle.setAdapter(adapter);
    }

    @Override
    public void initData() {
        HttpRequest.getPackAll(packageIds, new HttpCallBack<EmojiPackageItemBean.ResultBean>() {
            @Override
            public void onSuccess(EmojiPackageItemBean.ResultBean resultBean) {
                // Clearing first means a repeated load replaces the pictures and does not
                // duplicate them.
                list.clear();
                list.addAll(resultBean.getPics());
                adapter.setList(list);
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the grid stays as it was and only the message is shown.
                ToastUtil.showToast(EmojiPackageDetailActivity.this, msg);
            }
        });
    }

    @Override
    public void onEmojiItemClick(int position) {
        // The same extras as a tap on an emoji in the feeds; the package name is the title.
        PicsBean pic = (PicsBean) list.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("url", pic.getUrl());
        bundle.putString("names", packageNames);
        bundle.putInt("width", pic.getWidth());
        bundle.putInt("height", pic.getHeight());
        // Any format that contains "gif" maps to ".gif". Anything else, for example "png", is sent
        // as ".jpg".
        bundle.putString("emojiType", pic.getFormat().contains("gif") ? ".gif" : ".jpg");
        bundle.putInt("ids", pic.getId());
        startActivity(EmojiDetailActivity.class, bundle);
    }

    @OnClick({R.id.back, R.id.qq, R.id.wechat, R.id.collection, R.id.zan, R.id.download})
    public void onClicked(View view) {
        // A new instance is made on every click, and the back, collection and zan cases do not use
        // it.
        RxPermissions rxPermissions = new RxPermissions(this);
        switch (view.getId()) {
            case R.id.back:
                finishActivity();
                break;
            case R.id.qq:
                // Returns before the permission request, so the toast is the only effect.
                if (!EmojiDetailActivity.isQQClientAvailable(this)) {
                    ToastUtil.showToast(this, "未安装QQ");
                    return;
                }
                rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                // The share reads the file at coverPath, so it waits until
                                // saveCoverThen has that file.
                                saveCoverThen(() -> EmojiDetailActivity.shareToQQ(this, new File(coverPath)));
                            } else {
                                ToastUtil.showToast(this, "权限未开启");
                                // When the permission is denied, the user is sent to the system
                                // settings screen.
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
                                saveCoverThen(() -> EmojiDetailActivity.shareToWechat(coverPath));
                            } else {
                                ToastUtil.showToast(this, "权限未开启");
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        });
                break;
            case R.id.collection:
                if (isCol) {
                    // Deletes every row with this id, so duplicate rows are removed too.
                    collectionExpPackageDao.deleteInTx(collectionExpPackageDao.queryBuilder()
                            .where(CollectionExpPackageDao.Properties.Ids.eq(packageIds)).list());
                    ToastUtil.showToast(this, "收藏取消");
                } else {
                    // Stores the id, cover url and name that came in through the extras.
                    collectionExpPackageDao.insert(new CollectionExpPackage(null, packageIds, packageUrl, packageNames));
                    ToastUtil.showToast(this, "收藏成功");
                }
                // The flag and icon change only after the database call returns, so an exception
                // from that call leaves both unchanged.
                isCol = !isCol;
                mCollection.setImageResource(isCol ? R.mipmap.ic_detail_collection_sel : R.mipmap.ic_detail_collection);
                break;
            case R.id.zan:
                if (isZan) {
                    // The request's answer is not awaited, and the flag and icon flip at once.
                    HttpRequest.unCollectionExpPack(String.valueOf(packageIds));
                } else {
                    HttpRequest.collectionExpPack(String.valueOf(packageIds));
                }
                isZan = !isZan;
                mZan.setImageResource(isZan ? R.mipmap.ic_detail_zan_sel : R.mipmap.ic_detail_zan);
                break;
            case R.id.download:
                rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                downloadAll();
                            } else {
                                ToastUtil.showToast(this, "权限未开启");
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        });
                break;
        }
    }

    /**
     * Saves every picture of the package as SaveImgPath + id + type on a worker thread.
     */
    private void downloadAll() {
        // Copies list so that the worker thread loops over a snapshot even if a new result
        // replaces list in the meantime.
        final List<Object> pics = new ArrayList<>(list);
        new Thread(() -> {
            boolean saved = true;
            for (Object item : pics) {
                PicsBean pic = (PicsBean) item;
                // With &=, the loop keeps going after a failure, so every picture is tried and one
                // failure marks the whole download failed. An empty list counts as success.
                saved &= EmojiDetailActivity.saveEmoji(this, pic.getUrl(),
                        Constans.SaveImgPath + pic.getId() + (pic.getFormat().contains("gif") ? ".gif" : ".jpg"));
            }
            final boolean success = saved;
            // Views and toasts are updated on the main thread, so the result goes through
            // runOnUiThread.
            runOnUiThread(() -> {
                if (success) {
                    mDownload.setImageResource(R.mipmap.ic_detail_download_sel);
                    ToastUtil.showToast(this, "下载成功，文件地址：根目录/Download/表情包大全", false);
                } else {
                    ToastUtil.showToast(this, "下载失败");
                }
            });
        }).start();
    }

    /**
     * Runs next on the main thread once the cover is saved at coverPath.
     */
    private void saveCoverThen(Runnable next) {
        new Thread(() -> {
            // If the cover file already exists, || skips saveEmoji, so the cover is downloaded at
            // most once while the file stays.
            boolean saved = new File(coverPath).exists() || EmojiDetailActivity.saveEmoji(this, packageUrl, coverPath);
            runOnUiThread(() -> {
                if (saved) {
                    // If the save fails, the share is skipped and only a toast is shown.
                    next.run();
                } else {
                    ToastUtil.showToast(this, "分享失败");
                }
            });
        }).start();
    }
}
