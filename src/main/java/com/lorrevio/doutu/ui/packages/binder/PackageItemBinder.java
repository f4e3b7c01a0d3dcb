/*
 * Renders one emoji package as a grid cell with its cover image and its name beneath, and opens
 * the package detail screen when the cell is tapped. The cell reuses the picture layout, but hides
 * the GIF marker and shows the name. The Differ treats packages as the same by id and as unchanged
 * while the cover url stays equal.
 */
package com.lorrevio.doutu.ui.packages.binder;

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
import com.lorrevio.doutu.ui.packages.activity.EmojiPackageDetailActivity;
import com.lorrevio.doutu.ui.packages.model.EmojiPackageBean.ResultBean;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhowin.baselibrary.base.BaseActivity;

public class PackageItemBinder extends QuickItemBinder<ResultBean> {

    public static class Differ extends DiffUtil.ItemCallback<ResultBean> {
        @Override
        public boolean areItemsTheSame(ResultBean oldItem, ResultBean newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(ResultBean oldItem, ResultBean newItem) {
            return oldItem.getCover_url().equals(newItem.getCover_url());
        }
    }

    @Override
    public void convert(BaseViewHolder holder, ResultBean data) {
        RelativeLayout rootview=holder.getView(R.id.rootview);
        ViewGroup.LayoutParams layoutParams=rootview.getLayoutParams();
        // Sizes are reapplied on each bind because the layout is shared with the picture binder
        // and holders get recycled; 86dp is converted to pixels for the current screen density.
        layoutParams.width= ViewGroup.LayoutParams.MATCH_PARENT;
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

        // The name is forced visible here, the reverse of the picture binder, which hides it.
        holder.setGone(R.id.gifs,true)
                .setGone(R.id.name,false)
                .setText(R.id.name,data.getName());

        GlideUtils.loadImage(getContext(), data.getCover_url(),holder.getView(R.id.img));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_emoji;
    }

    @Override
    public void onClick(BaseViewHolder holder, View view, ResultBean data, int position) {
        // The detail activity receives the cover url, a display title and the package id under
        // these keys, and it must read them back with the same strings.
        Bundle bundle=new Bundle();
        bundle.putString("packageUrl",data.getCover_url());
        // The title falls back to desc when name is null or empty.
        bundle.putString("packageNames",TextUtils.isEmpty(data.getName())?data.getDesc():data.getName());
        // The id goes in as an int. The context is cast to BaseActivity, so this binder only works
        // in an adapter whose context is such an activity.
        bundle.putInt("packageIds",data.getId());
        ((BaseActivity)getContext()).startActivity(EmojiPackageDetailActivity.class,bundle);
    }
}
