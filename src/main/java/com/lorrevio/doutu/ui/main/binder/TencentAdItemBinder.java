/*
 * Binds list rows that wrap a native express ad. Each bind forces the row to full width, moves the
 * ad's view into the row's container, and hooks a dislike callback that empties and hides that
 * container. The ad view is detached from any earlier parent first, because a view can have only
 * one parent. A row already showing the same view is left untouched. The Differ treats every pair
 * of beans as different items.
 */
package com.lorrevio.doutu.ui.main.binder;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.binder.QuickItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorrevio.doutu.R;
import com.lorrevio.doutu.ui.main.model.TencentAdBean;
import com.zhowin.baselibrary.base.BaseActivity;

import org.jetbrains.annotations.NotNull;

public class TencentAdItemBinder extends QuickItemBinder<TencentAdBean> {

    @Override
    public void convert(@NotNull final BaseViewHolder baseViewHolder, final TencentAdBean tencentAdBean) {

        RelativeLayout rootview = baseViewHolder.getView(R.id.rootview);
        // Forces full width and content height, whatever the row layout or a recycled row carried.
        ViewGroup.LayoutParams layoutParams = rootview.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootview.setLayoutParams(layoutParams);

        FrameLayout frameLayout = baseViewHolder.getView(R.id.ad);
        TTNativeExpressAd nativeExpressADView = tencentAdBean.getNativeExpressADView();
        // Rebinding the same ad to a row that already shows it returns early, skipping the detach,
        // re-add and callback setup.
        if (frameLayout.getChildCount() > 0
                && frameLayout.getChildAt(0) == nativeExpressADView.getExpressAdView()) {
            return;
        }
        // Clears whatever ad view a recycled row was showing.
        if (frameLayout.getChildCount() > 0) {
            frameLayout.removeAllViews();
        }
        // The ad view may still sit in another row's container, and addView throws if the child
        // already has a parent, so it is removed from there first.
        if (nativeExpressADView.getExpressAdView().getParent() != null) {
            ((ViewGroup) nativeExpressADView.getExpressAdView().getParent()).removeView(nativeExpressADView.getExpressAdView());
        }
        // A recycled row may come from a dismissed ad, whose container was hidden.
        frameLayout.setVisibility(View.VISIBLE);
        frameLayout.addView(nativeExpressADView.getExpressAdView());

        // The host context must be a BaseActivity, or this cast fails. On dismissal the container
        // is emptied and hidden, and a later bind makes it visible again.
        nativeExpressADView.setDislikeCallback((BaseActivity) getContext(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                Log.e("result", "广告关闭: " + i);
                frameLayout.removeAllViews();
                frameLayout.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_tencent_ad;
    }

    /**
     * Both checks always return false, so a diff never matches an old bean to a new one and every
     * ad row is treated as removed and reinserted.
     */
    public static class Differ extends DiffUtil.ItemCallback<TencentAdBean> {
        @Override
        public boolean areItemsTheSame(@NonNull TencentAdBean oldItem, @NonNull TencentAdBean newItem) {
            return false;
        }

        @Override
        public boolean areContentsTheSame(@NonNull TencentAdBean oldItem, @NonNull TencentAdBean newItem) {
            return false;
        }
    }
}
