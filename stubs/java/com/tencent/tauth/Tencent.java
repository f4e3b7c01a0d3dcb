// Stand-in for the QQ SDK (com.tencent.tauth): no-ops.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {

    public static void setIsPermissionGranted(boolean granted) {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }
}
