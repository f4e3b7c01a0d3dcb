/*
 * Robolectric tests drive the 我的 tab of MainActivity, the collection list screen
 * EmojiCollectionActivity for types 1 to 3, and the DIY detail screen, checking views, toasts,
 * dialogs, started intents and database rows. openMine builds a fresh MainActivity, keeps it in
 * main and returns the shown MineFragment's view. openCollection builds a list screen for a type
 * extra, and tapFirst taps that list's only row and hands back the intent it started. Every click
 * goes through click, which drains the main looper so posted work and toasts land before the next
 * assertion. Test rows are inserted straight through the greenDAO session in db.
 */
package com.lorrevio.doutu.ui.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.kyleduo.switchbutton.SwitchButton;
import com.lorrevio.doutu.R;
import com.lorrevio.doutu.TestSupport;
import com.lorrevio.doutu.base.app.App;
import com.lorrevio.doutu.base.db.CollectionExp;
import com.lorrevio.doutu.base.db.CollectionExpPackage;
import com.lorrevio.doutu.base.db.DiyExp;
import com.lorrevio.doutu.base.utils.Constans;
import com.lorrevio.doutu.db.gen.DaoSession;
import com.lorrevio.doutu.db.gen.DiyExpDao;
import com.lorrevio.doutu.ui.emoji.activity.EmojiDetailActivity;
import com.lorrevio.doutu.ui.main.activity.MainActivity;
import com.lorrevio.doutu.ui.make.activity.EmojiMakeDetailActivity;
import com.lorrevio.doutu.ui.mine.activity.EmojiCollectionActivity;
import com.lorrevio.doutu.ui.mine.activity.PrivacyActivity;
import com.lorrevio.doutu.ui.mine.fragment.MineFragment;
import com.lorrevio.doutu.ui.packages.activity.EmojiPackageDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/** The 我的 tab, the three collections and the DIY detail screen. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * JUnit constructs a new instance for each test and runs this initializer then, which is
     * before setUp runs.
     */
    private final DaoSession db = App.getAppInstance().getDaoSession();
    /**
     * Replaced on every openMine call. rowsOpenPagesCollectionsAndAbout reads the intents this
     * activity started, so the rows it clicks must come from the same openMine call.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void recommendSwitchIsKeptAcrossRestart() {
        SwitchButton mode = openMine().findViewById(R.id.mode);
        // The switch starts checked. Each later openMine builds a new MainActivity, so reading the
        // state back off a fresh tab shows it was stored rather than held in the old view.
        assertTrue(mode.isChecked());
        click(mode);
        assertFalse(mode.isChecked());
        assertEquals("已关闭个性化推荐！", ShadowToast.getTextOfLatestToast());
        SwitchButton again = openMine().findViewById(R.id.mode);
        assertFalse(again.isChecked());
        click(again);
        assertTrue(again.isChecked());
        assertEquals("已开启个性化推荐！", ShadowToast.getTextOfLatestToast());
        // A third fresh activity confirms that turning the switch back on is stored too.
        assertTrue(((SwitchButton) openMine().findViewById(R.id.mode)).isChecked());
    }

    @Test
    public void cleanEmptiesTheCacheAndShowsTheNewSize() throws IOException {
        File junk = new File(app.getCacheDir(), "junk.bin");
        // 2 * 1024 * 1024 = 2,097,152 zero bytes. The label is expected to read 2.0MB, so sizes
        // are shown in units of 1024 with one decimal.
        Files.write(junk.toPath(), new byte[2 * 1024 * 1024]);
        View mine = openMine();
        TextView size = mine.findViewById(R.id.cache);
        assertEquals("2.0MB", size.getText().toString());
        click(mine.findViewById(R.id.rl_clean));
        // Taken right after the click, the latest dialog is the loading dialog that the clean row
        // opens.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // idle() only runs tasks due now, so the clock is moved 500 ms ahead to let the delayed
        // clean finish and close the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(junk.exists());
        assertFalse(loading.isShowing());
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        // The leftover cache must read under a megabyte, and the regex allows small remaining
        // files. The label text doubles as the failure message.
        assertTrue(size.getText().toString(), size.getText().toString().matches("[\\d.]+(Byte|KB)"));
    }

    @Test
    public void rowsOpenPagesCollectionsAndAbout() {
        View mine = openMine();
        // The three arrays are parallel: row i must start targets[i] with type extra types[i]. -1
        // equals getIntExtra's default, so the share row may pass -1 or no type at all. Types 1, 2
        // and 3 are the ones openCollection uses for collections, packages and DIY.
        int[] rows = {R.id.rl_share, R.id.rl_fen, R.id.rl_collection, R.id.rl_pack, R.id.rl_diy};
        Class<?>[] targets = {PrivacyActivity.class, PrivacyActivity.class, EmojiCollectionActivity.class,
                EmojiCollectionActivity.class, EmojiCollectionActivity.class};
        int[] types = {-1, 2, 1, 2, 3};
        for (int i = 0; i < rows.length; i++) {
            click(mine.findViewById(rows[i]));
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click. It gives null if nothing started, which fails on the next
            // line.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(targets[i].getName(), started.getComponent().getClassName());
            assertEquals(types[i], started.getIntExtra("type", -1));
        }
        click(mine.findViewById(R.id.rl_about));
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("表情包大全 2.2.4", ((TextView) about.findViewById(R.id.vision)).getText().toString());
    }

    @Test
    public void collectionsListTheirRowsOpenTheirDetailsAndReloadOnResume() {
        String base = TestSupport.server().baseUrl();
        // The positional values come back as extras below: 5 as ids, 300 and 200 as width and
        // height, and the URL, name and .jpg as url, names and emojiType.
        db.getCollectionExpDao().insert(new CollectionExp(null, 5, base + "pic/e5-300x200.jpg", "猫无语", 300, 200, ".jpg"));
        db.getCollectionExpPackageDao().insert(new CollectionExpPackage(null, 2, base + "pic/e19-300x200.png", "狗日常"));
        DiyExp diy = new DiyExp("/sdcard/diy.png");
        // insert fills diy's key, which the type 3 pass compares with the ids extra.
        db.getDiyExpDao().insert(diy);
        String[] titles = {"我的收藏", "表情包", "我的制作"};
        // After tapping, each pass clears only its own table, so the rows for the later types are
        // still there when their screens open.
        for (int type = 1; type <= 3; type++) {
            ActivityController<EmojiCollectionActivity> list = openCollection(type);
            assertEquals(titles[type - 1], ((TextView) list.get().findViewById(R.id.title)).getText().toString());
            Intent detail = tapFirst(list.get());
            if (type == 1) {
                assertEquals(EmojiDetailActivity.class.getName(), detail.getComponent().getClassName());
                assertEquals(base + "pic/e5-300x200.jpg", detail.getStringExtra("url"));
                assertEquals("猫无语", detail.getStringExtra("names"));
                assertArrayEquals(new int[]{300, 200, 5}, new int[]{detail.getIntExtra("width", 0),
                        detail.getIntExtra("height", 0), detail.getIntExtra("ids", 0)});
                assertEquals(".jpg", detail.getStringExtra("emojiType"));
                db.getCollectionExpDao().deleteAll();
            } else if (type == 2) {
                assertEquals(EmojiPackageDetailActivity.class.getName(), detail.getComponent().getClassName());
                assertEquals(base + "pic/e19-300x200.png", detail.getStringExtra("packageUrl"));
                assertEquals("狗日常", detail.getStringExtra("packageNames"));
                assertEquals(2, detail.getIntExtra("packageIds", 0));
                db.getCollectionExpPackageDao().deleteAll();
            } else {
                assertEquals(EmojiMakeDetailActivity.class.getName(), detail.getComponent().getClassName());
                assertEquals("/sdcard/diy.png", detail.getStringExtra("url"));
                assertEquals((long) diy.getId(), detail.getLongExtra("ids", 0));
                db.getDiyExpDao().deleteAll();
            }
            // Pausing and resuming the same screen must reload from the database. The table was
            // just emptied, so the list must drop to zero rows.
            list.pause().resume();
            assertEquals(0, ((RecyclerView) list.get().findViewById(R.id.recycle)).getAdapter().getItemCount());
        }
    }

    @Test
    public void diyDetailUncollectsRecollectsDownloadsAndGoesBack() throws IOException {
        File made = new File(Constans.EditImgPath, "made1.png");
        made.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(made)) {
            // A real 200 by 100 PNG on disk lets the detail screen load the image and lets the
            // download be compared byte for byte.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DiyExpDao dao = db.getDiyExpDao();
        dao.insert(new DiyExp(made.getPath()));
        ActivityController<EmojiCollectionActivity> list = openCollection(3);
        EmojiMakeDetailActivity detail = Robolectric.buildActivity(EmojiMakeDetailActivity.class, tapFirst(list.get())).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View photo = detail.findViewById(R.id.photo);
        // The photo view is sized from the image: a 200 by 100 image gives a width twice the
        // height.
        assertEquals(2 * photo.getLayoutParams().height, photo.getLayoutParams().width);
        // Rules out 0 = 2 * 0 passing the line above.
        assertTrue(photo.getLayoutParams().width > 0);
        ImageView collection = detail.findViewById(R.id.collection);
        // The DIY row exists, so the screen opens with the selected icon.
        assertEquals(R.mipmap.ic_detail_collection_sel, shadowOf(collection.getDrawable()).getCreatedFromResId());
        click(collection);
        // Clicking while collected deletes the DIY row.
        assertEquals(0, dao.count());
        assertEquals("收藏取消", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.ic_detail_collection, shadowOf(collection.getDrawable()).getCreatedFromResId());
        click(collection);
        assertEquals(1, dao.count());
        // Collecting again inserts a row with the same file path.
        assertEquals(made.getPath(), dao.loadAll().get(0).getPath());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        click(collection);
        assertEquals(0, dao.count());
        // One more off and on leaves exactly one row, which the list count at the end expects.
        click(collection);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(detail.findViewById(R.id.download));
        File copy = new File(Constans.SaveImgPath, "made1.png");
        // The download copies the file under the same name into Constans.SaveImgPath, with its
        // bytes unchanged.
        assertArrayEquals(Files.readAllBytes(made.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals("下载成功，文件地址：根目录/Download/表情包大全", ShadowToast.getTextOfLatestToast());
        // A second download of a copy that already exists only shows a toast.
        click(detail.findViewById(R.id.download));
        assertEquals("该表情已下载", ShadowToast.getTextOfLatestToast());

        click(detail.findViewById(R.id.back));
        assertTrue(detail.isFinishing());
        // The list was built before the un-collect and re-collect. On resume it reloads and shows
        // the one re-inserted row.
        list.pause().resume();
        assertEquals(1, ((RecyclerView) list.get().findViewById(R.id.recycle)).getAdapter().getItemCount());
    }

    /** A fresh MainActivity switched to the 我的 tab; returns the tab's view. */
    private View openMine() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CommonTabLayout) main.findViewById(R.id.bottom)).setCurrentTab(3);
        // setCurrentTab(3) picks the fourth tab, and idle lets the fragment switch run before the
        // fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Other tab fragments may also sit in the manager, so only a MineFragment that is not
            // hidden is returned.
            if (f instanceof MineFragment && !f.isHidden()) {
                return f.getView();
            }
        }
        throw new AssertionError("no MineFragment");
    }

    /**
     * setup() takes the activity through create, start and resume. The controller is returned
     * rather than the activity so tests can later pause and resume the same screen.
     */
    private ActivityController<EmojiCollectionActivity> openCollection(int type) {
        return Robolectric.buildActivity(EmojiCollectionActivity.class,
                new Intent(app, EmojiCollectionActivity.class).putExtra("type", type)).setup();
    }

    /** Checks the list holds one row, taps it and returns the intent it started. */
    private static Intent tapFirst(EmojiCollectionActivity list) {
        RecyclerView recycle = list.findViewById(R.id.recycle);
        assertEquals(1, recycle.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition gives null for a row that is not yet laid out, so the
        // looper is moved 100 ms ahead first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(recycle.findViewHolderForAdapterPosition(0).itemView);
        // This is null when the tap started nothing, which assertNotNull then reports.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    private static void click(View view) {
        // idle() runs every main-looper task due now, such as toasts and posted handlers, but not
        // tasks delayed into the future.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
