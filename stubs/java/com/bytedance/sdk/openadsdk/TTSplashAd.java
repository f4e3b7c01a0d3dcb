// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): no network, blank placeholder ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/** A blank splash view; onAdTimeOver comes once the load's timeout has passed, unless the view was removed. */
public class TTSplashAd {

    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context, int timeout) {
        view = new View(context);
        view.setBackgroundColor(0xFFEEEEEE);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable timeOver = () -> {
            if (listener != null) {
                listener.onAdTimeOver();
            }
        };
        handler.postDelayed(timeOver, timeout);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(timeOver);
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    /**
     * Only onAdTimeOver is ever called in this stub; onAdShow, onAdClicked and onAdSkip never
     * come, unlike the SDK, which reports these events.
     */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
