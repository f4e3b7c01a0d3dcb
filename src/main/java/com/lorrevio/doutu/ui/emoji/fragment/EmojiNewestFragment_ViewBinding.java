/*
 * Finds the fragment's refresh layout and grid among the views of source by id, casts them, and
 * assigns them to its fields, failing if either is absent. unbind clears both fields and drops the
 * fragment reference.
 */
package com.lorrevio.doutu.ui.emoji.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrevio.doutu.R;

public class EmojiNewestFragment_ViewBinding implements Unbinder {
    private EmojiNewestFragment target;

    public EmojiNewestFragment_ViewBinding(EmojiNewestFragment target, View source) {
        this.target = target;

        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
        target.mRecycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'mRecycle'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        EmojiNewestFragment target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefresh = null;
        target.mRecycle = null;
    }
}
