/*
 * Exercises HttpRequest against the server that TestSupport starts. call hands an Answer callback
 * to a request and pumps the main looper until onSuccess or onFail marks it done, so every helper
 * returns only after the answer has arrived; hotWords and ids build on it to map results to words
 * or ids. The delete test installs an OkHttp client whose interceptor can rewrite the token, and
 * checkDelete runs one sequence for images, packages and made images.
 */
package com.lorrevio.doutu.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorrevio.doutu.TestSupport;
import com.lorrevio.doutu.ui.emoji.model.EmojiBean;
import com.lorrevio.doutu.ui.make.model.EmojiMakeBean;
import com.lorrevio.doutu.ui.packages.model.EmojiPackageBean;
import com.lorrevio.doutu.ui.search.model.HotWordsBean;
import com.lorrevio.doutu.ui.search.model.SearchExpBean;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;

/** The HttpRequest calls no screen uses (hot words, deletes with the token). */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void hotWordsComeBackMostSearchedFirst() {
        List<String> before = hotWords("20", "1");
        assertTrue(before.containsAll(Arrays.asList("开心", "哈哈", "熊猫头", "猫", "狗", "加油", "晚安", "摸鱼", "吃瓜", "比心", "委屈", "柴犬")));
        // Before any search 柴犬 ranks below 委屈; three searches for 柴犬 must lift it above.
        assertTrue(before.indexOf("柴犬") > before.indexOf("委屈"));
        for (int i = 0; i < 3; i++) {
            Answer<List<SearchExpBean.ResultBean>> found = call(cb -> HttpRequest.searchWordExp("柴犬", "1", cb));
            assertNull(found.fail);
        }
        List<String> after = hotWords("20", "1");
        assertTrue(after.indexOf("柴犬") < after.indexOf("委屈"));
        // The second list starts one word later than the first: raising skip from 1 to 2 shifts
        // the start by one, and limit 3 keeps three words, matching positions 1 to 3 of the first
        // list.
        assertEquals(after.subList(1, 4), hotWords("3", "2"));
    }

    @Test
    public void deletesNeedTheTokenAndRemoveTheItem() {
        // Read by the interceptor on every request: while true, the token query parameter is
        // replaced with "wrong", otherwise the request goes out untouched.
        AtomicBoolean wrongToken = new AtomicBoolean();
        // Stands in for a server holding another token; App.onCreate sets the app's own client again for each test.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(!wrongToken.get() ? chain.request()
                : chain.request().newBuilder().url(chain.request().url().newBuilder().setQueryParameter("token", "wrong").build()).build())).build());
        // Each listing is fetched again after every delete step so its effect on the server can be
        // seen.
        checkDelete(wrongToken, 177, HttpRequest::deleteEmoji, () -> ids(cb -> HttpRequest.getNewImage("1", cb), EmojiBean.ResultBean::getId));
        checkDelete(wrongToken, 95, HttpRequest::deleteEmojiPackage,
                () -> ids(cb -> HttpRequest.getNewPackage("1", cb), EmojiPackageBean.ResultBean::getId));
        checkDelete(wrongToken, 125, HttpRequest::deleteEmojiMake,
                () -> ids(cb -> HttpRequest.getExpBan("101", cb), EmojiMakeBean.ResultBean::getId));
    }

    /**
     * Order matters: the item must exist, a delete with the wrong token must fail with 403 and
     * leave it, a real delete must return true and remove it, and a further delete must fail with
     * 404 because it is gone.
     */
    private static void checkDelete(AtomicBoolean wrongToken, int id, BiConsumer<String, HttpCallBack> delete, Supplier<List<Integer>> ids) {
        assertTrue(ids.get().contains(id));
        wrongToken.set(true);
        Answer<Object> denied = call(cb -> delete.accept(String.valueOf(id), cb));
        // Reset right after the denied call so the list fetch and the later deletes carry the real
        // token.
        wrongToken.set(false);
        assertTrue(denied.fail, denied.fail.contains("403"));
        assertTrue(ids.get().contains(id));
        Answer<Object> done = call(cb -> delete.accept(String.valueOf(id), cb));
        assertNull(done.fail);
        assertEquals(true, done.value);
        assertFalse(ids.get().contains(id));
        assertTrue(call(cb -> delete.accept(String.valueOf(id), cb)).fail.contains("404"));
    }

    private static List<String> hotWords(String limit, String skip) {
        return call((HttpCallBack<List<HotWordsBean.ResultBean>> cb) -> HttpRequest.getHotWord(limit, skip, cb))
                .value.stream().map(HotWordsBean.ResultBean::getWord).collect(Collectors.toList());
    }

    private static <T> List<Integer> ids(Consumer<HttpCallBack<List<T>>> request, Function<T, Integer> id) {
        return call(request).value.stream().map(id).collect(Collectors.toList());
    }

    /**
     * The request completes asynchronously; waitFor idles the main looper, through which the
     * callback is delivered, and gives up after 15 seconds.
     */
    private static <T> Answer<T> call(Consumer<HttpCallBack<T>> request) {
        Answer<T> answer = new Answer<>();
        request.accept(answer);
        TestSupport.waitFor("the server's answer", () -> answer.done);
        return answer;
    }

    private static final class Answer<T> implements HttpCallBack<T> {
        /**
         * volatile because the flag may be set on another thread than the one polling it in
         * waitFor.
         */
        volatile boolean done;
        T value;
        String fail;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onFail(int code, String msg) {
            // Only the message is kept; checkDelete looks for the status code, such as 403 or 404,
            // inside it.
            fail = msg;
            done = true;
        }
    }
}
