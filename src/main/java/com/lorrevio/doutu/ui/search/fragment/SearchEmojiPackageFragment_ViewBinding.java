/*
 * Puts the fragment's refresh layout and grid into its view fields from the inflated layout, and
 * unbind clears them again.
 */
package com.lorrevio.doutu.ui.search.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrevio.doutu.R;

public class SearchEmojiPackageFragment_ViewBinding implements Unbinder {
    private SearchEmojiPackageFragment target;

    public SearchEmojiPackageFragment_ViewBinding(SearchEmojiPackageFragment target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing or the view has another type, naming the field in
        // the message.
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
        target.mRecycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'mRecycle'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchEmojiPackageFragment target = this.target;
        // A second unbind throws, since the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefresh = null;
        target.mRecycle = null;
    }
}
