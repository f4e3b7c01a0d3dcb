/*
 * Binds EmojiCollectionActivity's title and grid fields and sends the back view's clicks to
 * onClicked, and unbind reverses this once.
 */
package com.lorrevio.doutu.ui.mine.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrevio.doutu.R;

public class EmojiCollectionActivity_ViewBinding implements Unbinder {
  private EmojiCollectionActivity target;

  private View backView;

  public EmojiCollectionActivity_ViewBinding(EmojiCollectionActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public EmojiCollectionActivity_ViewBinding(final EmojiCollectionActivity target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mRecycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'mRecycle'", RecyclerView.class);
    // back has no field, so only its listener is attached, and backView is kept so unbind can
    // remove it.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    EmojiCollectionActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mRecycle = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
