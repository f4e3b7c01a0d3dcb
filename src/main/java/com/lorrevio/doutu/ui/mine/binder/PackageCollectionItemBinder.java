/*
 * Binds CollectionExpPackage rows into the same item_emoji cell used by the other collection
 * binders, but shows the caption and fills it from the package name. Tapping a row starts
 * EmojiPackageDetailActivity with the package url, name and ids. Differ matches rows by ids and
 * redraws them only when the url differs.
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
import com.lorrevio.doutu.base.db.CollectionExpPackage;
import com.lorrevio.doutu.base.utils.GlideUtils;
import com.lorrevio.doutu.base.utils.SizeUtils;
import com.lorrevio.doutu.ui.packages.activity.EmojiPackageDetailActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhowin.baselibrary.base.BaseActivity;

public class PackageCollectionItemBinder extends QuickItemBinder<CollectionExpPackage> {

    /**
     * Params are rewritten on every bind because the cell is recycled. The 86 dp width on the
     * image, the side overlay and the name keeps the caption exactly as wide as the thumbnail.
     */
    @Override
    public void convert(BaseViewHolder holder, CollectionExpPackage pack) {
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

        // Unlike the other two binders, this one makes the caption visible. setText runs on every
        // bind, so a recycled holder never keeps the previous package's name. The gif badge is
        // always hidden.
        holder.setGone(R.id.gifs, true)
                .setGone(R.id.name, false)
                .setText(R.id.name, pack.getNames());

        GlideUtils.loadImage(getContext(), pack.getUrl(), holder.getView(R.id.img));
    }

    @Override
    public void onClick(@NonNull BaseViewHolder holder, @NonNull View view, CollectionExpPackage data, int position) {
        // These keys carry a "package" prefix, unlike the single-expression binders. The detail
        // screen must read these exact names, with ids as an int, and the context must be a
        // BaseActivity for the cast.
        Bundle bundle = new Bundle();
        bundle.putString("packageUrl", data.getUrl());
        bundle.putString("packageNames", data.getNames());
        bundle.putInt("packageIds", data.getIds());
        ((BaseActivity)getContext()).startActivity(EmojiPackageDetailActivity.class,bundle);
    }

    public static class Differ extends DiffUtil.ItemCallback<CollectionExpPackage> {
        @Override
        public boolean areItemsTheSame(@NonNull CollectionExpPackage oldItem, @NonNull CollectionExpPackage newItem) {
            return oldItem.getIds() == newItem.getIds();
        }

        @Override
        public boolean areContentsTheSame(@NonNull CollectionExpPackage oldItem, @NonNull CollectionExpPackage newItem) {
            // Names are not compared, so a renamed package with the same url keeps its old caption
            // until it is rebound.
            return oldItem.getUrl().equals(newItem.getUrl());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_emoji;
    }
}
