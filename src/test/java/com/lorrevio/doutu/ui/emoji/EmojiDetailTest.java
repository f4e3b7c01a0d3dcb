/*
 * Drives EmojiDetailActivity and EmojiPackageDetailActivity through Robolectric against the test
 * server, checking what the screens store, show and save. emoji builds the single-emoji screen
 * from intent extras with a URL on the server's pic path; click taps a view and idles the main
 * looper; icon reads which mipmap the drawable came from. likes and json reach the server directly
 * over HttpURLConnection, outside the app, to read like counts and package data. Each test starts
 * from TestSupport.setUp with storage write permission granted.
 */
package com.lorrevio.doutu.ui.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrevio.doutu.R;
import com.lorrevio.doutu.TestSupport;
import com.lorrevio.doutu.base.app.App;
import com.lorrevio.doutu.base.db.CollectionExp;
import com.lorrevio.doutu.base.db.CollectionExpPackage;
import com.lorrevio.doutu.base.utils.Constans;
import com.lorrevio.doutu.db.gen.CollectionExpDao;
import com.lorrevio.doutu.db.gen.CollectionExpPackageDao;
import com.lorrevio.doutu.ui.emoji.activity.EmojiDetailActivity;
import com.lorrevio.doutu.ui.main.activity.SplashActivity;
import com.lorrevio.doutu.ui.packages.activity.EmojiPackageDetailActivity;
import com.lorrevio.doutu.ui.packages.model.EmojiPackageItemBean.ResultBean.PicsBean;
import com.zhowin.baselibrary.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** EmojiDetailActivity and EmojiPackageDetailActivity: fitting, collect, like, download, ads, back. */
@RunWith(RobolectricTestRunner.class)
public class EmojiDetailTest {

    private static final String NAME = "狗加油";
    /**
     * The download finishes after the click returns, so tests wait until the latest toast equals
     * this text.
     */
    private static final String DONE = "下载成功，文件地址：根目录/Download/表情包大全";

    @Before
    public void setUp() {
        TestSupport.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void emojiDetailCollectsDownloadsAndCloses() {
        Activity detail = emoji(21, 300, 200, ".gif");
        assertEquals(NAME, ((TextView) detail.findViewById(R.id.title)).getText().toString());
        CollectionExpDao dao = App.getAppInstance().getDaoSession().getCollectionExpDao();
        ImageView collection = detail.findViewById(R.id.collection);
        // Read before any click, as the baseline the later like and unlike must return to.
        int likes = likes("image", 21);

        click(detail, R.id.collection);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        List<CollectionExp> rows = dao.queryBuilder().where(CollectionExpDao.Properties.Ids.eq(21)).list();
        assertEquals(1, rows.size());
        assertEquals(url("e", 21, 300, 200, "gif"), rows.get(0).getUrl());
        assertEquals(".gif", rows.get(0).getType());
        assertEquals(R.mipmap.ic_detail_collection_sel, icon(collection));
        // Collecting also sends a like to the server, which lands asynchronously, so the test
        // waits for the count to rise by one.
        TestSupport.waitFor("the like", () -> likes("image", 21) == likes + 1);

        click(detail, R.id.collection);
        assertEquals("收藏取消", ShadowToast.getTextOfLatestToast());
        assertEquals(0, dao.queryBuilder().where(CollectionExpDao.Properties.Ids.eq(21)).count());
        assertEquals(R.mipmap.ic_detail_collection, icon(collection));
        // Un-collecting sends the unlike, bringing the count back to the baseline.
        TestSupport.waitFor("the unlike", () -> likes("image", 21) == likes);

        // The file is named by id plus the type extra, so id 21 with type .gif saves as 21.gif
        // under Constans.SaveImgPath.
        File saved = new File(Constans.SaveImgPath + "21.gif");
        click(detail, R.id.download);
        TestSupport.waitFor("the download", () -> DONE.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.length() > 0);
        assertEquals(R.mipmap.ic_detail_download_sel, icon(detail.findViewById(R.id.download)));
        // Once the file exists a second download is refused with a toast instead.
        click(detail, R.id.download);
        assertEquals("该表情已下载", ShadowToast.getTextOfLatestToast());

        click(detail, R.id.back);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void emojiDetailOpensWithTheStoredStates() throws IOException {
        CollectionExpDao dao = App.getAppInstance().getDaoSession().getCollectionExpDao();
        // Preloading a collection row and an empty 22.jpg makes the screen open with both icons
        // selected: the state comes from the database and the file's existence, and an empty file
        // still counts as downloaded.
        dao.insert(new CollectionExp(null, 22, url("e", 22, 480, 200, "jpg"), NAME, 480, 200, ".jpg"));
        new File(Constans.SaveImgPath).mkdirs();
        assertTrue(new File(Constans.SaveImgPath + "22.jpg").createNewFile());
        Activity detail = emoji(22, 480, 200, ".jpg");
        assertEquals(R.mipmap.ic_detail_collection_sel, icon(detail.findViewById(R.id.collection)));
        assertEquals(R.mipmap.ic_detail_download_sel, icon(detail.findViewById(R.id.download)));
        click(detail, R.id.download);
        assertEquals("该表情已下载", ShadowToast.getTextOfLatestToast());
        int likes = likes("image", 22);
        // Un-collecting then collecting again removes and re-adds the row, and the like count must
        // end where it started.
        click(detail, R.id.collection);
        assertEquals(0, dao.count());
        click(detail, R.id.collection);
        assertEquals(1, dao.count());
        // Only the final count is checked, once both the unlike and the like have reached the
        // server.
        TestSupport.waitFor("the like count back", () -> likes("image", 22) == likes);
    }

    @Test
    public void pictureFitsItsBoxKeepingItsShape() {
        // Wide, square and tall pictures, so each side in turn can be the one that limits the fit.
        for (int[] size : new int[][]{{480, 200}, {240, 240}, {180, 360}}) {
            Activity detail = emoji(23, size[0], size[1], ".jpg");
            View box = detail.findViewById(R.id.rl_photo);
            ViewGroup.LayoutParams photo = detail.findViewById(R.id.photo).getLayoutParams();
            String what = size[0] + "x" + size[1] + " in " + box.getWidth() + "x" + box.getHeight() + ": "
                    + photo.width + "x" + photo.height;
            assertTrue(what, box.getWidth() > 0 && photo.width <= box.getWidth() && photo.height <= box.getHeight());
            // The photo fills the box on at least one side, so it is scaled as large as fits.
            assertTrue(what, photo.width == box.getWidth() || photo.height == box.getHeight());
            // Cross-multiplied ratio check without division: for a 480x200 source shown at
            // 300x125, 300*200 - 125*480 = 0; the allowed slack is the larger source side, here
            // 480.
            assertTrue(what, Math.abs(photo.width * size[1] - photo.height * size[0]) <= Math.max(size[0], size[1]));
        }
    }

    @Test
    public void detailAdsBannerDislikeAndVideoOnFirstAndSixthVisit() {
        // Ads are switched on with setHavead, setKaiping is turned off and the privacy flag
        // cleared before SplashActivity runs; the wait ends once App reports pangolinStatus 2 and
        // haveAd.
        TestSupport.server().setHavead(true);
        TestSupport.server().setKaiping(false);
        SPUtils.set("privacy", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.waitFor("the video ad", () -> App.getAppInstance().pangolinStatus == 2
                && App.getAppInstance().haveAd);
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("sp_config", Context.MODE_PRIVATE);
        List<Boolean> plays = new ArrayList<>();
        for (int visit = 1; visit <= 7; visit++) {
            // Removed before each visit so its presence afterward shows whether this visit played
            // the video.
            sp.edit().remove("videoPlays").commit();
            Activity detail = emoji(24, 240, 240, ".jpg");
            plays.add(sp.contains("videoPlays"));
            ViewGroup banner = detail.findViewById(R.id.express_container);
            // A banner appears on the first two visits only.
            assertEquals("banner on visit " + visit, visit <= 2 ? 1 : 0, banner.getChildCount());
            // On visit 2 the first child of the banner's inner view is tapped, which hides the
            // container and empties it.
            if (visit == 2) {
                ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
                assertEquals(View.GONE, banner.getVisibility());
                assertEquals(0, banner.getChildCount());
            }
        }
        // The video plays on visits 1 and 6, five visits apart, and on no other visit of the
        // seven.
        assertEquals(Arrays.asList(true, false, false, false, false, true, false), plays);
    }

    @Test
    public void packageDetailShowsItsPicturesCollectsLikesDownloadsAndCloses() {
        // Package data comes straight from the server so the expected name, cover and pictures
        // match whatever it serves.
        JsonObject pack = json("GET", "pack/6").getAsJsonObject("result");
        String cover = pack.get("cover_url").getAsString();
        String name = pack.get("name").getAsString();
        // The screen takes its cover URL, name and id from these three extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmojiPackageDetailActivity.class)
                .putExtra("packageUrl", cover).putExtra("packageNames", name).putExtra("packageIds", 6);
        Activity detail = Robolectric.buildActivity(EmojiPackageDetailActivity.class, intent).setup().get();
        assertEquals(name, ((TextView) detail.findViewById(R.id.title)).getText().toString());
        ImageView photo = detail.findViewById(R.id.photo);
        RecyclerView grid = detail.findViewById(R.id.recycle);
        JsonArray pics = pack.getAsJsonArray("pics");
        List<Integer> ids = new ArrayList<>();
        pics.forEach(p -> ids.add(p.getAsJsonObject().get("id").getAsInt()));
        // Waits for both the grid, loaded over the network, and the cover image to arrive.
        TestSupport.waitFor("the pictures and the cover", () -> grid.getAdapter().getItemCount() == ids.size()
                && photo.getDrawable() != null);
        List<Integer> shown = new ArrayList<>();
        for (Object o : ((BaseBinderAdapter) grid.getAdapter()).getData()) {
            shown.add(((PicsBean) o).getId());
        }
        assertEquals(ids, shown);

        JsonObject second = pics.get(1).getAsJsonObject();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // getNextStartedActivity also takes the intent off Robolectric's queue, so later calls see
        // only newer starts.
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(EmojiDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(second.get("url").getAsString(), open.getStringExtra("url"));
        assertEquals(name, open.getStringExtra("names"));
        assertEquals(second.get("id").getAsInt(), open.getIntExtra("ids", 0));
        assertEquals(second.get("width").getAsInt(), open.getIntExtra("width", 0));

        CollectionExpPackageDao dao = App.getAppInstance().getDaoSession().getCollectionExpPackageDao();
        click(detail, R.id.collection);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        CollectionExpPackage row = dao.queryBuilder().where(CollectionExpPackageDao.Properties.Ids.eq(6)).unique();
        assertEquals(cover, row.getUrl());
        assertEquals(name, row.getNames());
        click(detail, R.id.collection);
        assertEquals("收藏取消", ShadowToast.getTextOfLatestToast());
        assertEquals(0, dao.count());

        // Here the like has its own zan button; the icon flips at once, while the server count
        // changes only when the request lands.
        ImageView zan = detail.findViewById(R.id.zan);
        int likes = likes("pack", 6);
        click(detail, R.id.zan);
        assertEquals(R.mipmap.ic_detail_zan_sel, icon(zan));
        TestSupport.waitFor("the pack like", () -> likes("pack", 6) == likes + 1);
        click(detail, R.id.zan);
        assertEquals(R.mipmap.ic_detail_zan, icon(zan));
        TestSupport.waitFor("the pack unlike", () -> likes("pack", 6) == likes);

        click(detail, R.id.download);
        TestSupport.waitFor("the package download", () -> DONE.equals(ShadowToast.getTextOfLatestToast()));
        // Every picture must be saved, named by id and by format: gif gives .gif, any other format
        // .jpg.
        for (int i = 0; i < pics.size(); i++) {
            JsonObject p = pics.get(i).getAsJsonObject();
            String type = p.get("format").getAsString().equals("gif") ? ".gif" : ".jpg";
            assertTrue(new File(Constans.SaveImgPath + p.get("id").getAsInt() + type).length() > 0);
        }
        click(detail, R.id.back);
        assertTrue(detail.isFinishing());
    }

    /**
     * Builds and resumes the single-emoji screen; the URL encodes id and size, so id 21 at 300x200
     * with type .gif becomes pic/e21-300x200.gif.
     */
    private static Activity emoji(int id, int width, int height, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmojiDetailActivity.class)
                .putExtra("url", url("e", id, width, height, type.substring(1))).putExtra("names", NAME)
                .putExtra("width", width).putExtra("height", height).putExtra("emojiType", type).putExtra("ids", id);
        Activity detail = Robolectric.buildActivity(EmojiDetailActivity.class, intent).setup().get();
        // Runs what the screen posted to the main looper during setup before the caller inspects
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    private static String url(String kind, int id, int width, int height, String format) {
        return TestSupport.server().baseUrl() + "pic/" + kind + id + "-" + width + "x" + height + "." + format;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(ImageView view) {
        // Robolectric records the resource id a drawable was loaded from, which tells the selected
        // and plain icons apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The server's like count: a zan then an unzan, which leaves it as it was. */
    private static int likes(String kind, int id) {
        // The zan's answer is discarded; only the unzan's result field is read, as an int.
        json("POST", kind + "/zan/" + id);
        return json("POST", kind + "/unzan/" + id).get("result").getAsInt();
    }

    private static JsonObject json(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            try (InputStream in = c.getInputStream()) {
                // The \\A delimiter makes the Scanner return the whole body as one token for Gson
                // to parse; an error status makes getInputStream throw IOException, which is
                // rethrown unchecked.
                return JsonParser.parseString(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next())
                        .getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
