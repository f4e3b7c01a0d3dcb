/*
 * Returns the wall-clock time in milliseconds since the Unix epoch.
 */
package com.lorrevio.doutu.base.utils;

public class TimeDateUtils {

    /**
     * 当前时间毫秒数
     */
    public static long getCurTimeLong() {
        return System.currentTimeMillis();
    }
}
