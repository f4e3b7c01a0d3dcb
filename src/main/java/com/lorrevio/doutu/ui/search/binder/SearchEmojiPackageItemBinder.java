/*
 * Binds one emoji-package search result into the item_emoji layout that single emojis also use,
 * and opens the package detail screen on tap. convert applies the same fixed 86 dp sizes, always
 * hides the GIF badge, shows the package name and loads the cover image. onClick passes the cover
 * url, a display name and the id to EmojiPackageDetailActivity. Differ matches rows by id and
 * treats them as unchanged when the cover url is equal.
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
import com.lorrevio.doutu.ui.packages.activity.EmojiPackageDetailActivity;
import com.lorrevio.doutu.ui.search.model.SearchExpPackBean;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhowin.baselibrary.base.BaseActivity;

/**
 * 描述：搜索结果表情包列表
 */
public class SearchEmojiPackageItemBinder extends QuickItemBinder<SearchExpPackBean.ResultBean> {


    @Override
    public int getLayoutId() {
        return R.layout.item_emoji;
    }


    @Override
    public void convert(BaseViewHolder helper, SearchExpPackBean.ResultBean bean) {
        // Sizes are reset on every bind, as in the single-emoji binder, since both use the same
        // layout.
        RelativeLayout mRootView = helper.getView(R.id.rootview);
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRootView.setLayoutParams(layoutParams);

        RoundedImageView mImg = helper.getView(R.id.img);
        ViewGroup.LayoutParams imgParams = mImg.getLayoutParams();
        // The cover and the side label share one 86 dp square.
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
        // The name is as wide as the cover; long names wrap downward because the height wraps
        // content.
        nameParams.width = SizeUtils.dp2px(86);
        nameParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mName.setLayoutParams(nameParams);
        //隐藏Gif标识，显示名称
        helper.setGone(R.id.gifs, true).setGone(R.id.name, false).setText(R.id.name, bean.getName());
        // Loads only the cover url, with no thumbnail fallback.
        GlideUtils.loadImage(getContext(), bean.getCover_url(), helper.getView(R.id.img));
    }

    @Override
    public void onClick(BaseViewHolder holder, View view, SearchExpPackBean.ResultBean data, int position) {
        // The keys are the package-specific ones read by the package detail screen.
        Bundle bundle = new Bundle();
        bundle.putString("packageUrl", data.getCover_url());
        // Falls back to desc when name is null or empty; for example, name "" and desc "cats"
        // passes "cats". The list row shows the name without this fallback.
        bundle.putString("packageNames", TextUtils.isEmpty(data.getName()) ? data.getDesc() : data.getName());
        bundle.putInt("packageIds", data.getId());
        ((BaseActivity) getContext()).startActivity(EmojiPackageDetailActivity.class, bundle);
    }

    public static class Differ extends DiffUtil.ItemCallback<SearchExpPackBean.ResultBean> {
        @Override
        public boolean areItemsTheSame(@NonNull SearchExpPackBean.ResultBean oldItem, @NonNull SearchExpPackBean.ResultBean newItem) {
            // Equal ids mean the same package.
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull SearchExpPackBean.ResultBean oldItem, @NonNull SearchExpPackBean.ResultBean newItem) {
            // Only the cover url decides whether content changed; a renamed package with the same
            // cover keeps its old row.
            return oldItem.getCover_url().equals(newItem.getCover_url());
        }
    }
}
