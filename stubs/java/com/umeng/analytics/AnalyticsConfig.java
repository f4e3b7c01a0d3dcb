// Stand-in for the analytics SDK (com.umeng): no-ops.
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {

    public static String getChannel(Context context) {
        return "default";
    }
}
