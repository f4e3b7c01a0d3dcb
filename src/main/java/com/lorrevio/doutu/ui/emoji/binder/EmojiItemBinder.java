/*
 * Binds EmojiBean.ResultBean items into the item_emoji row of a quick adapter. convert resizes the
 * row's views, sets the gif marker and loads the thumbnail. onClick packs the item's fields into a
 * Bundle and opens EmojiDetailActivity. Differ tells DiffUtil which items match and when they need
 * redrawing.
 */
package com.lorrevio.doutu.ui.emoji.binder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.binder.QuickItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorrevio.doutu.R;
import com.lorrevio.doutu.base.utils.GlideUtils;
import com.lorrevio.doutu.base.utils.SizeUtils;
import com.lorrevio.doutu.ui.emoji.activity.EmojiDetailActivity;
import com.lorrevio.doutu.ui.emoji.model.EmojiBean;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhowin.baselibrary.base.BaseActivity;

public class EmojiItemBinder extends QuickItemBinder<EmojiBean.ResultBean> {

    @Override
    public void convert(BaseViewHolder holder, EmojiBean.ResultBean data) {
        // Layout params are rewritten on every bind, so a recycled row always ends up full width
        // with wrap height, whatever an earlier bind left.
        RelativeLayout rootview = holder.getView(R.id.rootview);
        ViewGroup.LayoutParams layoutParams = rootview.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootview.setLayoutParams(layoutParams);

        RoundedImageView img = holder.getView(R.id.img);
        ViewGroup.LayoutParams imgParams = img.getLayoutParams();
        // The image, the side label and the name share an 86dp width so they line up in one
        // column; SizeUtils converts dp to pixels for the current density.
        imgParams.width = SizeUtils.dp2px(86);
        imgParams.height = SizeUtils.dp2px(86);
        img.setLayoutParams(imgParams);

        TextView side = holder.getView(R.id.side);
        ViewGroup.LayoutParams sideParams = side.getLayoutParams();
        sideParams.width = SizeUtils.dp2px(86);
        sideParams.height = SizeUtils.dp2px(86);
        side.setLayoutParams(sideParams);

        TextView name = holder.getView(R.id.name);
        ViewGroup.LayoutParams nameParams = name.getLayoutParams();
        nameParams.width = SizeUtils.dp2px(86);
        nameParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        name.setLayoutParams(nameParams);

        // The gif marker is hidden unless the format contains "gif": "gif" shows it and "jpeg"
        // hides it. The name is always hidden.
        holder.
                setGone(R.id.gifs, !data.getFormat().contains("gif"))
                .setGone(R.id.name,true);
        // The thumbnail is preferred; TextUtils.isEmpty treats null and "" alike, so either one
        // falls back to the full url.
        GlideUtils.loadImage(getContext(), !TextUtils.isEmpty(data.getThumb_url()) ?
                data.getThumb_url() : data.getUrl(), holder.getView(R.id.img));
    }

    @Override
    public void onClick(BaseViewHolder viewHolder, View view, EmojiBean.ResultBean data, int position) {
        // The context must be a BaseActivity, because the bundle goes to its startActivity(Class,
        // Bundle) helper.
        Bundle bundle = new Bundle();
        bundle.putString("url", data.getUrl());
        bundle.putString("names", data.getDesc());
        bundle.putInt("width", data.getWidth());
        bundle.putInt("height", data.getHeight());
        // Uses the same gif test as convert, so any other format is labelled .jpg.
        bundle.putString("emojiType", data.getFormat().contains("gif") ? ".gif" : ".jpg");
        bundle.putInt("ids",data.getId());
        ((BaseActivity) getContext()).startActivity(EmojiDetailActivity.class, bundle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_emoji;
    }

    /**
     * Items match by id and are redrawn only when the url differs. An item with the same url but a
     * changed desc or size is not rebound.
     */
    public static class Differ extends DiffUtil.ItemCallback<EmojiBean.ResultBean>{
        @Override
        public boolean areItemsTheSame(EmojiBean.ResultBean oldItem, EmojiBean.ResultBean newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(EmojiBean.ResultBean oldItem, EmojiBean.ResultBean newItem) {
            return oldItem.getUrl().equals(newItem.getUrl());
        }
    }
}
