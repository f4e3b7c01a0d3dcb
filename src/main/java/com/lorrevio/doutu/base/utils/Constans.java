/*
 * Holds the server endpoint strings and the local storage folders. All values are computed once
 * when the class loads: the endpoints by concatenation onto BASE_URL, and the folders from the
 * external storage root.
 */
package com.lorrevio.doutu.base.utils;

import android.os.Environment;

import java.io.File;

/**
 * Server addresses and local folders. Every URL is built on BASE_URL, which the "doutu.baseUrl"
 * system property can override (it must end with "/").
 */
public class Constans {

    /**
     * Read once at class load; setting the property afterwards has no effect on any constant here.
     */
    public static final String BASE_URL = System.getProperty("doutu.baseUrl", "http://localhost:8080/");

    public static final String INDEX_HEAD_URL = BASE_URL + "index/head";
    public static final String GET_IMAGE_RANDOM_URL = BASE_URL + "image/random";
    public static final String GET_IMAGE_HOT_URL = BASE_URL + "image/hot";
    public static final String GET_IMAGE_NEW_URL = BASE_URL + "image/new";
    public static final String GET_PACK_NEW_URL = BASE_URL + "pack/new";
    public static final String GET_PACK_HOT_URL = BASE_URL + "pack/hot";
    public static final String GET_EXP_BAN_URL = BASE_URL + "template";
    // 以下地址由调用方拼接 id
    public static final String GET_PACK_ALL_URL = BASE_URL + "pack/";
    public static final String ZAN_IMAGE_URL = BASE_URL + "image/zan/";
    public static final String UNZAN_IMAGE_URL = BASE_URL + "image/unzan/";
    public static final String ZAN_PACK_URL = BASE_URL + "pack/zan/";
    public static final String UNZAN_PACK_URL = BASE_URL + "pack/unzan/";
    public static final String DELETE_EMOJI_URL = BASE_URL + "image/";
    /**
     * Same string as GET_PACK_ALL_URL.
     */
    public static final String DELETE_PACKAGE_URL = BASE_URL + "pack/";
    public static final String DELETE_EXP_URL = BASE_URL + "template/";
    public static final String GET_HOT_WORD_URL = BASE_URL + "hotword";
    public static final String SEARCH_IMAGE_URL = BASE_URL + "search/image";
    public static final String SEARCH_PACK_URL = BASE_URL + "search/pack";

    /**
     * Read at class load, so it reflects storage at that moment; the three folders below end with
     * a slash so a file name can be appended directly.
     */
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * 下载目录：根目录/Download/表情包大全/
     */
    public static final String SaveImgPath = ROOT + "/Download/表情包大全/";
    /**
     * 制作、编辑的图片
     */
    public static final String EditImgPath = ROOT + "/表情包大全/edit/";
    /**
     * 临时图片
     */
    public static final String CachePath = ROOT + "/表情包大全/cache/";

    static {
        // The DIY detail screen copies into SaveImgPath without creating it.
        new File(SaveImgPath).mkdirs();
    }
}
