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
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(EmojiMakeBean.ResultBean oldItem, EmojiMakeBean.ResultBean newItem) {
            return oldItem.getUrl().equals(newItem.getUrl());
        }
    }

    public MakeItemBinder(OnEmojiItemClick onEmojiItemClick) {
        this.onEmojiItemClick = onEmojiItemClick;
    }

    @Override
    public void convert(BaseViewHolder holder, EmojiMakeBean.ResultBean data) {
        RelativeLayout rootview = holder.getView(R.id.rootview);
        ViewGroup.LayoutParams rootviewparam = rootview.getLayoutParams();
        rootviewparam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rootviewparam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootview.setLayoutParams(rootviewparam);

        RoundedImageView img = holder.getView(R.id.img);
        ViewGroup.LayoutParams iv2 = img.getLayoutParams();
        iv2.width = SizeUtils.dp2px(86);
        iv2.height = SizeUtils.dp2px(86);
        img.setLayoutParams(iv2);

        TextView tv2 = holder.getView(R.id.side);
        ViewGroup.LayoutParams iv3 = tv2.getLayoutParams();
        iv3.width = SizeUtils.dp2px(86);
        iv3.height = SizeUtils.dp2px(86);
        tv2.setLayoutParams(iv3);

        TextView tv = holder.getView(R.id.name);
        ViewGroup.LayoutParams iv1 = tv.getLayoutParams();
        iv1.width = SizeUtils.dp2px(86);
        iv1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tv.setLayoutParams(iv1);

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
            onEmojiItemClick.onEmojiItemClick(position);
        }
    }
}
