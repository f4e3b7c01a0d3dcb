/*
 * Binds the detail screen's views to the activity's fields and sends clicks on six views to the
 * activity's single onClicked handler, each through a debouncing listener. The constructor finds
 * every view under the given root, failing if a required one is absent. It keeps each clicked view
 * so unbind can later clear its listener. unbind may run only once: a second call throws because
 * target is already null.
 */
package com.lorrevio.doutu.ui.packages.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrevio.doutu.R;

public class EmojiPackageDetailActivity_ViewBinding implements Unbinder {
  private EmojiPackageDetailActivity target;

  /**
   * Held only so unbind can remove the listener; there is one such field per clickable view.
   */
  private View view1977;

  private View view07b3;

  private View view06df;

  private View view27bf;

  private View view50e2;

  private View view4cc1;

  @UiThread
  public EmojiPackageDetailActivity_ViewBinding(EmojiPackageDetailActivity target) {
    // The window's decor view is the search root, so every id must exist in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmojiPackageDetailActivity_ViewBinding(final EmojiPackageDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a TextView; the string names the field in
    // that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.collection, "field 'mCollection' and method 'onClicked'");
    target.mCollection = Utils.castView(view, R.id.collection, "field 'mCollection'", ImageView.class);
    view1977 = view;
    // Debouncing ignores further clicks until the current one has been handled, so a quick double
    // tap reaches onClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicked(clickedView);
      }
    });
    target.mPhoto = Utils.findRequiredViewAsType(source, R.id.photo, "field 'mPhoto'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.zan, "field 'mZan' and method 'onClicked'");
    target.mZan = Utils.castView(view, R.id.zan, "field 'mZan'", ImageView.class);
    view07b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.download, "field 'mDownload' and method 'onClicked'");
    target.mDownload = Utils.castView(view, R.id.download, "field 'mDownload'", ImageView.class);
    view06df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicked(clickedView);
      }
    });
    target.mRecycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'mRecycle'", RecyclerView.class);
    // back, qq and wechat only get click handling with no field, so onClicked must tell all six
    // apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClicked'");
    view27bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq, "method 'onClicked'");
    view50e2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat, "method 'onClicked'");
    view4cc1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    EmojiPackageDetailActivity target = this.target;
    // Clearing target first turns any second unbind into this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mCollection = null;
    target.mPhoto = null;
    target.mZan = null;
    target.mDownload = null;
    target.mRecycle = null;

    // Removing listeners drops the anonymous classes' hold on the activity.
    view1977.setOnClickListener(null);
    view1977 = null;
    view07b3.setOnClickListener(null);
    view07b3 = null;
    view06df.setOnClickListener(null);
    view06df = null;
    view27bf.setOnClickListener(null);
    view27bf = null;
    view50e2.setOnClickListener(null);
    view50e2 = null;
    view4cc1.setOnClickListener(null);
    view4cc1 = null;
  }
}
