/*
 * Wires an EmojiDetailActivity to its layout. The constructor finds required views by id, stores
 * six of them in the activity's fields, and gives five of them debounced click listeners that all
 * forward to the activity's single onClicked handler. The views that get listeners are also kept
 * here so unbind can detach them later. unbind works once: it clears the activity's view fields
 * and listeners, and a second call throws.
 */
package com.lorrevio.doutu.ui.emoji.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrevio.doutu.R;

public class EmojiDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private EmojiDetailActivity target;

  /**
   * Kept only so unbind can remove their click listeners; back, qq and wechat have listeners but
   * no activity field.
   */
  private View collectionView;
  private View downloadView;
  private View backView;
  private View qqView;
  private View wechatView;

  public EmojiDetailActivity_ViewBinding(EmojiDetailActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public EmojiDetailActivity_ViewBinding(final EmojiDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mRlPhoto = Utils.findRequiredViewAsType(source, R.id.rl_photo, "field 'mRlPhoto'", RelativeLayout.class);
    target.mPhoto = Utils.findRequiredViewAsType(source, R.id.photo, "field 'mPhoto'", ImageView.class);
    // Looked up once, then cast and reused for both the field and the listener; a missing or
    // wrongly typed view raises IllegalStateException naming the field and method.
    view = Utils.findRequiredView(source, R.id.collection, "field 'mCollection' and method 'onClicked'");
    target.mCollection = Utils.castView(view, R.id.collection, "field 'mCollection'", ImageView.class);
    collectionView = view;
    // DebouncingOnClickListener drops further clicks until it re-enables on its next main-thread
    // post, so a double tap calls onClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.download, "field 'mDownload' and method 'onClicked'");
    target.mDownload = Utils.castView(view, R.id.download, "field 'mDownload'", ImageView.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicked(clicked);
      }
    });
    target.mExpressContainer = Utils.findRequiredViewAsType(source, R.id.express_container, "field 'mExpressContainer'", FrameLayout.class);
    // back, qq and wechat only need a click handler, so no activity field is assigned; onClicked
    // receives the clicked view and can tell them apart by its id.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq, "method 'onClicked'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat, "method 'onClicked'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    EmojiDetailActivity target = this.target;
    // Stops a second unbind before it reaches the view fields below, which are already null by
    // then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mRlPhoto = null;
    target.mPhoto = null;
    target.mCollection = null;
    target.mDownload = null;
    target.mExpressContainer = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so these views
    // no longer reference it.
    collectionView.setOnClickListener(null);
    collectionView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    backView.setOnClickListener(null);
    backView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
  }
}
