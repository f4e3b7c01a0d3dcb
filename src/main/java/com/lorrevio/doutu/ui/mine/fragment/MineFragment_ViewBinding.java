/*
 * Connects MineFragment to its inflated layout. The constructor looks up the cache label and the
 * mode switch, assigns them to the fragment's fields, and gives each of the seven clickable rows a
 * listener that forwards to onClicked. Each row view is kept in a field so unbind can detach its
 * listener later. After unbind runs, the fragment holds no view references.
 */
package com.lorrevio.doutu.ui.mine.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.lorrevio.doutu.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View rlCollectionView;

  private View rlPackView;

  private View rlDiyView;

  private View rlCleanView;

  private View rlFenView;

  private View rlShareView;

  private View rlAboutView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has
    // the wrong type, and the quoted name appears in that message.
    target.mCache = Utils.findRequiredViewAsType(source, R.id.cache, "field 'mCache'", TextView.class);
    target.mMode = Utils.findRequiredViewAsType(source, R.id.mode, "field 'mMode'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.rl_collection, "method 'onClicked'");
    rlCollectionView = view;
    // DebouncingOnClickListener drops taps that arrive before the previous one has been handled,
    // so a double tap opens one screen or starts one cleanup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_pack, "method 'onClicked'");
    rlPackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_diy, "method 'onClicked'");
    rlDiyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_clean, "method 'onClicked'");
    rlCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_fen, "method 'onClicked'");
    rlFenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_share, "method 'onClicked'");
    rlShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about, "method 'onClicked'");
    rlAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A second call throws, so the owner must call unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields and the row listeners lets the destroyed view hierarchy be
    // released while the fragment lives on. @CallSuper requires subclasses to run this method.
    target.mCache = null;
    target.mMode = null;

    rlCollectionView.setOnClickListener(null);
    rlCollectionView = null;
    rlPackView.setOnClickListener(null);
    rlPackView = null;
    rlDiyView.setOnClickListener(null);
    rlDiyView = null;
    rlCleanView.setOnClickListener(null);
    rlCleanView = null;
    rlFenView.setOnClickListener(null);
    rlFenView = null;
    rlShareView.setOnClickListener(null);
    rlShareView = null;
    rlAboutView.setOnClickListener(null);
    rlAboutView = null;
  }
}
