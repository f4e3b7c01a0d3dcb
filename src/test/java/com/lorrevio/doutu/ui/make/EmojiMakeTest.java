/*
 * Exercises the 表情制作 tab of MainActivity: the template grid and its paging, choosing a template
 * into the preview, sending the preview to the image editor and taking its result back, sharing,
 * collecting, downloading, and the text colour toggle. setUp opens the tab, keeps its grid and
 * preview image in fields and waits for the first templates. Tests then tap grid positions through
 * tapTemplate and wait on the preview drawable's size. Collected pictures land in the DiyExp
 * table, which the 我的制作 list under 我的 shows.
 */
package com.lorrevio.doutu.ui.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrevio.doutu.R;
import com.lorrevio.doutu.TestSupport;
import com.lorrevio.doutu.base.app.App;
import com.lorrevio.doutu.base.db.DiyExp;
import com.lorrevio.doutu.base.utils.Constans;
import com.lorrevio.doutu.ui.main.activity.MainActivity;
import com.lorrevio.doutu.ui.main.model.TencentAdBean;
import com.lorrevio.doutu.ui.make.fragment.EmojiMakeFragment;
import com.lorrevio.doutu.ui.make.model.EmojiMakeBean;
import com.lorrevio.doutu.ui.mine.activity.EmojiCollectionActivity;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The 表情制作 tab of MainActivity against the stub server's 126 templates. */
@RunWith(RobolectricTestRunner.class)
public class EmojiMakeTest {

    private MainActivity main;
    private View tab;
    private RecyclerView grid;
    private ImageView photo;

    @Before
    public void setUp() {
        TestSupport.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(tabButton("表情制作"));
        // The tab's fragment is found by type among MainActivity's fragments; its view holds the
        // grid, the preview and the buttons.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof EmojiMakeFragment) {
                tab = f.getView();
            }
        }
        grid = tab.findViewById(R.id.recycle);
        photo = tab.findViewById(R.id.photo);
        TestSupport.waitFor("the templates", () -> grid.getAdapter().getItemCount() > 0);
    }

    @Test
    public void templateGridPagesInOrderWithAdRows() {
        // 56 templates with an ad row after the 28th, at index 28, make 57 entries.
        assertEquals(57, data().size());
        assertTrue(data().get(28) instanceof TencentAdBean);
        // A second page of 56 adds ads at 57 and 86 for 115 entries; the last 14 of 126 templates
        // add one ad at 115 for 130.
        scrollToEnd(115);
        scrollToEnd(130);
        List<Integer> ads = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < data().size(); i++) {
            if (data().get(i) instanceof TencentAdBean) {
                ads.add(i);
            } else {
                ids.add(((EmojiMakeBean.ResultBean) data().get(i)).getId());
            }
        }
        // An ad opens each page and another follows its 28th template; the 14-template last page
        // gets only its opening ad.
        assertEquals("[28, 57, 86, 115]", ads.toString());
        // Templates arrive with ids 1 to 126 in order, none lost or repeated across pages.
        for (int i = 0; i < 126; i++) {
            assertEquals(i + 1, (int) ids.get(i));
        }
    }

    @Test
    public void choosingAnotherTemplateAndTheFirstAgainChangesThePreview() {
        // Template 1 is 240x240 and template 2 is 480x200: the 160px preview fits them as 160x160 and 160x67.
        waitForPreview(160, 160);
        // Position 1 is the second template, since ids are position plus one.
        tapTemplate(1);
        waitForPreview(160, 67);
        tapTemplate(0);
        waitForPreview(160, 160);
    }

    @Test
    public void madeOpensTheEditorWhoseResultIsShownAndCollectedIntoDiyList() {
        tapTemplate(1);
        waitForPreview(160, 67);
        String input = makeAndEdit();
        // The editor is given an already written file under EditImgPath whose name starts with
        // template id 2.
        assertTrue(input, input.startsWith(Constans.EditImgPath + "2") && new File(input).length() > 0);
        // Installs a package under QQ's name so that the qq button finds its target.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        click(tab.findViewById(R.id.qq));
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", share.getComponent().getClassName());
        // The shared stream is a FileProvider content uri for the same file, its path taken from
        // the 表情包大全 folder on; decoding undoes the escaping of the Chinese characters.
        assertEquals("content://com.lorrevio.doutu.fileprovider/external/" + input.substring(input.indexOf("表情包大全")),
                Uri.decode(share.getParcelableExtra(Intent.EXTRA_STREAM).toString()));

        click(tab.findViewById(R.id.collection));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Making again opens the editor on the edited picture and leaves no loading dialog.
        click(tab.findViewById(R.id.made));
        // The editor is offered the edited picture again rather than the template.
        assertEquals(input, shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("file_path"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Collecting the first template unedited adds a second row, saved as a diy file.
        tapTemplate(0);
        click(tab.findViewById(R.id.collection));
        // A pull to refresh goes back to the first template and drops the edit.
        tapTemplate(1);
        waitForPreview(160, 67);
        makeAndEdit();
        Object first = data().get(0);
        // Calls the refresh layout's private listener, as a pull would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(tab.findViewById(R.id.refresh), "mListener").onRefresh();
        TestSupport.waitFor("the refreshed templates", () -> data().get(0) != first);
        // Collecting after the refresh adds a third row, again a diy file, since the edit was
        // dropped.
        click(tab.findViewById(R.id.collection));
        List<DiyExp> rows = App.getAppInstance().getDaoSession().getDiyExpDao().loadAll();
        assertEquals(3, rows.size());
        // The first row holds the edited picture, the other two hold non-empty diy snapshots.
        assertEquals(input, rows.get(0).getPath());
        for (DiyExp row : rows.subList(1, 3)) {
            assertTrue(row.getPath(), row.getPath().startsWith(Constans.EditImgPath + "diy") && new File(row.getPath()).length() > 0);
        }

        click(tabButton("我的"));
        click(main.findViewById(R.id.rl_diy));
        // 我的制作 opens from the 我的 tab and lists the same three rows.
        EmojiCollectionActivity diy = TestSupport.followStarted(main);
        assertEquals("我的制作", ((TextView) diy.findViewById(R.id.title)).getText().toString());
        assertEquals(3, ((RecyclerView) diy.findViewById(R.id.recycle)).getAdapter().getItemCount());
    }

    @Test
    public void textColourTogglesAndDownloadSavesTheChosenTemplate() {
        TextView colour = tab.findViewById(R.id.text_color);
        EditText edt = tab.findViewById(R.id.edt);
        // Each tap flips the text box colour between white, labelled 白, and #333333, labelled 黑.
        click(colour);
        assertEquals("白", colour.getText().toString());
        assertEquals(Color.WHITE, edt.getCurrentTextColor());
        click(colour);
        assertEquals("黑", colour.getText().toString());
        assertEquals(Color.parseColor("#333333"), edt.getCurrentTextColor());

        // Position 4 is template 5, a gif.
        tapTemplate(4);
        click(tab.findViewById(R.id.download));
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        // Download writes exactly one file in SaveImgPath, named from template id 5 with a .gif
        // ending, and hands its path to the media scanner.
        String[] saved = new File(Constans.SaveImgPath).list();
        assertEquals(1, saved.length);
        assertTrue(saved[0], saved[0].startsWith("5") && saved[0].endsWith(".gif"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(Constans.SaveImgPath, saved[0]).getAbsolutePath()));
    }

    /** 制作 on the preview, and the editor's answer back: returns the picture the editor was given. */
    private String makeAndEdit() {
        // 制作 must start EditImageActivity for a result with the fragment's request code.
        click(tab.findViewById(R.id.made));
        ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EditImageActivity.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals(EmojiMakeFragment.ACTION_REQUEST_EDITIMAGE, sent.requestCode);
        // The editor is only created, not resumed; its result intent goes back to MainActivity as
        // RESULT_OK.
        Activity editor = Robolectric.buildActivity(EditImageActivity.class, sent.intent).create().get();
        shadowOf(main).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // The editor's picture is the 160x160 snapshot of the preview area.
        waitForPreview(160, 160);
        return sent.intent.getStringExtra("file_path");
    }

    @SuppressWarnings("unchecked")
    private List<Object> data() {
        // The grid adapter's list, ad rows included.
        return ((BaseQuickAdapter<Object, ?>) grid.getAdapter()).getData();
    }

    private void scrollToEnd(int expected) {
        grid.scrollToPosition(data().size() - 1);
        // Scrolling far past the last row makes the grid reach its end, which asks for the next
        // page.
        grid.scrollBy(0, 100000);
        // Waits for an exact length, not just any growth.
        TestSupport.waitFor(expected + " rows", () -> data().size() == expected);
    }

    private void tapTemplate(int position) {
        grid.scrollToPosition(position);
        // Idling lays the position out so a holder can be found for it.
        shadowOf(Looper.getMainLooper()).idle();
        click(grid.findViewHolderForAdapterPosition(position).itemView);
    }

    private void waitForPreview(int w, int h) {
        // Holds until the preview shows a drawable of exactly that intrinsic size.
        TestSupport.waitFor("a " + w + "x" + h + " preview", () -> photo.getDrawable() != null
                && photo.getDrawable().getIntrinsicWidth() == w && photo.getDrawable().getIntrinsicHeight() == h);
    }

    private View tabButton(String label) {
        // Finds the tab title by its text in the bottom bar and climbs to the first ancestor with
        // a click listener.
        View v = find(main.findViewById(R.id.bottom), label);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Pre-order search for a TextView whose text equals the label; returns the first hit, or null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(View v) {
        // Idles the main looper so work the click posted runs before the caller checks.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
