/*
 * Connects SearchDetailActivity's tab bar and pager fields, and its back-button click, to views in
 * a layout. The one-argument constructor searches the window's decor view. The two-argument one
 * assigns the fields and routes back clicks to onClicked through a debouncing listener. unbind
 * reverses all of this and may be called only once.
 */
package com.lorrevio.doutu.ui.search.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.lorrevio.doutu.R;

public class SearchDetailActivity_ViewBinding implements Unbinder {
    private SearchDetailActivity target;

    private View backView;

    public SearchDetailActivity_ViewBinding(SearchDetailActivity search) {
        this(search, search.getWindow().getDecorView());
    }

    public SearchDetailActivity_ViewBinding(final SearchDetailActivity target, View source) {
        this.target = target;

        // The lookup fails if the id is absent or is of another type; the quoted text names the
        // field in that error.
        target.mTap = Utils.findRequiredViewAsType(source, R.id.tap, "field 'mTap'", CommonTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        View view;
        // backView is kept so that unbind can detach the listener set below.
        view = Utils.findRequiredView(source, R.id.back, "method 'onClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        SearchDetailActivity target = this.target;
        // A second call throws, since the first call cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTap = null;
        target.mViewPager = null;

        // Detaching the listener drops the view's reference to the activity through the anonymous
        // listener.
        backView.setOnClickListener(null);
        backView = null;
    }
}
