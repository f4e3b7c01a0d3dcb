/*
 * Binds DiyExp rows into the item_emoji cell for a RecyclerView adapter built from
 * QuickItemBinder, and supplies a DiffUtil callback for the same type. convert sizes the cell's
 * views and loads the image from the row's path. onClick forwards the path and id to
 * EmojiMakeDetailActivity. Differ treats rows with equal ids as the same item and rows with equal
 * paths as unchanged content.
 */
package com.lorrevio.doutu.ui.mine.binder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.binder.QuickItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorrevio.doutu.R;
import com.lorrevio.doutu.base.db.DiyExp;
import com.lorrevio.doutu.base.utils.GlideUtils;
import com.lorrevio.doutu.base.utils.SizeUtils;
import com.lorrevio.doutu.ui.make.activity.EmojiMakeDetailActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhowin.baselibrary.base.BaseActivity;

/**
 * Shows one DIY-made expression in the shared item_emoji cell and opens its detail screen on tap.
 * Every field read here must be non-null.
 */
public class DiyCollectionItemBinder extends QuickItemBinder<DiyExp> {

    /**
     * Layout params are reassigned on every bind because the holder is recycled. The image, the
     * side overlay and the name share an 86 dp width, so they line up in one column.
     */
    @Override
    public void convert(BaseViewHolder holder, DiyExp expression) {
        RelativeLayout rootview = holder.getView(R.id.rootview);
        ViewGroup.LayoutParams layoutParams = rootview.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootview.setLayoutParams(layoutParams);

        RoundedImageView img = holder.getView(R.id.img);
        ViewGroup.LayoutParams imgParams = img.getLayoutParams();
        imgParams.width = SizeUtils.dp2px(86.0f);
        imgParams.height = SizeUtils.dp2px(86.0f);
        img.setLayoutParams(imgParams);

        TextView side = holder.getView(R.id.side);
        ViewGroup.LayoutParams sideParams = side.getLayoutParams();
        sideParams.width = SizeUtils.dp2px(86.0f);
        sideParams.height = SizeUtils.dp2px(86.0f);
        side.setLayoutParams(sideParams);

        TextView name = holder.getView(R.id.name);
        ViewGroup.LayoutParams nameParams = name.getLayoutParams();
        nameParams.width = SizeUtils.dp2px(86.0f);
        nameParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        name.setLayoutParams(nameParams);

        // The gif badge and the caption both stay hidden for DIY rows, whatever the row holds.
        holder.setGone(R.id.gifs, true)
                .setGone(R.id.name, true);

        GlideUtils.loadImage(getContext(), expression.getPath(), holder.getView(R.id.img));
    }

    @Override
    public void onClick(@NonNull BaseViewHolder holder, @NonNull View view, DiyExp data, int position) {
        // The detail screen must read "url" as a String and "ids" as a long under these exact
        // keys. The cast below throws ClassCastException if the binder's context is not a
        // BaseActivity.
        Bundle bundle = new Bundle();
        bundle.putString("url", data.getPath());
        bundle.putLong("ids", data.getId());
        ((BaseActivity) getContext()).startActivity(EmojiMakeDetailActivity.class, bundle);
    }

    public static class Differ extends DiffUtil.ItemCallback<DiyExp> {
        @Override
        public boolean areItemsTheSame(@NonNull DiyExp oldItem, @NonNull DiyExp newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull DiyExp oldItem, @NonNull DiyExp newItem) {
            // A null path on the old item throws NullPointerException here.
            return oldItem.getPath().equals(newItem.getPath());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_emoji;
    }
}
