/*
 * Converts dp to pixels with the system density, rounding to nearest: 10dp at density 1.5 gives
 * 15px.
 */
package com.lorrevio.doutu.base.utils;

import android.content.res.Resources;

public class SizeUtils {

    /**
     * dp 转 px
     */
    public static int dp2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
