/*
 * Fills the fragment's two view fields from the inflated layout by id, failing with the quoted
 * field name when a view is missing or has the wrong type, and unbind sets both back to null.
 */
package com.lorrevio.doutu.ui.emoji.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrevio.doutu.R;

public class EmojiHotFragment_ViewBinding implements Unbinder {
  private EmojiHotFragment target;

  public EmojiHotFragment_ViewBinding(EmojiHotFragment target, View source) {
    this.target = target;

    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mRecycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'mRecycle'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EmojiHotFragment target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefresh = null;
    target.mRecycle = null;
  }
}
