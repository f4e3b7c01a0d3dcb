/*
 * Binds EmojiFragment's tab layout and ViewPager fields from a given root view and clears them on
 * unbind, which works only once before it throws.
 */
package com.lorrevio.doutu.ui.emoji.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.lorrevio.doutu.R;

public class EmojiFragment_ViewBinding implements Unbinder {
  private EmojiFragment target;

  /**
   * Either view missing from source, or of another type, throws IllegalStateException.
   */
  public EmojiFragment_ViewBinding(EmojiFragment target, View source) {
    this.target = target;

    target.mTap = Utils.findRequiredViewAsType(source, R.id.tap, "field 'mTap'", CommonTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    EmojiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTap = null;
    target.mViewPager = null;
  }
}
