/*
 * Follows the app from launch to MainActivity: the consent popup with its two buttons and two
 * links, the retry limit when the server cannot be reached, the splash ad's three-second hold, and
 * switching MainActivity's four bottom tabs. Tests either launch through the launcher intent and
 * meet the popup, or set privacy to false, the value agreeing stores, to start past it. Server
 * flags that a test changes are put back in a finally block.
 */
package com.lorrevio.doutu.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.CommonTabLayout;
import com.lorrevio.doutu.R;
import com.lorrevio.doutu.TestSupport;
import com.lorrevio.doutu.base.app.App;
import com.lorrevio.doutu.ui.emoji.fragment.EmojiFragment;
import com.lorrevio.doutu.ui.main.activity.MainActivity;
import com.lorrevio.doutu.ui.main.activity.SplashActivity;
import com.lorrevio.doutu.ui.make.fragment.EmojiMakeFragment;
import com.lorrevio.doutu.ui.mine.activity.PrivacyActivity;
import com.lorrevio.doutu.ui.mine.fragment.MineFragment;
import com.lorrevio.doutu.ui.packages.fragment.EmojiPackageFragment;
import com.zhowin.baselibrary.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

/** The consent popup, splash to MainActivity, the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The running Application, cast to App so that the public fields it fills during start-up can
     * be read.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void firstLaunchAgreeStartsSdksAndLoadsHeadIntoMain() {
        // With no ads from the server, start-up must leave haveAd false.
        TestSupport.server().setHavead(false);
        try {
            SplashActivity splash = launch();
            Dialog popup = popup();
            // mWxApi stays null until 同意 is tapped.
            assertNull(app.mWxApi);
            click(popup.findViewById(R.id.yes));
            assertFalse(popup.isShowing());
            // Agreeing stores privacy false in the sp_config preferences.
            assertFalse(prefs().getBoolean("privacy", true));
            assertNotNull(app.mWxApi);
            assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
            // The splash finishes after starting MainActivity.
            assertTrue(splash.isFinishing());
            assertFalse(app.haveAd);
            assertEquals(1, app.adType);
            assertEquals(2, app.pangolinStatus);
            assertNotNull(app.videoAd);
            // The four top albums come from the server's head answer with ids 1 to 4, these names,
            // and covers under the server's pic path.
            assertEquals(Arrays.asList(1, 2, 3, 4), Arrays.asList(app.topOneIds, app.topTwoIds, app.topThreeIds, app.topFourIds));
            assertEquals(Arrays.asList("猫日常", "狗日常", "熊猫头日常", "兔子日常"),
                    Arrays.asList(app.topOneName, app.topTwoName, app.topThreeName, app.topFourName));
            for (String cover : new String[]{app.topOneImg, app.topTwoImg, app.topThreeImg, app.topFourImg}) {
                assertTrue(cover, cover.startsWith(TestSupport.server().baseUrl() + "pic/e"));
            }
        } finally {
            // Restores havead even when an assertion fails.
            TestSupport.server().setHavead(true);
        }
    }

    @Test
    public void declineStoresPrivacyAndCloses() {
        SplashActivity splash = launch();
        // Declining stores privacy true and finishes the splash, with mWxApi still null and no
        // activity started.
        click(popup().findViewById(R.id.no));
        assertTrue(prefs().contains("privacy"));
        assertTrue(prefs().getBoolean("privacy", false));
        assertTrue(splash.isFinishing());
        assertNull(app.mWxApi);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void consentLinksOpenAgreementAndPrivacyPages() {
        SplashActivity splash = launch();
        TextView contents = popup().findViewById(R.id.contents);
        // The agreement link must open PrivacyActivity with type 2 and the privacy link with type
        // 0, each titled and filled from its string resource.
        followLink(splash, contents, "《用户协议》", 2, "用户协议", R.string.user_agreement_content);
        followLink(splash, contents, "《隐私政策》", 0, "隐私政策", R.string.privacy_policy_content);
        // Following both links leaves the popup showing.
        assertTrue(popup().isShowing());
    }

    @Test
    public void unreachableServerIsAskedTenTimesThenToasts() throws InterruptedException {
        // Consent counts as given, so no popup stands before the requests.
        SPUtils.set("privacy", false);
        AtomicInteger requests = new AtomicInteger();
        // The app's client is built anew by App.onCreate for every test.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            // Every request is counted, then fails at once with ConnectException.
            requests.incrementAndGet();
            throw new ConnectException("no answer");
        }).build());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        // The wait is capped at 15 seconds of wall time; each pass advances the simulated main
        // clock by 250 ms so retry delays elapse, and sleeps briefly so OkHttp's background
        // threads can run.
        long end = System.currentTimeMillis() + 15000;
        while (ShadowToast.getTextOfLatestToast() == null) {
            if (System.currentTimeMillis() > end) {
                fail("no toast after " + requests.get() + " requests");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
        assertEquals("请检查网络后再试", ShadowToast.getTextOfLatestToast());
        // Exactly ten requests are made before the toast.
        assertEquals(10, requests.get());
        // Ten more simulated seconds bring no eleventh request, and the splash neither finishes
        // nor starts anything.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        assertEquals(10, requests.get());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void kaipingShowsSplashAdForThreeSecondsThenMain() {
        SPUtils.set("privacy", false);
        // The server now asks for the splash ad.
        TestSupport.server().setKaiping(true);
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            FrameLayout box = splash.findViewById(R.id.splash_container);
            TestSupport.waitFor("the splash ad", () -> box.getChildCount() > 0);
            // At 2900 ms of simulated time after the ad appears nothing has started; 100 ms more,
            // 3000 in all, starts MainActivity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
            assertNull(shadowOf(splash).peekNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        } finally {
            TestSupport.server().setKaiping(false);
        }
    }

    @Test
    public void mainTabsSwitchFragmentsAndBackMovesTaskToBack() {
        // MainActivity is built directly, skipping the splash.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout bottom = main.findViewById(R.id.bottom);
        String[] titles = {"表情", "表情包", "表情制作", "我的"};
        Class<?>[] pages = {EmojiFragment.class, EmojiPackageFragment.class, EmojiMakeFragment.class, MineFragment.class};
        assertEquals(4, bottom.getTabCount());
        // Visits tabs 3 down to 0, checking for each the title text, the current index, and that
        // exactly one of the four page fragments is visible and of the matching class.
        for (int i = 3; i >= 0; i--) {
            View tab = bottom.getTitleView(i);
            // The title view has no listener itself; the clickable tab is its nearest ancestor
            // that has one.
            while (!tab.hasOnClickListeners()) {
                tab = (View) tab.getParent();
            }
            click(tab);
            assertEquals(titles[i], bottom.getTitleView(i).getText().toString());
            assertEquals(i, bottom.getCurrentTab());
            int shown = 0;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Other fragments in the manager are ignored; only the four page classes count.
                if (Arrays.asList(pages).contains(f.getClass()) && !f.isHidden()) {
                    shown++;
                    assertEquals(pages[i], f.getClass());
                }
            }
            assertEquals(1, shown);
        }
        // Back must move the task behind others rather than finish the activity.
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    private SplashActivity launch() {
        // Resolving the launcher intent confirms SplashActivity is the entry point; the splash is
        // then started with that same intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    private static Dialog popup() {
        // The popup is Robolectric's most recent dialog and must be showing.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull("consent popup", popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    private void followLink(SplashActivity splash, TextView contents, String link, int type, String title, int text) {
        Spanned spanned = (Spanned) contents.getText();
        // Locates the link text; exactly one clickable span may cover it, and it must start where
        // the text starts.
        int at = spanned.toString().indexOf(link);
        ClickableSpan[] spans = spanned.getSpans(at, at + link.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(at, spanned.getSpanStart(spans[0]));
        // Clicks the span directly, then follows the activity it started from the splash.
        spans[0].onClick(contents);
        PrivacyActivity page = TestSupport.followStarted(splash);
        assertEquals(type, page.getIntent().getIntExtra("type", 0));
        assertEquals(title, ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(app.getString(text), ((TextView) page.findViewById(R.id.content)).getText().toString());
    }

    private static Intent nextStarted(SplashActivity splash) {
        TestSupport.waitFor("MainActivity", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    private SharedPreferences prefs() {
        // The preferences file SPUtils writes, opened with mode 0, MODE_PRIVATE.
        return app.getSharedPreferences("sp_config", 0);
    }

    private static void click(View view) {
        // Fails unless a click listener ran, then idles the main looper so posted work finishes.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
