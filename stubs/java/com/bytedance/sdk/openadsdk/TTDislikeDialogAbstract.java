// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): no network, blank placeholder ads.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;

/** Base of an app-made dislike dialog handed to TTNativeExpressAd.setDislikeDialog. */
public abstract class TTDislikeDialogAbstract extends Dialog {

    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }
}
