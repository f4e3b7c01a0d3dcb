// Stand-in for the app maker's base library (com.zhowin.baselibrary): settings kept in SharedPreferences.
package com.zhowin.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zhowin.baselibrary.base.BaseApplication;

public class SPUtils {

    private static SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences("sp_config", Context.MODE_PRIVATE);
    }

    /** The stored value, or true when nothing is stored yet. */
    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, true);
    }

    public static void set(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static void set(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
