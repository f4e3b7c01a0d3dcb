// Stand-in for BasePopupWindow 2.x (razerdp.basepopup): shows the content from onCreateContentView
// centred in a full-screen Dialog over a dimmed background.
package razerdp.basepopup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public abstract class BasePopupWindow {

    private final Context context;
    private final FrameLayout container;
    private Dialog dialog;
    private View contentView;
    private int gravity = Gravity.CENTER;
    private boolean outSideDismiss = true;
    private boolean backPressEnable = true;

    public BasePopupWindow(Context context) {
        this.context = context;
        container = new FrameLayout(context);
        container.setBackgroundColor(0x80000000);
        // Taps that miss the content land on the dimmed background.
        container.setOnClickListener(v -> {
            if (outSideDismiss) {
                dismiss();
            }
        });
    }

    public abstract View onCreateContentView();

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    /** Inflates a layout keeping its own size. */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, container, false);
    }

    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return contentView;
    }

    public void setPopupGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setOutSideDismiss(boolean outSideDismiss) {
        this.outSideDismiss = outSideDismiss;
    }

    public void setBackPressEnable(boolean backPressEnable) {
        this.backPressEnable = backPressEnable;
    }

    /** Touches outside the content never reach the views below here: the dialog covers the screen. */
    public void setOutSideTouchable(boolean outSideTouchable) {
    }

    public void showPopupWindow() {
        if (dialog == null) {
            contentView = onCreateContentView();
            contentView.setClickable(true);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            lp.gravity = gravity;
            container.addView(contentView, lp);
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(container);
        }
        dialog.setCancelable(backPressEnable);
        dialog.show();
        Animation animation = onCreateShowAnimation();
        if (animation != null) {
            contentView.startAnimation(animation);
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public Animation getDefaultAlphaAnimation(boolean in) {
        AlphaAnimation animation = new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f);
        animation.setDuration(300);
        return animation;
    }
}
