/*
 * Drives a full cold start under Robolectric and saves a picture of each screen it passes. launch
 * resolves the launcher activity from the package manager, taps the consent dialog's yes button if
 * it is up, then keeps following whichever activity the current one started until it reaches
 * MainActivity. It then pumps the main looper through TestSupport until the first visible
 * RecyclerView has items; snapshot draws each decor view into a PNG.
 */
package com.lorrevio.doutu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app the way the host does: App and the manifest's launcher activity, against the stub
 * server already running at Constans' default address (README: start the server first). It taps
 * 同意 as a first-time user, follows the started activity into MainActivity, waits for the 推荐
 * feed and writes a PNG of each screen under target/launcher/.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name is only known from the intent at run time, so the class is loaded by name
        // and narrowed with asSubclass before Robolectric builds and resumes it.
        Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader().loadClass(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        report(activity);
        // Null when no dialog was ever created; the isShowing check also skips a dialog that has
        // already closed.
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            snapshot(consent.getWindow().getDecorView(), "consent");
            consent.findViewById(R.id.yes).performClick();
        }
        // Each pass waits up to TestSupport's 15 second limit for the current screen to start
        // another, then builds that one; a screen that never starts one ends the test with a
        // timeout.
        while (!(activity instanceof com.lorrevio.doutu.ui.main.activity.MainActivity)) {
            // Copied because the lambda below needs an effectively final reference while activity
            // changes on each pass.
            Activity from = activity;
            TestSupport.waitFor("the next screen after " + from.getClass().getSimpleName(),
                    () -> shadowOf(from).peekNextStartedActivity() != null);
            activity = TestSupport.followStarted(from);
            report(activity);
        }
        View root = activity.getWindow().getDecorView();
        TestSupport.waitFor("the 推荐 feed", () -> feedCount(root) > 0);
        snapshot(root, "main");
        System.out.println("LAUNCHER: " + activity.getClass().getName() + " shows " + feedCount(root) + " feed items");
    }

    private static void report(Activity activity) throws IOException {
        System.out.println("LAUNCHER: started " + activity.getClass().getName());
        snapshot(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    /** Items of the first RecyclerView found on screen (the 推荐 feed on MainActivity). */
    private static int feedCount(View view) {
        // Only a shown RecyclerView with an adapter counts; an empty adapter returns 0, which ends
        // the search and keeps the wait looping.
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null) {
            return ((RecyclerView) view).getAdapter().getItemCount();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                int n = feedCount(((ViewGroup) view).getChildAt(i));
                if (n >= 0) {
                    return n;
                }
            }
        }
        // -1 means no such list under this view, so the parent moves on to its next child.
        return -1;
    }

    private static void snapshot(View view, String name) throws IOException {
        // A view not yet laid out has width or height 0, which createBitmap rejects; the floor of
        // 1 yields a 1x1 image instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/launcher");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("LAUNCHER: wrote " + file.getPath());
    }
}
