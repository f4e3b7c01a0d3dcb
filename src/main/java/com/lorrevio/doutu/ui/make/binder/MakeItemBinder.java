/*
 * Binds one make-screen template into the item_emoji layout. Each bind resets the root to full
 * width and wrap content and fixes the image, side label and name at 86 dp. It shows the GIF badge
 * only for gif formats, hides the name, and loads the thumbnail, falling back to the full url.
 * Differ tells DiffUtil that items match by id and have equal content when their url matches. A
 * click passes only the position to the callback, so the receiver must look the item up in its own
 * list.
 */
package com.lorrevio.doutu.ui.make.binder;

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
import com.lorrevio.doutu.ui.make.model.EmojiMakeBean;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Binds one template into item_emoji; a click reports only the adapter position.
 */
public class MakeItemBinder extends QuickItemBinder<EmojiMakeBean.ResultBean> {
    private OnEmojiItemClick onEmojiItemClick;

    public static class Differ extends DiffUtil.ItemCallback<EmojiMakeBean.ResultBean> {
        @Override
        public boolean areItemsTheSame(EmojiMakeBean.ResultBean oldItem, EmojiMakeBean.ResultBean newItem) {
            // Equal ids mean the same template; areContentsTheSame then decides whether to rebind.
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(EmojiMakeBean.ResultBean oldItem, EmojiMakeBean.ResultBean newItem) {
            // Only url is compared, so a change to thumb_url or format alone counts as the same
            // content.
            return oldItem.getUrl().equals(newItem.getUrl());
        }
    }

    public MakeItemBinder(OnEmojiItemClick onEmojiItemClick) {
        this.onEmojiItemClick = onEmojiItemClick;
    }

    @Override
    public void convert(BaseViewHolder holder, EmojiMakeBean.ResultBean data) {
        RelativeLayout rootview = holder.getView(R.id.rootview);
        ViewGroup.LayoutParams layoutParams = rootview.getLayoutParams();
        // Sizes are set on every bind, so a recycled holder always overrides the layout file's
        // values.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootview.setLayoutParams(layoutParams);

        RoundedImageView img = holder.getView(R.id.img);
        ViewGroup.LayoutParams imgParams = img.getLayoutParams();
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

        // gifs is hidden unless format contains "gif", e.g. "image/gif" or ".gif". name is always
        // hidden.
        holder.setGone(R.id.gifs, !data.getFormat().contains("gif"))
                .setGone(R.id.name, true);

        // 优先缩略图
        GlideUtils.loadImage(getContext(), TextUtils.isEmpty(data.getThumb_url()) ? data.getUrl() : data.getThumb_url(), holder.getView(R.id.img));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_emoji;
    }

    @Override
    public void onClick(BaseViewHolder holder, View view, EmojiMakeBean.ResultBean data, int position) {
        if (null != onEmojiItemClick) {
            // With a null callback, a click does nothing.
            onEmojiItemClick.onEmojiItemClick(position);
        }
    }
}
