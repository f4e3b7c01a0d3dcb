/*
 * Wraps each endpoint of the emoji backend in a static method that starts a new thread, builds a
 * request through OkHttpUtils and passes a StringCallback to execute. Fetch methods decode the
 * body with Gson or fastjson into a response bean and hand its result to an HttpCallBack. A
 * transport error, a null bean or a bean whose isOk() is false becomes onFail with code -1.
 * Favourite methods only log, and delete methods report success for any response that reaches
 * onResponse.
 */
package com.lorrevio.doutu.base.http;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lorrevio.doutu.base.utils.Constans;
import com.lorrevio.doutu.ui.emoji.model.EmojiBean;
import com.lorrevio.doutu.ui.main.model.IndexHeadBean;
import com.lorrevio.doutu.ui.make.model.EmojiMakeBean;
import com.lorrevio.doutu.ui.packages.model.EmojiPackageBean;
import com.lorrevio.doutu.ui.packages.model.EmojiPackageItemBean;
import com.lorrevio.doutu.ui.search.model.HotWordsBean;
import com.lorrevio.doutu.ui.search.model.SearchExpBean;
import com.lorrevio.doutu.ui.search.model.SearchExpPackBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * Every method is static and returns void, so callers learn the outcome only through the callback
 * they pass, if any.
 */
public class HttpRequest {
    /**
     * Appended as the token query parameter on the three delete URLs only; no other request in
     * this class carries it.
     */
    private static final String secret = "YOUR_API_TOKEN";

    //单次获取数量
    private static String emojiLimit = "80";

    /**
     * Page size sent as limit by getExpBan alone; the image, package and search requests send
     * emojiLimit (80) instead, and getHotWord takes its limit from the caller. Both are strings
     * because addParams takes string values.
     */
    private static String makeLimit = "56";

    /**
     * 获取首页头部四项
     */
    public static void getIndexHead(final HttpCallBack<IndexHeadBean> callBack) {
        // A new thread is started per call; execute takes a callback, so the result arrives
        // through onError or onResponse rather than as a return value.
        new Thread() {
            @Override
            public void run() {
                // The head request sends no query parameters at all, unlike the paged lists below.
                OkHttpUtils.get().url(Constans.INDEX_HEAD_URL)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("result", "获取首页头部四项: " + e.getMessage());
                                // Transport failures reach the caller with code -1 and the
                                // exception's message, which can be null.
                                callBack.onFail(-1, e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.i("result", "获取首页头部四项: " + response);
                                // Gson returns null for an empty body, which the check below turns
                                // into onFail; a body that is not valid JSON makes fromJson throw
                                // here, and neither callback method is then called.
                                IndexHeadBean bean = new Gson().fromJson(response, IndexHeadBean.class);
                                if (bean != null) {
                                    // No isOk() check is made for this endpoint: the whole bean is
                                    // delivered whenever parsing yields an object, not just its
                                    // result.
                                    callBack.onSuccess(bean);
                                } else {
                                    callBack.onFail(-1, "网络不佳");
                                }
                            }
                        });
            }
        }.start();
    }

    /**
     * 随机获取图片
     * limit获取的数量
     */
    public static void getImageRandom(final HttpCallBack<List<EmojiBean.ResultBean>> callBack) {
        new Thread() {
            @Override
            public void run() {
                // Sends limit=80 and no skip, so callers cannot page through this list; each call
                // simply asks for another batch.
                OkHttpUtils.get().url(Constans.GET_IMAGE_RANDOM_URL)
                        .addParams("limit", emojiLimit)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("result", "随机获取图片: " + e.getMessage());
                                // Same failure contract as every fetch method: code -1 plus the
                                // exception message.
                                callBack.onFail(-1, e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.i("result", "随机获取图片: " + response);
                                EmojiBean bean = new Gson().fromJson(response, EmojiBean.class);
                                // A null bean and a bean whose isOk() is false both count as
                                // failure; on success only getResult() reaches the caller, and it
                                // is passed on without a null or size check.
                                if (bean != null && bean.isOk()) {
                                    callBack.onSuccess(bean.getResult());
                                } else {
                                    callBack.onFail(-1, "网络不佳");
                                }
                            }
                        });
            }
        }.start();
    }

    /**
     * 获取热图
     */
    public static void getHotImage(final String skip, final HttpCallBack<List<EmojiBean.ResultBean>> callBack) {
        new Thread() {
            @Override
            public void run() {
                // skip is the caller's offset string, sent unchanged beside limit=80; for example
                // skip "160" sends limit=80 and skip=160 as GET query parameters.
                OkHttpUtils.get().url(Constans.GET_IMAGE_HOT_URL)
                        .addParams("limit", emojiLimit)
                        .addParams("skip", skip)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("result", "获取热图: " + e.getMessage());
                                callBack.onFail(-1, e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.i("result", "获取热图: " + response);
                                EmojiBean bean = new Gson().fromJson(response, EmojiBean.class);
                                if (bean != null && bean.isOk()) {
                                    callBack.onSuccess(bean.getResult());
                                } else {
                                    callBack.onFail(-1, "网络不佳");
                                }
                            }
                        });
            }
        }.start();
    }

    /**
     * 获取新图
     */
    public static void getNewImage(final String skip, final HttpCallBack<List<EmojiBean.ResultBean>> callBack) {
        new Thread() {
            @Override
            public void run() {
                // Same request shape and decoding as getHotImage; only the URL constant and the
                // log tag differ.
                OkHttpUtils.get().url(Constans.GET_IMAGE_NEW_URL)
                        .addParams("limit", emojiLimit)
                        .addParams("skip", skip)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("result", "获取新图: " + e.getMessage());
                                callBack.onFail(-1, e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.i("result", "获取新图: " + response);
                                EmojiBean bean = new Gson().fromJson(response, EmojiBean.class);
                                // The isOk() gate means a well-formed body that the server marks
                                // as not ok still ends in the generic network message.
                                if (bean != null && bean.isOk()) {
                                    callBack.onSuccess(bean.getResult());
                                } else {
                                    callBack.onFail(-1, "网络不佳");
                                }
                            }
                        });
            }
        }.start();
    }

    /**
     * 获取新表情包
     */
    public static void getNewPackage(final String skip, final HttpCallBack<List<EmojiPackageBean.ResultBean>> callBack) {
        new Thread() {
            @Override
            public void run() {
                // Packages decode into EmojiPackageBean but keep the page size of 80 and the same
                // isOk() gate as the image lists.
                OkHttpUtils.get().url(Constans.GET_PACK_NEW_URL)
                        .addParams("limit", emojiLimit)
                        .addParams("skip", skip)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("result", "获取新表情包: " + e.getMessage());
                                callBack.onFail(-1, e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.i("result", "获取新表情包: " + response);
                                EmojiPackageBean bean = new Gson().fromJson(response, EmojiPackageBean.class);
                                if (bean != null && bean.isOk()) {
                                    callBack.onSuccess(bean.getResult());
                                } else {
                                    callBack.onFail(-1, "网络不佳");
                                }
                            }
                        });
            }
        }.start();
    }

    /**
     * 获取热表情包
     */
    public static void getHotPackage(final String skip, final HttpCallBack<List<EmojiPackageBean.ResultBean>> callBack) {
        new Thread() {
            @Override
            public void run() {
                // Hot packages repeat getNewPackage against a different URL constant.
                OkHttpUtils.get().url(Constans.GET_PACK_HOT_URL)
                        .addParams("limit", emojiLimit)
                        .addParams("skip", skip)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("result", "获取热表情包: " + e.getMessage());
                                callBack.onFail(-1, e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.i("result", "获取热表情包: " + response);
                                EmojiPackageBean bean = new Gson().fromJson(response, EmojiPackageBean.class);
                                if (bean != null && bean.isOk()) {
                                    callBack.onSuccess(bean.getResult());
                                } else {
                                    callBack.onFail(-1, "网络不佳");
                                }
                            }
                        });
            }
        }.start();
    }

    /**
     * 获取表情模板
     */
    public static void getExpBan(final String skip, final HttpCallBack<List<EmojiMakeBean.ResultBean>> callBack) {
        new Thread() {
            @Override
            public void run() {
                // Templates are paged 56 at a time through makeLimit, so a caller advancing skip
                // page by page would step by 56 rather than 80.
                OkHttpUtils.get().url(Constans.GET_EXP_BAN_URL)
                        .addParams("limit", makeLimit)
                        .addParams("skip", skip)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("result", "获取表情模板: " + e.getMessage());
                                callBack.onFail(-1, e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.i("result", "获取表情模板: " + response);
                                EmojiMakeBean bean = new Gson().fromJson(response, EmojiMakeBean.class);
                                if (bean != null && bean.isOk()) {
                                    callBack.onSuccess(bean.getResult());
                                } else {
                                    callBack.onFail(-1, "网络不佳");
                                }
                            }
                        });
            }
        }.start();
    }

    /**
     * 通过表情id获取这个表情包里所有的图片
     */
    public static void getPackAll(final int id, final HttpCallBack<EmojiPackageItemBean.ResultBean> callBack) {
        new Thread() {
            @Override
            public void run() {
                // The pack id is appended directly to the path with no query parameters; for id 7
                // the GET goes to GET_PACK_ALL_URL followed by "7".
                OkHttpUtils.get()
                        .url(Constans.GET_PACK_ALL_URL + id)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("result", "获取表情包里所有的图片: " + e.getMessage());
                                callBack.onFail(-1, e.getMessage());
                            }

                            // The callback's own id parameter shadows the pack id inside this
                            // anonymous class; the pack id is used only for the URL above.
                            @Override
                            public void onResponse(String response, int id) {
                                Log.i("result", "获取表情包里所有的图片: " + response);
                                EmojiPackageItemBean bean = new Gson().fromJson(response, EmojiPackageItemBean.class);
                                if (bean != null && bean.isOk()) {
                                    // Delivers a single ResultBean for the whole pack rather than
                                    // a list, unlike the other fetch methods.
                                    callBack.onSuccess(bean.getResult());
                                } else {
                                    callBack.onFail(-1, "网络不佳");
                                }
                            }
                        });
            }
        }.start();
    }

    /**
     * 收藏表情
     */
    public static void collectionExp(final String ID) {
        // Fire and forget: no callback is taken, so the caller never learns whether the favourite
        // was recorded; both outcomes only reach the log.
        new Thread() {
            @Override
            public void run() {
                // A POST with no parameters; ID is concatenated into the path as given, so it must
                // already be a valid path segment.
                OkHttpUtils.post().url(Constans.ZAN_IMAGE_URL + ID)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("result", "收藏表情: " + e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.i("result", "收藏表情: " + response);
                            }
                        });
            }
        }.start();
    }

    /**
     * 取消收藏表情
     */
    public static void unCollectionExp(final String ID) {
        new Thread() {
            @Override
            public void run() {
                // Mirrors collectionExp against the un-favourite URL, with the same log-only
                // handling of either outcome.
                OkHttpUtils.post().url(Constans.UNZAN_IMAGE_URL + ID)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("result", "取消收藏表情: " + e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.i("result", "取消收藏表情: " + response);
                            }
                        });
            }
        }.start();
    }

    /**
     * 收藏表情包
     */
    public static void collectionExpPack(final String ID) {
        new Thread() {
            @Override
            public void run() {
                // Package favourites follow the same log-only pattern as single images, keyed by
                // the package ID in the path.
                OkHttpUtils.post().url(Constans.ZAN_PACK_URL + ID)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("result", "收藏表情包: " + e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.i("result", "收藏表情包: " + response);
                            }
                        });
            }
        }.start();
    }

    /**
     * 取消收藏表情包
     */
    public static void unCollectionExpPack(final String ID) {
        new Thread() {
            @Override
            public void run() {
                // Reverses collectionExpPack; failures are logged and never reported to the
                // caller.
                OkHttpUtils.post().url(Constans.UNZAN_PACK_URL + ID)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("result", "取消收藏表情包: " + e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.i("result", "取消收藏表情包: " + response);
                            }
                        });
            }
        }.start();
    }

    /**
     * 删除表情
     */
    public static void deleteEmoji(final String ID, final HttpCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                // The token travels in the query string of the DELETE URL; for ID "12" the URL is
                // DELETE_EMOJI_URL + "12?token=" + secret.
                OkHttpUtils.delete().url(Constans.DELETE_EMOJI_URL + ID + "?token=" + secret)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("result", "删除表情: " + e.getMessage());
                                // Unlike the favourite methods, delete failures reach the caller
                                // as onFail(-1, message).
                                callBack.onFail(-1, e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.i("result", "删除表情: " + response);
                                // Any response that reaches onResponse counts as success; the body
                                // is logged but not inspected. The raw HttpCallBack type lets a
                                // Boolean be passed whatever type argument the caller declared.
                                callBack.onSuccess(true);
                            }
                        });
            }
        }.start();
    }

    /**
     * 删除表情包
     */
    public static void deleteEmojiPackage(final String ID, final HttpCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                // Same token-in-query URL pattern as deleteEmoji, aimed at the package delete
                // endpoint.
                OkHttpUtils.delete().url(Constans.DELETE_PACKAGE_URL + ID + "?token=" + secret)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("result", "删除表情包: " + e.getMessage());
                                callBack.onFail(-1, e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.i("result", "删除表情包: " + response);
                                // As with deleteEmoji, success here means only that a response
                                // arrived, not that the server accepted the deletion.
                                callBack.onSuccess(true);
                            }
                        });
            }
        }.start();
    }

    /**
     * 删除表情模板
     */
    public static void deleteEmojiMake(final String ID, final HttpCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                // Template deletion uses the third delete URL with the same token suffix and the
                // same success rule.
                OkHttpUtils.delete().url(Constans.DELETE_EXP_URL + ID + "?token=" + secret)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("result", "删除表情模板: " + e.getMessage());
                                callBack.onFail(-1, e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.i("result", "删除表情模板: " + response);
                                callBack.onSuccess(true);
                            }
                        });
            }
        }.start();
    }

    /**
     * 获取热搜词
     */
    public static void getHotWord(final String limit, final String skip, final HttpCallBack<List<HotWordsBean.ResultBean>> callBack) {
        new Thread() {
            @Override
            public void run() {
                // getHotWord alone takes limit from the caller instead of a class field, and it
                // decodes with fastjson's JSON.parseObject rather than Gson.
                OkHttpUtils.get().url(Constans.GET_HOT_WORD_URL)
                        .addParams("limit", limit)
                        .addParams("skip", skip)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("result", "获取热搜词: " + e.getMessage());
                                callBack.onFail(-1, e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.i("result", "获取热搜词: " + response);
                                HotWordsBean bean = JSON.parseObject(response, HotWordsBean.class);
                                // The same null and isOk() gate as the Gson-based lists, so a
                                // rejected response still yields the generic network message.
                                if (bean != null && bean.isOk()) {
                                    callBack.onSuccess(bean.getResult());
                                } else {
                                    callBack.onFail(-1, "网络不佳");
                                }
                            }
                        });
            }
        }.start();
    }

    /**
     * 关键词搜索表情
     */
    public static void searchWordExp(final String queries, final String skip, final HttpCallBack<List<SearchExpBean.ResultBean>> callBack) {
        new Thread() {
            @Override
            public void run() {
                // The search text goes out as the query parameter beside limit=80 and the caller's
                // skip.
                OkHttpUtils.get().url(Constans.SEARCH_IMAGE_URL)
                        .addParams("query", queries)
                        .addParams("limit", emojiLimit)
                        .addParams("skip", skip)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("result", "关键词搜索表情: " + e.getMessage());
                                callBack.onFail(-1, e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.i("result", "关键词搜索表情: " + response);
                                // A body is parsed only if its text ends with "}]}", as when the
                                // JSON closes on a non-empty array of objects. A body ending in
                                // "[]}", an empty array, or one with trailing whitespace fails
                                // this test and is reported as no results without being parsed.
                                if (response.endsWith("}]}")) {
                                    SearchExpBean bean = JSON.parseObject(response, SearchExpBean.class);
                                    if (bean != null && bean.isOk()) {
                                        // Even after the suffix test, an ok bean with a null or
                                        // empty result is reported as no results, so onSuccess is
                                        // only reached with at least one item.
                                        if (bean.getResult() != null && bean.getResult().size() > 0) {
                                            callBack.onSuccess(bean.getResult());
                                        } else {
                                            callBack.onFail(-1, "没有搜索结果哦");
                                        }
                                    } else {
                                        // A parsed bean that is null or not ok gets the network
                                        // message, which keeps it apart from the no-results
                                        // message used in the other two branches.
                                        callBack.onFail(-1, "网络不佳");
                                    }
                                } else {
                                    callBack.onFail(-1, "没有搜索结果哦");
                                }
                            }
                        });
            }
        }.start();
    }

    /**
     * 关键词搜索表情包
     */
    public static void searchWordExpPack(final String queries, final String skip, final HttpCallBack<List<SearchExpPackBean.ResultBean>> callBack) {
        new Thread() {
            @Override
            public void run() {
                OkHttpUtils.get().url(Constans.SEARCH_PACK_URL)
                        .addParams("query", queries)
                        .addParams("limit", emojiLimit)
                        .addParams("skip", skip)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("result", "关键词搜索表情包: " + e.getMessage());
                                callBack.onFail(-1, e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.i("result", "关键词搜索表情包: " + response);
                                // Same suffix test and three-way outcome as searchWordExp, applied
                                // to package search results decoded into SearchExpPackBean.
                                if (response.endsWith("}]}")) {
                                    SearchExpPackBean bean = JSON.parseObject(response, SearchExpPackBean.class);
                                    if (bean != null && bean.isOk()) {
                                        // As in image search, onSuccess is reached only with a
                                        // non-empty list, so callers need not handle an empty
                                        // success.
                                        if (bean.getResult() != null  && bean.getResult().size() > 0) {
                                            callBack.onSuccess(bean.getResult());
                                        } else {
                                            callBack.onFail(-1, "没有搜索结果哦");
                                        }
                                    } else {
                                        callBack.onFail(-1, "网络不佳");
                                    }
                                } else {
                                    callBack.onFail(-1, "没有搜索结果哦");
                                }
                            }
                        });
            }
        }.start();
    }
}
