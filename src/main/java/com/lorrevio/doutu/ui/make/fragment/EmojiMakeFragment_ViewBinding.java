/*
 * Wires EmojiMakeFragment's view fields and its six click targets to an inflated layout, and
 * undoes that wiring in unbind. The constructor looks up each view by id in source and assigns the
 * matching fragment field. For each clickable view it also keeps its own reference so unbind can
 * detach the listener later. Every listener forwards to the fragment's single onClicked(View),
 * which must tell the views apart by id. unbind may run only once, and afterwards the fragment's
 * bound fields are null.
 */
package com.lorrevio.doutu.ui.make.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrevio.doutu.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Binds the fields of EmojiMakeFragment and its six click targets to the inflated view.
 */
public class EmojiMakeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds null and throws.
   */
  private EmojiMakeFragment target;

  /**
   * Kept only so unbind can remove the listener. text_color is the one view that is both a field
   * and a click target.
   */
  private View textColorView;

  private View collectionView;

  private View madeView;

  private View downloadView;

  private View wechatView;

  private View qqView;

  @UiThread
  public EmojiMakeFragment_ViewBinding(final EmojiMakeFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source or the view is not of the given class,
    // and the quoted text names the field in the message.
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mRecycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'mRecycle'", RecyclerView.class);
    target.mPhoto = Utils.findRequiredViewAsType(source, R.id.photo, "field 'mPhoto'", RoundedImageView.class);
    target.mRlPhoto = Utils.findRequiredViewAsType(source, R.id.rl_photo, "field 'mRlPhoto'", RelativeLayout.class);
    // The view is looked up untyped first so that it can both be cast for the field and get the
    // click listener.
    view = Utils.findRequiredView(source, R.id.text_color, "field 'mTextColor' and method 'onClicked'");
    target.mTextColor = Utils.castView(view, R.id.text_color, "field 'mTextColor'", TextView.class);
    textColorView = view;
    // DebouncingOnClickListener drops a tap that comes while an earlier tap is still being
    // handled, so a quick double tap reaches doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    target.mEdt = Utils.findRequiredViewAsType(source, R.id.edt, "field 'mEdt'", AppCompatEditText.class);
    // The fragment has no field for these five views, so only the listener and the local reference
    // for unbind are kept.
    view = Utils.findRequiredView(source, R.id.collection, "method 'onClicked'");
    collectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.made, "method 'onClicked'");
    madeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.download, "method 'onClicked'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat, "method 'onClicked'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq, "method 'onClicked'");
    qqView = view;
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
    // Copied to a local so the fields can still be cleared after this.target is set to null.
    EmojiMakeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, fragment code that touches these fields must expect null.
    target.mRefresh = null;
    target.mRecycle = null;
    target.mPhoto = null;
    target.mRlPhoto = null;
    target.mTextColor = null;
    target.mEdt = null;

    // Removing the listeners stops views that are still referenced elsewhere from calling into the
    // fragment.
    textColorView.setOnClickListener(null);
    textColorView = null;
    collectionView.setOnClickListener(null);
    collectionView = null;
    madeView.setOnClickListener(null);
    madeView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    qqView.setOnClickListener(null);
    qqView = null;
  }
}
