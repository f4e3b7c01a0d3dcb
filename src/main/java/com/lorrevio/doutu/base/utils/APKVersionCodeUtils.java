/*
 * Reads the installed version name from the package manager for the application context, falling
 * back to the build-time version name when the package lookup fails.
 */
package com.lorrevio.doutu.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lorrevio.doutu.BuildConfig;
import com.zhowin.baselibrary.base.BaseApplication;

public class APKVersionCodeUtils {

    /**
     * 当前安装的版本名
     */
    public static String getVerName() {
        Context context = BaseApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return BuildConfig.VERSION_NAME;
        }
    }
}
