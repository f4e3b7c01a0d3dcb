/*
 * Binds PrivacyActivity's title and content fields and forwards back taps to onClicked, then
 * clears all of it in unbind, which may run only once.
 */
package com.lorrevio.doutu.ui.mine.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrevio.doutu.R;

public class PrivacyActivity_ViewBinding implements Unbinder {
  private PrivacyActivity target;

  private View backView;

  public PrivacyActivity_ViewBinding(PrivacyActivity target) {
    // Uses the decor view as the search root, so it must run after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  public PrivacyActivity_ViewBinding(final PrivacyActivity target, View source) {
    this.target = target;

    View view;
    // Throws with a message naming the field if the id is missing or is not a TextView.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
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
    PrivacyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeat call hits the check above and throws.
    this.target = null;

    target.mTitle = null;
    target.mContent = null;

    // Removing the listener stops a late tap from calling onClicked on a finished activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
