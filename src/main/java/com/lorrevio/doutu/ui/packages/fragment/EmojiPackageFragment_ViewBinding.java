/*
 * Connects EmojiPackageFragment's tab strip and pager fields to the views with ids tap and
 * viewpager inside the given root view, and fails if either view is missing or has the wrong type.
 * unbind clears both fields again.
 */
package com.lorrevio.doutu.ui.packages.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.lorrevio.doutu.R;

public class EmojiPackageFragment_ViewBinding implements Unbinder {

  private EmojiPackageFragment target;

  public EmojiPackageFragment_ViewBinding(EmojiPackageFragment target, View source) {
    this.target = target;

    target.mTap = Utils.findRequiredViewAsType(source, R.id.tap, "field 'mTap'", CommonTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    EmojiPackageFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTap = null;
    target.mViewPager = null;
  }
}
