/*
 * Binds one emoji search result into the item_emoji layout and opens its detail screen on tap.
 * convert forces fixed 86 dp sizes on the image, side label and name views. It shows the GIF badge
 * only when the format contains "gif", hides the name, and loads the thumbnail or else the full
 * image. onClick packs the item's fields into a bundle for EmojiDetailActivity. Differ matches
 * rows by id and treats them as unchanged when the url is equal.
 */
package com.lorrevio.doutu.ui.search.binder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.binder.QuickItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorrevio.doutu.R;
import com.lorrevio.doutu.base.utils.GlideUtils;
import com.lorrevio.doutu.base.utils.SizeUtils;
import com.lorrevio.doutu.ui.emoji.activity.EmojiDetailActivity;
import com.lorrevio.doutu.ui.search.model.SearchExpBean;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhowin.baselibrary.base.BaseActivity;

/**
 * 描述：搜索结果表情列表
 */
public class SearchEmojiItemBinder extends QuickItemBinder<SearchExpBean.ResultBean> {


    @Override
    public int getLayoutId() {
        return R.layout.item_emoji;
    }


    @Override
    public void convert(BaseViewHolder helper, SearchExpBean.ResultBean bean) {
        // Sizes are reset on every bind, overriding the layout: the root fills the parent width
        // and wraps its height.
        RelativeLayout mRootView = helper.getView(R.id.rootview);
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRootView.setLayoutParams(layoutParams);

        RoundedImageView mImg = helper.getView(R.id.img);
        ViewGroup.LayoutParams imgParams = mImg.getLayoutParams();
        // The image and the side label get the same 86 dp square, so the label overlays the image
        // exactly.
        imgParams.width = SizeUtils.dp2px(86);
        imgParams.height = SizeUtils.dp2px(86);
        mImg.setLayoutParams(imgParams);

        TextView mSide = helper.getView(R.id.side);
        ViewGroup.LayoutParams sideParams = mSide.getLayoutParams();
        sideParams.width = SizeUtils.dp2px(86);
        sideParams.height = SizeUtils.dp2px(86);
        mSide.setLayoutParams(sideParams);

        TextView mName = helper.getView(R.id.name);
        ViewGroup.LayoutParams nameParams = mName.getLayoutParams();
        // The name matches the image width, though it is hidden below for single emojis.
        nameParams.width = SizeUtils.dp2px(86);
        nameParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mName.setLayoutParams(nameParams);
        //是否是Gif
        helper.setGone(R.id.gifs, !bean.getFormat().contains("gif"))
                .setGone(R.id.name, true);
        // Prefers the thumbnail and falls back to the full url when thumb_url is null or empty.
        GlideUtils.loadImage(getContext(), !TextUtils.isEmpty(bean.getThumb_url()) ? bean.getThumb_url() : bean.getUrl(), helper.getView(R.id.img));
    }

    @Override
    public void onClick(BaseViewHolder holder, View view, SearchExpBean.ResultBean data, int position) {
        // The keys are the ones EmojiDetailActivity reads from its bundle; width and height are
        // the item's own size, not the 86 dp cell.
        Bundle bundle = new Bundle();
        bundle.putString("url", data.getUrl());
        bundle.putString("names", data.getDesc());
        bundle.putInt("width", data.getWidth());
        bundle.putInt("height", data.getHeight());
        // Any format containing "gif" gives ".gif"; every other format, for example "png", gives
        // ".jpg".
        bundle.putString("emojiType", data.getFormat().contains("gif") ? ".gif" : ".jpg");
        bundle.putInt("ids", data.getId());
        ((BaseActivity) getContext()).startActivity(EmojiDetailActivity.class, bundle);
    }

    /**
     * Lets list diffing update rows in place instead of rebuilding the whole list.
     */
    public static class Differ extends DiffUtil.ItemCallback<SearchExpBean.ResultBean> {
        @Override
        public boolean areItemsTheSame(@NonNull SearchExpBean.ResultBean oldItem, @NonNull SearchExpBean.ResultBean newItem) {
            // Equal ids mean the same emoji, so a moved item is seen as a move rather than a
            // removal plus an insertion.
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull SearchExpBean.ResultBean oldItem, @NonNull SearchExpBean.ResultBean newItem) {
            // Only the url is compared, so a change in any other field does not redraw the row.
            return oldItem.getUrl().equals(newItem.getUrl());
        }
    }
}
