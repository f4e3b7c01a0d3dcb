/*
 * Connects EmojiMakeDetailActivity's bound fields and its onClicked method to views found under a
 * root view. Each required lookup throws if the id is absent or the view has the wrong type. The
 * back, qq, wechat, collection and download views all send clicks to target.onClicked through
 * DebouncingOnClickListener, which ignores rapid repeat clicks. Five view fields keep those views
 * so unbind can clear their listeners; unbind also nulls the activity's bound fields and may run
 * only once.
 */
package com.lorrevio.doutu.ui.make.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrevio.doutu.R;

public class EmojiMakeDetailActivity_ViewBinding implements Unbinder {
    private EmojiMakeDetailActivity target;

    private View view7f080085;
    private View view7f08012c;
    private View view7f0801c3;
    private View view7f0800a3;
    private View view7f08005c;

    /**
     * The window's decor view is used as the root, so lookups search the activity's whole view
     * hierarchy.
     */
    public EmojiMakeDetailActivity_ViewBinding(EmojiMakeDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public EmojiMakeDetailActivity_ViewBinding(EmojiMakeDetailActivity target, View source) {
        this.target = target;

        View view;
        target.mRlPhoto = Utils.findRequiredViewAsType(source, R.id.rl_photo, "field 'mRlPhoto'", RelativeLayout.class);
        target.mPhoto = Utils.findRequiredViewAsType(source, R.id.photo, "field 'mPhoto'", ImageView.class);
        // collection is both a bound field and a click source, so one lookup serves both, and
        // castView checks that it is an ImageView.
        view = Utils.findRequiredView(source, R.id.collection, "field 'mCollection' and method 'onClicked'");
        target.mCollection = Utils.castView(view, R.id.collection, "field 'mCollection'", ImageView.class);
        view7f080085 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.download, "field 'mDownload' and method 'onClicked'");
        target.mDownload = Utils.castView(view, R.id.download, "field 'mDownload'", ImageView.class);
        view7f0800a3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClicked(clicked);
            }
        });
        target.mExpressContainer = Utils.findRequiredViewAsType(source, R.id.express_container, "field 'mExpressContainer'", FrameLayout.class);
        // back, qq and wechat get only click listeners; the activity keeps no fields for them.
        view = Utils.findRequiredView(source, R.id.back, "method 'onClicked'");
        view7f08005c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.qq, "method 'onClicked'");
        view7f08012c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.wechat, "method 'onClicked'");
        view7f0801c3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        EmojiMakeDetailActivity target = this.target;
        // A second unbind throws IllegalStateException, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRlPhoto = null;
        target.mPhoto = null;
        target.mCollection = null;
        target.mDownload = null;
        target.mExpressContainer = null;

        // Clearing the listeners drops the views' references to this binding and, through it, to
        // the activity.
        view7f080085.setOnClickListener(null);
        view7f080085 = null;
        view7f0800a3.setOnClickListener(null);
        view7f0800a3 = null;
        view7f08005c.setOnClickListener(null);
        view7f08005c = null;
        view7f08012c.setOnClickListener(null);
        view7f08012c = null;
        view7f0801c3.setOnClickListener(null);
        view7f0801c3 = null;
    }
}
