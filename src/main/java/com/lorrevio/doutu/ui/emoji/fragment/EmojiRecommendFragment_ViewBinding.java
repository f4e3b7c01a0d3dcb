/*
 * Looks up the fragment's refresh layout and grid by id in the given root view and stores them on
 * its fields, failing if either view is missing or has the wrong type; unbind clears both fields.
 */
package com.lorrevio.doutu.ui.emoji.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrevio.doutu.R;

public class EmojiRecommendFragment_ViewBinding implements Unbinder {
  private EmojiRecommendFragment target;

  public EmojiRecommendFragment_ViewBinding(EmojiRecommendFragment target, View source) {
    this.target = target;

    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mRecycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'mRecycle'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EmojiRecommendFragment target = this.target;
    // A second unbind throws, since target is nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefresh = null;
    target.mRecycle = null;
  }
}
