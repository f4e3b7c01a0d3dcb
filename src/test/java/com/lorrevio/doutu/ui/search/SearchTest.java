/*
 * Robolectric tests type words into the search box of MainActivity's EmojiFragment and follow to
 * SearchDetailActivity. They check the emoji and package result lists, package paging with ad
 * rows, the no-result toasts and sharing to QQ and WeChat. search() leaves the result screen in
 * the search field, fragment() finds a result fragment in it by class, and data() returns that
 * fragment's adapter list. Results come from the test server behind TestSupport, so tests wait on
 * the live lists with TestSupport.waitFor instead of reading them once.
 */
package com.lorrevio.doutu.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrevio.doutu.R;
import com.lorrevio.doutu.TestSupport;
import com.lorrevio.doutu.base.app.App;
import com.lorrevio.doutu.base.utils.Constans;
import com.lorrevio.doutu.ui.emoji.activity.EmojiDetailActivity;
import com.lorrevio.doutu.ui.emoji.fragment.EmojiFragment;
import com.lorrevio.doutu.ui.main.activity.MainActivity;
import com.lorrevio.doutu.ui.main.model.TencentAdBean;
import com.lorrevio.doutu.ui.search.activity.SearchDetailActivity;
import com.lorrevio.doutu.ui.search.fragment.SearchEmojiFragment;
import com.lorrevio.doutu.ui.search.fragment.SearchEmojiPackageFragment;
import com.lorrevio.doutu.ui.search.model.SearchExpBean;
import com.lorrevio.doutu.ui.search.model.SearchExpPackBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The 表情 tab's search box, SearchDetailActivity's two result tabs, and sharing from a result's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Set by each search() call. fragment() and data() read it, so they always look at the latest
     * result screen.
     */
    private SearchDetailActivity search;

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void searchBoxShowsEmojiAndPackageResultsForTheWords() {
        search("兔子");
        List<Object> emojis = data(SearchEmojiFragment.class);
        List<Object> packs = data(SearchEmojiPackageFragment.class);
        // Both lists are fetched before the wait. The lambda sees them fill because they are the
        // adapters' own lists.
        TestSupport.waitFor("both result lists", () -> emojis.size() > 0 && packs.size() > 0);
        // Eighteen rows are expected for this query, and each description starts with the search
        // words.
        assertEquals(18, emojis.size());
        for (Object o : emojis) {
            assertTrue(((SearchExpBean.ResultBean) o).getDesc().startsWith("兔子"));
        }
        for (Object o : packs) {
            SearchExpPackBean.ResultBean p = (SearchExpPackBean.ResultBean) o;
            // A package matches if the words appear anywhere in its name or description. The
            // joined text doubles as the failure message.
            assertTrue(p.getName() + p.getDesc(), (p.getName() + p.getDesc()).contains("兔子"));
        }
        assertTrue(packs.size() >= 10);
        click(find(search.findViewById(R.id.tap), "表情包"));
        // Tapping the 表情包 label moves the pager to page 1, the package tab.
        assertEquals(1, ((ViewPager) search.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void packageResultsPageWithAdRowsAndNoMatchToastsOnBothTabs() throws Exception {
        // Every package's description is "<mood>的<subject>": all packages match, 80 on the first page.
        int matches = 0;
        // The test server is queried directly with limit=200 to learn how many packages match,
        // independent of the app's paging.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(TestSupport.server().baseUrl()
                + "search/pack?limit=200&query=" + java.net.URLEncoder.encode("的", "UTF-8")).openStream(), "UTF-8")) {
            // Using \A as the delimiter reads the whole body as one token. Splitting on the
            // cover_url key gives one more piece than its count, so subtracting one counts the
            // packages.
            matches = in.useDelimiter("\\A").next().split("\"cover_url\"").length - 1;
        }
        // Each of the two pages adds one ad row, so the list should end at matches + 2.
        int total = matches + 2;
        search("的");
        // 81 = 80 packages plus one ad row. The next line finds that ad at index 40, after the
        // first 40 packages.
        TestSupport.waitFor("the first page and its ad row", () -> data(SearchEmojiPackageFragment.class).size() == 81);
        List<Object> packs = data(SearchEmojiPackageFragment.class);
        assertTrue(packs.get(40) instanceof TencentAdBean);
        RecyclerView grid = fragment(SearchEmojiPackageFragment.class).getView().findViewById(R.id.recycle);
        // Scrolling to the last row and far past it reaches the end of the list, which asks for
        // the next page.
        grid.scrollToPosition(80);
        grid.scrollBy(0, 100000);
        TestSupport.waitFor("the second page", () -> data(SearchEmojiPackageFragment.class).size() == total);
        packs = data(SearchEmojiPackageFragment.class);
        // Index 81 is the first row after the first page's 81 rows, and it must be the second
        // page's ad row.
        assertTrue(packs.get(81) instanceof TencentAdBean);
        assertEquals(96, ((SearchExpPackBean.ResultBean) packs.get(total - 1)).getId());

        search("嘎嘎嘎嘎");
        // The toast count covers the whole test. Reaching two means each result tab toasted once
        // for this query and the earlier paging toasted nothing.
        TestSupport.waitFor("a toast from each tab", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("没有搜索结果哦", ShadowToast.getTextOfLatestToast());
        // data() now reads the new result screen built by the last search().
        assertEquals(0, data(SearchEmojiFragment.class).size() + data(SearchEmojiPackageFragment.class).size());
    }

    @Test
    public void sharingAnEmojiToQqAndWechat() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage write is granted and the Tencent SDK started before the search, so the share
        // steps below can run.
        App.getAppInstance().initTencentSdk();
        search("兔子");
        List<Object> emojis = data(SearchEmojiFragment.class);
        TestSupport.waitFor("the results", () -> emojis.size() > 0);
        // Drains the looper so the grid lays out its first row before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = fragment(SearchEmojiFragment.class).getView().findViewById(R.id.recycle);
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        EmojiDetailActivity detail = TestSupport.followStarted(search);
        assertEquals("兔子开心", ((TextView) detail.findViewById(R.id.title)).getText().toString());

        click(detail.findViewById(R.id.qq));
        // With neither app installed, each share button only shows a toast.
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        click(detail.findViewById(R.id.wechat));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering a package named com.tencent.mobileqq makes QQ count as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        click(detail.findViewById(R.id.qq));
        // The share intent does not start during the click itself, so the test polls for it.
        TestSupport.waitFor("the QQ share", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent sent = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq/com.tencent.mobileqq.activity.JumpActivity", sent.getComponent().flattenToString());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        // Uri.decode turns the encoded content URI back into readable text. The image is shared as
        // 55.jpg under Download/表情包大全 through the app's file provider.
        assertEquals("content://com.lorrevio.doutu.fileprovider/external/Download/表情包大全/55.jpg",
                Uri.decode(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString()));
        // The shared image is also written into Constans.SaveImgPath and must not be empty.
        assertTrue(new File(Constans.SaveImgPath + "55.jpg").length() > 0);
    }

    private void search(String words) {
        // Each call builds a fresh MainActivity and searches from its EmojiFragment's box by
        // firing IME_ACTION_SEARCH, as the keyboard's search key would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof EmojiFragment) {
                EditText box = f.getView().findViewById(R.id.search);
                box.setText(words);
                box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            }
        }
        // The activity the search started replaces the field that fragment() and data() read.
        search = TestSupport.followStarted(main);
    }

    private Fragment fragment(Class<? extends Fragment> type) {
        // Returns the first fragment of the given class. If there is none, the AssertionError
        // carries the class's simple name.
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** The adapter's live list (the fragment fills it in place). */
    @SuppressWarnings("unchecked")
    private List<Object> data(Class<? extends Fragment> type) {
        RecyclerView grid = fragment(type).getView().findViewById(R.id.recycle);
        return ((BaseQuickAdapter<Object, ?>) grid.getAdapter()).getData();
    }

    private static View find(View v, String text) {
        // The search is depth-first. A TextView with exactly this text ends it, and the walk then
        // climbs parents to the first view with a click listener, since a tab's label may not be
        // clickable itself.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            while (!v.hasOnClickListeners()) {
                v = (View) v.getParent();
            }
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // Returns null when no TextView under v has the text.
        return null;
    }

    private static void click(View v) {
        // Draining the main looper lets the click's posted work and toasts finish before the
        // caller asserts.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
