/*
 * Renders one picture of an emoji package as a grid cell: an 86dp image and overlay, a GIF marker
 * shown only when the format mentions gif, and the name hidden. Item clicks are forwarded by
 * position to a listener passed in at construction. The Differ lets a list adapter keep a cell
 * when ids match and redraw it when the url changes.
 */
package com.lorrevio.doutu.ui.packages.binder;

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
import com.lorrevio.doutu.ui.emoji.callback.OnEmojiItemClick;
import com.lorrevio.doutu.ui.packages.model.EmojiPackageItemBean.ResultBean.PicsBean;
import com.makeramen.roundedimageview.RoundedImageView;

public class PackageEmojiItemBinder extends QuickItemBinder<PicsBean> {
    private OnEmojiItemClick onEmojiItemClick;
    public static class Differ extends DiffUtil.ItemCallback<PicsBean> {
        @Override
        public boolean areItemsTheSame(PicsBean oldItem, PicsBean newItem) {
            // Identity is by id alone, and contents count as equal when url matches, so a changed
            // thumb_url on its own does not cause a rebind.
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(PicsBean oldItem, PicsBean newItem) {
            return oldItem.getUrl().equals(newItem.getUrl());
        }
    }
    public PackageEmojiItemBinder(OnEmojiItemClick onEmojiItemClick) {
        this.onEmojiItemClick = onEmojiItemClick;
    }

    @Override
    public void convert(BaseViewHolder holder, PicsBean data) {
        RelativeLayout rootview=holder.getView(R.id.rootview);
        ViewGroup.LayoutParams layoutParams=rootview.getLayoutParams();
        // Params are reset on every bind because holders are recycled and the same item layout is
        // shared with the package binder.
        layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        rootview.setLayoutParams(layoutParams);

        RoundedImageView img=holder.getView(R.id.img);
        ViewGroup.LayoutParams imgParams=img.getLayoutParams();
        imgParams.width = SizeUtils.dp2px(86);
        imgParams.height = SizeUtils.dp2px(86);
        img.setLayoutParams(imgParams);

        TextView side=holder.getView(R.id.side);
        ViewGroup.LayoutParams sideParams=side.getLayoutParams();
        sideParams.width = SizeUtils.dp2px(86);
        sideParams.height = SizeUtils.dp2px(86);
        side.setLayoutParams(sideParams);

        TextView name=holder.getView(R.id.name);
        ViewGroup.LayoutParams nameParams=name.getLayoutParams();
        nameParams.width = SizeUtils.dp2px(86);
        nameParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        name.setLayoutParams(nameParams);

        // gifs is gone unless format contains "gif": "gif" shows it and "jpg" hides it. A null
        // format would throw here.
        holder.setGone(R.id.gifs,!data.getFormat().contains("gif"))
                .setGone(R.id.name,true);

        // Loads thumb_url when present and falls back to the full url when it is null or empty.
        GlideUtils.loadImage(getContext(), TextUtils.isEmpty(data.getThumb_url())?data.getUrl():data.getThumb_url(),holder.getView(R.id.img));

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_emoji;
    }

    @Override
    public void onClick(BaseViewHolder holder, View view, PicsBean data, int position) {

        // A null listener makes taps do nothing; only the position is passed, so the listener must
        // look the item up in its own list.
        if (null!=onEmojiItemClick){
            onEmojiItemClick.onEmojiItemClick(position);
        }
    }
}
