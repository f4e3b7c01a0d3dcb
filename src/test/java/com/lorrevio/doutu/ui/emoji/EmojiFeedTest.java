/*
 * Drives MainActivity's emoji feeds and package lists under Robolectric against the stub server
 * from TestSupport, checking what each adapter holds after first pages, paging, refresh and taps.
 * Each test starts the app through launch, which rebuilds the app's OkHttp client with the Network
 * interceptor. That interceptor lets a test make one request fail, hold one until a latch opens,
 * or shorten a path's first page to 30 items. Expected ids come from serverIds, which asks the
 * same server directly, while adRows and ids split an adapter's list into ad positions and item
 * ids. settle must run before a failure is armed, so that only the intended page request meets it.
 */
package com.lorrevio.doutu.ui.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lorrevio.doutu.R;
import com.lorrevio.doutu.TestSupport;
import com.lorrevio.doutu.base.app.App;
import com.lorrevio.doutu.ui.emoji.activity.EmojiDetailActivity;
import com.lorrevio.doutu.ui.emoji.fragment.EmojiHotFragment;
import com.lorrevio.doutu.ui.emoji.fragment.EmojiNewestFragment;
import com.lorrevio.doutu.ui.emoji.fragment.EmojiRecommendFragment;
import com.lorrevio.doutu.ui.emoji.model.EmojiBean;
import com.lorrevio.doutu.ui.main.activity.MainActivity;
import com.lorrevio.doutu.ui.main.activity.SplashActivity;
import com.lorrevio.doutu.ui.main.model.TencentAdBean;
import com.lorrevio.doutu.ui.make.model.EmojiMakeBean;
import com.lorrevio.doutu.ui.packages.activity.EmojiPackageDetailActivity;
import com.lorrevio.doutu.ui.packages.fragment.EmojiPackageHotFragment;
import com.lorrevio.doutu.ui.packages.fragment.EmojiPackageNewestFragment;
import com.lorrevio.doutu.ui.packages.model.EmojiPackageBean;
import com.zhowin.baselibrary.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/** The 表情 and 表情包 tabs: feeds, paging, refresh, ad rows, taps. */
@RunWith(RobolectricTestRunner.class)
public class EmojiFeedTest {

    /**
     * Set by launch; started and recycler read it, so every test calls launch before them.
     */
    private MainActivity main;
    /**
     * The wrapped client installed in OkHttpUtils; settle watches its dispatcher to see when no
     * request is still running.
     */
    private OkHttpClient client;
    /**
     * JUnit builds a new test instance for each test method, so every test gets an unused latch
     * and cleared flags.
     */
    private final Network network = new Network();

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    /**
     * Tests that launch without ads change the server's havead flag; this puts it back to true
     * after every test, whatever its outcome.
     */
    @After
    public void restoreServer() {
        TestSupport.server().setHavead(true);
    }

    @Test
    public void recommendShowsHeadAlbumsAndRandomEmojisWithAnAdRow() {
        // The first page holds 80 emojis with one ad row inserted after the first 40, giving 81
        // entries with the ad at index 40.
        launch(true);
        RecyclerView rv = recycler(EmojiRecommendFragment.class);
        TestSupport.waitFor("the 推荐 feed", () -> data(rv).size() == 81);
        assertEquals(Arrays.asList(40), adRows(rv));
        // The 80 non-ad entries carry 80 distinct ids, so the random page has no repeats.
        assertEquals(80, new HashSet<>(ids(rv)).size());
        App app = App.getAppInstance();
        // The four top albums live in the adapter's header, so in this feed adapter positions run
        // one ahead of data indices.
        View head = ((BaseBinderAdapter) rv.getAdapter()).getHeaderLayout();
        int[] tops = {R.id.top_one, R.id.top_two, R.id.top_three, R.id.top_four};
        String[] urls = {app.topOneImg, app.topTwoImg, app.topThreeImg, app.topFourImg};
        String[] names = {app.topOneName, app.topTwoName, app.topThreeName, app.topFourName};
        int[] ids = {app.topOneIds, app.topTwoIds, app.topThreeIds, app.topFourIds};
        // The four album ids must differ, so each click below can be matched to its own album.
        assertEquals(4, new HashSet<>(Arrays.asList(ids[0], ids[1], ids[2], ids[3])).size());
        for (int i = 0; i < 4; i++) {
            // Each header click must start EmojiPackageDetailActivity carrying that album's cover
            // url, name and id as App holds them.
            head.findViewById(tops[i]).performClick();
            Intent intent = started(EmojiPackageDetailActivity.class);
            assertTrue(urls[i].contains("/pic/"));
            assertEquals(urls[i], intent.getStringExtra("packageUrl"));
            assertEquals(names[i], intent.getStringExtra("packageNames"));
            assertEquals(ids[i], intent.getIntExtra("packageIds", 0));
        }

        // A pull while the next page is on its way: the late page is dropped, not added to the new list.
        network.hold = "/image/random";
        // Scrolling to the end asks for the next page, and the interceptor keeps that request
        // waiting on the latch.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        // Network clears hold when the request arrives, so this confirms the page request is in
        // flight before the pull starts.
        TestSupport.waitFor("the held page request", () -> network.hold == null);
        refresh(rv);
        // Opening the latch lets the stale page answer arrive after the refresh has already
        // replaced the list.
        network.release.countDown();
        settle();
        // Still 81 entries: the refreshed first page alone, without the late page's 80 emojis and
        // its ads.
        assertEquals(81, data(rv).size());
        loadMoreAfterAFailure(rv);
        // Each 80-item page adds an ad at its start and one after its 40th item, so page two spans
        // indices 81 to 162 with ads at 81 and 122.
        assertEquals(Arrays.asList(40, 81, 122), adRows(rv));
    }

    @Test
    public void shortFirstPagesKeepTheAdRowsAtTheNewPageStart() {
        // The first request on each of these paths is rewritten to ask for 30 items; later
        // requests on them pass unchanged.
        network.shortFirst.addAll(Arrays.asList("/image/random", "/image/hot"));
        launch(true);
        RecyclerView recommend = recycler(EmojiRecommendFragment.class);
        RecyclerView hot = recycler(EmojiHotFragment.class);
        for (RecyclerView rv : Arrays.asList(recommend, hot)) {
            // The short page holds 30 emojis and, being under 40 long, gets no ad row.
            TestSupport.waitFor("a short first page", () -> data(rv).size() >= 30);
            rv.scrollToPosition(30); // the end of the short page, unless the next one came already
            // 112 = 30 from the first page plus 80 emojis and 2 ad rows from the second, whose ads
            // fall at 30 and 71, the start and middle of the new page.
            TestSupport.waitFor("the second page", () -> data(rv).size() == 112);
            assertEquals(Arrays.asList(30, 71), adRows(rv));
        }
        // The app asks for page two at the full size of 80, so the hot feed shows server items 0
        // to 29, then 80 to 159; items 30 to 79 never appear.
        List<Integer> byId = serverIds("image/hot?limit=160&skip=1");
        List<Integer> expected = new ArrayList<>(byId.subList(0, 30));
        expected.addAll(byId.subList(80, 160));
        assertEquals(expected, ids(hot));
    }

    @Test
    public void newestAndHotPageWithAdRowsRefreshAndDislike() {
        launch(true);
        RecyclerView newest = recycler(EmojiNewestFragment.class);
        List<Integer> byId = serverIds("image/new?limit=160&skip=1");
        TestSupport.waitFor("the 最新 feed", () -> data(newest).size() == 81);
        // This feed has no header, so adapter position 40 is the ad row; clicking the ad's first
        // inner view dismisses it.
        ViewGroup adFrame = row(newest, 40).findViewById(R.id.ad);
        ((ViewGroup) adFrame.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(View.GONE, adFrame.getVisibility());
        assertEquals(0, adFrame.getChildCount());

        EmojiBean.ResultBean first = (EmojiBean.ResultBean) data(newest).get(0);
        // Tapping the first emoji must start EmojiDetailActivity with that bean's url,
        // description, size and id, plus an emojiType of ".gif" or ".jpg" derived from its format.
        row(newest, 0).performClick();
        Intent intent = started(EmojiDetailActivity.class);
        assertEquals(first.getUrl(), intent.getStringExtra("url"));
        assertEquals(first.getDesc(), intent.getStringExtra("names"));
        assertEquals(first.getWidth(), intent.getIntExtra("width", 0));
        assertEquals(first.getHeight(), intent.getIntExtra("height", 0));
        assertEquals(type(first.getFormat()), intent.getStringExtra("emojiType"));
        assertEquals(first.getId(), intent.getIntExtra("ids", 0));

        // Pages the list once through a forced failure and checks ids and ad rows against the
        // server's order.
        checkTwoPages(newest, byId);
        for (int ad : Arrays.asList(81, 122)) {
            // Rows of the dismissed ad are used again for other ads, which show.
            ViewGroup frame = row(newest, ad).findViewById(R.id.ad);
            assertEquals(View.VISIBLE, frame.getVisibility());
            assertEquals(1, frame.getChildCount());
        }
        // A pull brings the list back to one page, so the same two-page check holds again from the
        // start.
        refresh(newest);
        checkTwoPages(newest, byId);

        // The hot feed pages the same way, following its own server order.
        checkTwoPages(recycler(EmojiHotFragment.class), serverIds("image/hot?limit=160&skip=1"));
    }

    @Test
    public void withoutAdsTheFeedsShowTemplates() {
        // With havead false every feed fills with templates instead of emojis and carries no ad
        // rows.
        launch(false);
        for (Class<? extends Fragment> cls : Arrays.asList(EmojiRecommendFragment.class,
                EmojiNewestFragment.class, EmojiHotFragment.class)) {
            RecyclerView rv = recycler(cls);
            // 56 templates per page; with no ads the list length equals the item count.
            TestSupport.waitFor(cls.getSimpleName(), () -> data(rv).size() == 56);
            assertEquals(serverIds("template?limit=56&skip=1"), ids(rv));
            assertTrue(data(rv).get(0) instanceof EmojiMakeBean.ResultBean);
        }
        RecyclerView recommend = recycler(EmojiRecommendFragment.class);
        // Data index 4 sits at adapter position 5 because the recommend header takes position 0;
        // the tap must carry that template's url, title, size, type and id.
        EmojiMakeBean.ResultBean template = (EmojiMakeBean.ResultBean) data(recommend).get(4);
        row(recommend, 5).performClick();
        Intent intent = started(EmojiDetailActivity.class);
        assertEquals(template.getUrl(), intent.getStringExtra("url"));
        assertEquals(template.getTitle(), intent.getStringExtra("names"));
        assertEquals(template.getWidth(), intent.getIntExtra("width", 0));
        assertEquals(template.getHeight(), intent.getIntExtra("height", 0));
        assertEquals(type(template.getFormat()), intent.getStringExtra("emojiType"));
        assertEquals(template.getId(), intent.getIntExtra("ids", 0));

        for (Class<? extends Fragment> cls : Arrays.asList(EmojiRecommendFragment.class,
                EmojiNewestFragment.class, EmojiHotFragment.class)) {
            RecyclerView rv = recycler(cls);
            // A second page of 56 brings each list to 112 templates in server order, still with no
            // ad row.
            loadMoreAfterAFailure(rv);
            assertEquals(serverIds("template?limit=112&skip=1"), ids(rv));
            assertEquals(new ArrayList<Integer>(), adRows(rv));
        }
    }

    @Test
    public void packageTabListsNewestAndHotPackages() {
        launch(true);
        // The bottom bar's first child holds the tab views; its child 1 is the 表情包 tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // The package fragments are nested in the tab's fragment, and find reaches them through
        // child managers.
        TestSupport.waitFor("the 表情包 tab", () -> find(main.getSupportFragmentManager(),
                EmojiPackageNewestFragment.class).getView().isShown());
        RecyclerView newest = recycler(EmojiPackageNewestFragment.class);
        // Packages start like emojis: 80 per first page plus an ad row at 40.
        TestSupport.waitFor("the 最新 packages", () -> data(newest).size() == 81);
        assertEquals(serverIds("pack/new?limit=80&skip=1"), ids(newest));
        assertEquals(Arrays.asList(40), adRows(newest));
        loadMoreAfterAFailure(newest);
        // Two pages together match the server's first 200 packages, so the second page brings 120,
        // with a single added ad row at 81.
        assertEquals(serverIds("pack/new?limit=200&skip=1"), ids(newest));
        assertEquals(Arrays.asList(40, 81), adRows(newest));

        RecyclerView hot = recycler(EmojiPackageHotFragment.class);
        TestSupport.waitFor("the 热门 packages", () -> data(hot).size() == 81);
        assertEquals(serverIds("pack/hot?limit=80&skip=1"), ids(hot));
        // The tap on index 1 must carry that package's cover url, name and id.
        EmojiPackageBean.ResultBean pack = (EmojiPackageBean.ResultBean) data(hot).get(1);
        row(hot, 1).performClick();
        Intent intent = started(EmojiPackageDetailActivity.class);
        assertEquals(pack.getCover_url(), intent.getStringExtra("packageUrl"));
        assertEquals(pack.getName(), intent.getStringExtra("packageNames"));
        assertEquals(pack.getId(), intent.getIntExtra("packageIds", 0));
        loadMoreAfterAFailure(hot);
        assertEquals(serverIds("pack/hot?limit=200&skip=1"), ids(hot));
    }

    /** Two 80-item pages: ad rows at 40, then 81 and 122; the second page starts at the 81st item. */
    private void checkTwoPages(RecyclerView rv, List<Integer> expected) {
        TestSupport.waitFor("the first page", () -> data(rv).size() == 81);
        assertEquals(expected.subList(0, 80), ids(rv));
        assertEquals(Arrays.asList(40), adRows(rv));
        // Ids must still run contiguously from 0 to 159, so the failed attempt leaves no gap and
        // no duplicate.
        loadMoreAfterAFailure(rv);
        assertEquals(expected.subList(0, 160), ids(rv));
        assertEquals(Arrays.asList(40, 81, 122), adRows(rv));
    }

    /**
     * Starts the app as a returning user: no splash ad, consent already given, and every app
     * request routed through network.
     */
    private void launch(boolean haveAd) {
        TestSupport.server().setHavead(haveAd);
        TestSupport.server().setKaiping(false);
        // false is the value a tap on 同意 in the consent popup stores, so the splash skips the
        // popup.
        SPUtils.set("privacy", false);
        // Reads the client from OkHttpUtils' private static field and rebuilds it with network
        // added, keeping the app's own settings.
        OkHttpClient appClient = ReflectionHelpers.getStaticField(OkHttpUtils.class, "client");
        client = appClient.newBuilder().addInterceptor(network).build();
        OkHttpUtils.initClient(client);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Once the splash has started its next activity, followStarted gives the MainActivity it
        // launched.
        TestSupport.waitFor("MainActivity", () -> shadowOf(splash).peekNextStartedActivity() != null);
        main = TestSupport.followStarted(splash);
    }

    /**
     * Idles the main looper first so that work posted by a click runs, then takes the next intent
     * main started and checks its target class.
     */
    private Intent started(Class<?> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private RecyclerView recycler(Class<? extends Fragment> cls) {
        return find(main.getSupportFragmentManager(), cls).getView().findViewById(R.id.recycle);
    }

    /**
     * Searches depth first through a manager's fragments and, for added ones, their child
     * managers; returns the first instance of cls, or null when there is none.
     */
    private static Fragment find(FragmentManager fm, Class<? extends Fragment> cls) {
        for (Fragment f : fm.getFragments()) {
            Fragment hit = cls.isInstance(f) ? f : f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (hit != null) return hit;
        }
        return null;
    }

    /** The next page's request fails once; scrolling to the end again asks anew and gets it. */
    private void loadMoreAfterAFailure(RecyclerView rv) {
        settle(); // no other tab's page still on its way to take the failure
        // Returning to the top first makes the scroll to the end below a fresh arrival at the end
        // of the list.
        row(rv, 0);
        network.fail = true;
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        // The first request that meets fail clears it, and that request is the page request the
        // scroll set off.
        TestSupport.waitFor("the failed page request", () -> !network.fail);
        // Delivers the failure to the app before the retry.
        settle();
        row(rv, 0);
        // The retry scrolls to the end again and must grow the list.
        loadMore(rv);
    }

    /** Waits until the app's client has no call left, then runs the answers posted to the main thread. */
    private void settle() {
        TestSupport.waitFor("the answers", () -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void refresh(RecyclerView rv) {
        // The recycler sits directly in its SwipeRefreshLayout.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) rv.getParent();
        Object first = data(rv).get(0);
        row(rv, 0); // a pull starts at the top
        // Calls the layout's private listener field directly, as a pull gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // A refresh swaps in a new first object; identity is compared, so a reload of the same
        // item still counts.
        TestSupport.waitFor("the refreshed feed", () -> data(rv).get(0) != first);
        // The spinner must be off once the refreshed answer is in.
        assertFalse(refresh.isRefreshing());
    }

    private void loadMore(RecyclerView rv) {
        // Waits for any growth rather than a given size; callers check sizes afterwards.
        int before = data(rv).size();
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        TestSupport.waitFor("the next page", () -> data(rv).size() > before);
    }

    /** The laid-out row view of an adapter position. */
    private static View row(RecyclerView rv, int position) {
        // Scrolling brings the position into the layout and idling runs that layout pass, so a
        // holder can be found for it.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The network as the app meets it: a request that fails, one that waits, a short first page. */
    private static final class Network implements Interceptor {
        /**
         * One-shot: the next request through the client throws, and the flag clears itself.
         */
        volatile boolean fail;
        /** The path of the next request to keep waiting until release opens. */
        volatile String hold;
        /**
         * Counts down once; after release, a later hold on any path no longer waits.
         */
        final CountDownLatch release = new CountDownLatch(1);
        /** Paths whose first request answers 30 items. */
        final Set<String> shortFirst = ConcurrentHashMap.newKeySet();

        @Override
        public Response intercept(Chain chain) throws IOException {
            // fail is checked before hold and shortFirst, so a failed request neither waits nor
            // uses up a short first page.
            HttpUrl url = chain.request().url();
            if (fail) {
                fail = false;
                throw new IOException("network lost");
            }
            if (url.encodedPath().equals(hold)) {
                // Cleared before waiting, so the test polling hold sees that the request has
                // arrived and only that one request waits.
                hold = null;
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // An interrupted wait becomes a failed request.
                    throw new IOException(e);
                }
            }
            // remove applies the short page to the first request on each path only; just the limit
            // query parameter is replaced.
            if (shortFirst.remove(url.encodedPath())) {
                url = url.newBuilder().setQueryParameter("limit", "30").build();
            }
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }
    }

    /**
     * Maps a bean's format to the emojiType extra detail pages receive: "gif" gives ".gif", any
     * other format gives ".jpg".
     */
    private static String type(String format) {
        return format.equals("gif") ? ".gif" : ".jpg";
    }

    private static List<Object> data(RecyclerView rv) {
        return ((BaseBinderAdapter) rv.getAdapter()).getData();
    }

    /**
     * Indices into the adapter's data list, header excluded, where a TencentAdBean sits.
     */
    private static List<Integer> adRows(RecyclerView rv) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < data(rv).size(); i++) {
            if (data(rv).get(i) instanceof TencentAdBean) rows.add(i);
        }
        return rows;
    }

    /**
     * Emoji, template and package beans share no type here, so each non-ad entry's id is read by
     * calling getId reflectively.
     */
    private static List<Integer> ids(RecyclerView rv) {
        List<Integer> ids = new ArrayList<>();
        for (Object o : data(rv)) {
            if (!(o instanceof TencentAdBean)) ids.add(ReflectionHelpers.<Integer>callInstanceMethod(o, "getId"));
        }
        return ids;
    }

    /**
     * Asks the stub server directly rather than through the app's client, so network's flags stay
     * untouched; the whole body is read through the \A delimiter and each "result" entry's id is
     * kept in order.
     */
    private static List<Integer> serverIds(String path) {
        try (InputStream in = new URL(TestSupport.server().baseUrl() + path).openStream()) {
            String body = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            List<Integer> ids = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("result")) {
                ids.add(e.getAsJsonObject().get("id").getAsInt());
            }
            return ids;
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
