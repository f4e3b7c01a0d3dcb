/*
 * Butter Knife view binding for EmojiPackageNewestFragment. The constructor fills mRefresh and
 * mRecycle from the views with ids refresh and recycle, and it throws if either is missing or of
 * another type. unbind clears both fields.
 */
package com.lorrevio.doutu.ui.packages.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrevio.doutu.R;

public class EmojiPackageNewestFragment_ViewBinding implements Unbinder {

  private EmojiPackageNewestFragment target;

  public EmojiPackageNewestFragment_ViewBinding(EmojiPackageNewestFragment target, View source) {
    this.target = target;

    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mRecycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'mRecycle'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EmojiPackageNewestFragment target = this.target;
    // target is cleared below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefresh = null;
    target.mRecycle = null;
  }
}
