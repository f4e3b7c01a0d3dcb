/*
 * Binds CollectionExp rows into the item_emoji cell, marks rows whose type mentions gif with a
 * badge, and opens EmojiDetailActivity on tap. Differ compares the same row fields that convert
 * and onClick read: ids for identity and url for content. A row whose url changes is therefore
 * redrawn in place rather than removed and re-added.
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
import com.lorrevio.doutu.base.db.CollectionExp;
import com.lorrevio.doutu.base.utils.GlideUtils;
import com.lorrevio.doutu.base.utils.SizeUtils;
import com.lorrevio.doutu.ui.emoji.activity.EmojiDetailActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhowin.baselibrary.base.BaseActivity;

public class EmojiCollectionItemBinder extends QuickItemBinder<CollectionExp> {

    /**
     * Sizes are reset on each bind because holders are reused. The image and the side overlay form
     * an 86 dp square, and the name is 86 dp wide with its own height.
     */
    @Override
    public void convert(BaseViewHolder holder, CollectionExp expression) {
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

        // The badge shows only when the type string contains "gif". For example, "image/gif" shows
        // it and "jpg" hides it, and because the match is case-sensitive "GIF" also hides it. A
        // null type throws NullPointerException.
        holder.setGone(R.id.gifs, !expression.getType().contains("gif"))
                .setGone(R.id.name, true);

        GlideUtils.loadImage(getContext(), expression.getUrl(), holder.getView(R.id.img));
    }

    @Override
    public void onClick(@NonNull BaseViewHolder holder, @NonNull View view, CollectionExp data, int position) {
        // Passes url, names, size, type and ids under fixed keys. The key names and value types
        // (ids, width and height as int) must match what EmojiDetailActivity reads, and the cast
        // requires the context to be a BaseActivity.
        Bundle bundle = new Bundle();
        bundle.putString("url", data.getUrl());
        bundle.putString("names", data.getNames());
        bundle.putInt("width", data.getWidth());
        bundle.putInt("height", data.getHeight());
        bundle.putString("emojiType", data.getType());
        bundle.putInt("ids",data.getIds());
        ((BaseActivity)getContext()).startActivity(EmojiDetailActivity.class,bundle);
    }

    public static class Differ extends DiffUtil.ItemCallback<CollectionExp> {
        @Override
        public boolean areItemsTheSame(@NonNull CollectionExp oldItem, @NonNull CollectionExp newItem) {
            return oldItem.getIds() == newItem.getIds();
        }

        @Override
        public boolean areContentsTheSame(@NonNull CollectionExp oldItem, @NonNull CollectionExp newItem) {
            // Only url is compared, so a change to names, type or size alone does not rebind a
            // visible row.
            return oldItem.getUrl().equals(newItem.getUrl());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_emoji;
    }
}
