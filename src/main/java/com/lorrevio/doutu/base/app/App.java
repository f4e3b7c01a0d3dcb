/*
 * Sets up process-wide services when the app starts and keeps them on the single application
 * object. These are a shared OkHttp client for OkHttpUtils, a greenDAO session over the
 * "CatSpeak-db" SQLite file, the QQ and WeChat SDK handles, and public ad settings that other
 * screens read and write. onCreate runs these steps in a fixed order. Other code reaches the
 * results through getAppInstance and the getters.
 */
package com.lorrevio.doutu.base.app;

import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.lorrevio.doutu.db.gen.DaoMaster;
import com.lorrevio.doutu.db.gen.DaoSession;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.commonsdk.UMConfigure;
import com.zhowin.baselibrary.base.BaseActivity;
import com.zhowin.baselibrary.base.BaseApplication;
import com.zhowin.baselibrary.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.Proxy;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class App extends BaseApplication {

    /**
     * Public, mutable ad settings shared through the application object; each keeps the default
     * shown here until other code assigns it.
     */
    public int pangolinStatus = 1;//穿山甲广告开关
    public int emojiVideoAD = 0;//穿山甲视频广告开关
    public boolean bannerAdClose = false;//缺省页广告开关
    public boolean haveAd = true;//缺省页广告有无
    public int adType;//缺省页广告类型
    public int topOneIds;//缺省页广告id1
    public int topTwoIds;//缺省页广告id2
    public int topThreeIds;//缺省页广告id3
    public int topFourIds;//缺省页广告id4
    public String topOneImg = "";//缺省页广告img1
    public String topTwoImg = "";//缺省页广告img2
    public String topThreeImg = "";//缺省页广告img3
    public String topFourImg = "";//缺省页广告img4
    public String topOneName = "";//缺省页广告name1
    public String topTwoName = "";//缺省页广告name2
    public String topThreeName = "";//缺省页广告name3
    public String topFourName = "";//缺省页广告name4

    /**
     * Casts the instance kept by the base class, so this only works when the running application
     * class is App.
     */
    public static App getAppInstance(){
        return (App)getInstance();
    }

    public IWXAPI mWxApi;

    public Tencent mTencent;
    //声明一个穿山甲广告对象
    public TTFullScreenVideoAd videoAd;

    private DaoMaster.DevOpenHelper mHelper;
    private SQLiteDatabase db;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    @Override
    public void onCreate() {
        super.onCreate();

        // The HTTP client is installed first so every later OkHttpUtils request uses its settings;
        // the database is then opened synchronously, before any DAO access.
        initOkHttpClient();
        setDatabase();

        // The QQ and WeChat SDKs start here only while the stored "privacy" flag reads false;
        // otherwise mTencent and mWxApi stay null until initTencentSdk is called.
        if (!SPUtils.getBoolean("privacy")) {
            initTencentSdk();
        }
        //预初始化
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", AnalyticsConfig.getChannel(this));
    }

    public void initTencentSdk() {
        // QQ
        Tencent.setIsPermissionGranted(true);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // 微信
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initOkHttpClient() {
        // Allows plain HTTP alongside TLS, bypasses any system proxy, caps connect and read waits
        // at 20000 ms (20 s) each, and speaks HTTP/1.1 only.
        OkHttpClient client = new OkHttpClient.Builder()
                // cleartext support
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS,
                        ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT))
                .proxy(Proxy.NO_PROXY)
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .protocols(Arrays.asList(Protocol.HTTP_1_1))
                .build();
        OkHttpUtils.initClient(client);
    }

    /**
     * 设置greenDao
     */
    private void setDatabase() {

        mHelper = new DaoMaster.DevOpenHelper(this, "CatSpeak-db", null);
        // One writable connection is opened and wrapped by DaoMaster; getDb hands out this same
        // connection that the session uses.
        db = mHelper.getWritableDatabase();
        // 注意：该数据库连接属于 DaoMaster，所以多个 Session 指的是相同的数据库连接。
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public int getScreenWidth(BaseActivity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics measures the whole display, including space taken by system bars, so the
        // result can be wider than the app's window.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }
}
