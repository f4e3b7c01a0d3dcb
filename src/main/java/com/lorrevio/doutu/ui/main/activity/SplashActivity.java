/*
 * Runs the launch screen. Depending on the stored privacy flag, it either shows the privacy popup,
 * whose accept callback resumes startup, or goes straight to setting up analytics, the ad SDK, a
 * preloaded full-screen video ad and the Tencent SDK. It then requests the home header and copies
 * the ad settings and the first four albums' covers, names and ids onto the App instance. After
 * that it either loads a splash ad into the container or opens MainActivity directly. Each ad
 * callback that calls goToMainActivity ends the splash by starting MainActivity and finishing this
 * activity.
 */
package com.lorrevio.doutu.ui.main.activity;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorrevio.doutu.R;
import com.lorrevio.doutu.base.app.App;
import com.lorrevio.doutu.base.http.HttpCallBack;
import com.lorrevio.doutu.base.http.HttpRequest;
import com.lorrevio.doutu.base.utils.TTAdManagerHolder;
import com.lorrevio.doutu.base.utils.ToastUtil;
import com.lorrevio.doutu.ui.main.callback.OnPrivacyPopCallback;
import com.lorrevio.doutu.ui.main.model.IndexHeadBean;
import com.lorrevio.doutu.ui.main.view.PrivacyPopup;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zhowin.baselibrary.base.BaseActivity;
import com.zhowin.baselibrary.utils.SPUtils;

public class SplashActivity extends BaseActivity implements OnPrivacyPopCallback {

    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    /**
     * Milliseconds (3 s) passed as the load timeout to loadSplashAd.
     */
    private static final int AD_TIME_OUT = 3000;
    private PrivacyPopup privacyPopup;
    /**
     * Counts failed header requests. begin is retried once a second until the tenth failure, so at
     * most ten requests are made before the network toast.
     */
    private int retryCount = 0;

    private TTAdNative mTTAdNative;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // A true flag shows the popup and defers all SDK setup to onPrivacyYes. Otherwise setup
        // starts immediately.
        if (SPUtils.getBoolean("privacy")) {
            privacyPopup = new PrivacyPopup(this, this);
            privacyPopup.showPopupWindow();
        } else {
            if (privacyPopup != null) {
                privacyPopup.dismiss();
            }
            loadOtherViews();
        }
    }

    /**
     * TTAdManagerHolder.init runs before initVideoAd, which creates its loader through
     * TTAdManagerHolder.get(). begin runs last, so the header request starts after all SDK setup.
     */
    private void loadOtherViews() {
        initUmeng();
        TTAdManagerHolder.init(App.getAppInstance());
        initVideoAd();
        App.getAppInstance().initTencentSdk();
        begin();
    }

    private void begin() {
        HttpRequest.getIndexHead(new HttpCallBack<IndexHeadBean>() {

            @Override
            public void onSuccess(IndexHeadBean model) {
                // Results are kept on the App instance. The albums list needs at least four
                // entries: indices 0 through 3 are read unconditionally, and a shorter list throws
                // IndexOutOfBoundsException.
                App.getAppInstance().haveAd = model.isHavead();
                App.getAppInstance().adType = model.getAdType();
                App.getAppInstance().topOneImg = model.getAlbums().get(0).getCover_url();
                App.getAppInstance().topTwoImg = model.getAlbums().get(1).getCover_url();
                App.getAppInstance().topThreeImg = model.getAlbums().get(2).getCover_url();
                App.getAppInstance().topFourImg = model.getAlbums().get(3).getCover_url();

                App.getAppInstance().topOneName = model.getAlbums().get(0).getName();
                App.getAppInstance().topTwoName = model.getAlbums().get(1).getName();
                App.getAppInstance().topThreeName = model.getAlbums().get(2).getName();
                App.getAppInstance().topFourName = model.getAlbums().get(3).getName();

                App.getAppInstance().topOneIds = model.getAlbums().get(0).getId();
                App.getAppInstance().topTwoIds = model.getAlbums().get(1).getId();
                App.getAppInstance().topThreeIds = model.getAlbums().get(2).getId();
                App.getAppInstance().topFourIds = model.getAlbums().get(3).getId();
                // The kaiping flag from the server decides whether a splash ad is loaded. The ad
                // loader is created only on that path, so mTTAdNative stays null otherwise.
                if (model.isKaiping()) {
                    mTTAdNative = TTAdManagerHolder.get().createAdNative(SplashActivity.this);
                    // 加载开屏广告
                    loadSplashAd();
                } else {
                    startActivity(MainActivity.class);
                    finish();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Example: the first nine failures each schedule begin again after 1000 ms on the
                // container's handler. The tenth makes retryCount 10 and only shows the toast,
                // leaving the splash screen open.
                retryCount++;
                if (retryCount < 10) {
                    // 开启一个新的请求
                    mSplashContainer.postDelayed(() -> begin(), 1000);
                } else {
                    // 显示错误提示
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(SplashActivity.this, "请检查网络后再试");
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }


    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        // Builds a 1080 by 1920 express splash request. The load below sends both errors and
        // timeouts straight to MainActivity.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_AD_CODE_ID")
                .setExpressViewAcceptedSize(1080.0F, 1920.0F)
                .build();
        //加载开屏广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.d("result", "开屏广告失败: " + s);
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                Log.d("result", "开屏广告超时: ");
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("result", "开屏广告成功: ");
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The ad view is attached only while the activity is not finishing and the
                // container is still bound. Otherwise the app moves on to MainActivity, though the
                // interaction listener below is still set.
                if (view != null && !SplashActivity.this.isFinishing() && mSplashContainer != null) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                } else {
                    goToMainActivity();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    // Both a skip and the end of the countdown leave through goToMainActivity.
                    @Override
                    public void onAdSkip() {
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        goToMainActivity();
                    }
                });
            }
        }, AD_TIME_OUT);
    }


    /**
     * Starts MainActivity before clearing the container and finishing, so the splash ad view is
     * detached as this activity closes.
     */
    private void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        mSplashContainer.removeAllViews();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back keeps the default behaviour, Home is consumed by returning true, and every other
        // key falls through to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return super.onKeyDown(keyCode, event);
            } else {
                //不处理按下home之后的事件
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPrivacyYes() {
        // Accepting the privacy popup resumes the startup that initView deferred.
        loadOtherViews();
    }

    /**
     * 初始化友盟
     */
    private void initUmeng() {
        // The channel read from the app's analytics config is passed to UMConfigure.init. SDK
        // logging is switched off and page collection is set to automatic.
        String channel = AnalyticsConfig.getChannel(App.getAppInstance());
        Log.e("result", "channal: " + channel);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /***
     * 初始化视频广告
     */
    private void initVideoAd() {
        // Uses a local loader, separate from the splash field, to preload a full-screen video ad
        // whose outcome is stored on App.
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(App.getAppInstance());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_VIDEO_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("result", "视频广告加载失败: " + message);

            }


            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // pangolinStatus becomes 1 once the ad object is stored and 2 when the no-argument
                // cached callback fires. Load errors leave both untouched.
                if (ad != null) {
                    App.getAppInstance().videoAd = ad;
                    App.getAppInstance().pangolinStatus = 1;
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                App.getAppInstance().pangolinStatus = 2;
            }
        });
    }

}
