/*
 * Holds one native express ad so it can sit as an item in a list adapter; the setter lets the same
 * bean point at a different ad.
 */
package com.lorrevio.doutu.ui.main.model;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class TencentAdBean {

    private TTNativeExpressAd nativeExpressADView;

    public TencentAdBean(TTNativeExpressAd nativeExpressADView) {
        this.nativeExpressADView = nativeExpressADView;
    }

    public TTNativeExpressAd getNativeExpressADView() {
        return nativeExpressADView;
    }

    public void setNativeExpressADView(TTNativeExpressAd nativeExpressADView) {
        this.nativeExpressADView = nativeExpressADView;
    }
}
