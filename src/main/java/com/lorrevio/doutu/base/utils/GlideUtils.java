package com.lorrevio.doutu.base.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Picture loading through Glide.
 */
public class GlideUtils {

    /**
     * Loads a URL or file path; GIF data plays as an animation.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads the picture as an animated GIF.
     */
    public static void loadGifDrawable(Context context, String url, ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }
}
