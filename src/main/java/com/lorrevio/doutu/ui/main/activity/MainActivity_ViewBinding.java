/*
 * Connects MainActivity's bottom field to the view with id bottom, looked up in the window's decor
 * view unless another root is passed, and clears it again on unbind. A second unbind throws
 * IllegalStateException because target is nulled on the first.
 */
package com.lorrevio.doutu.ui.main.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.lorrevio.doutu.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", CommonTabLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottom = null;
  }
}
