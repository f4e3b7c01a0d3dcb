/*
 * Shows a centered popup whose text view holds a fixed app title followed by the installed version
 * name, fading in on show and out on dismiss through the popup library's default alpha animations.
 */
package com.lorrevio.doutu.ui.mine.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lorrevio.doutu.R;
import com.lorrevio.doutu.base.utils.APKVersionCodeUtils;

import razerdp.basepopup.BasePopupWindow;

public class PopupAboutUs extends BasePopupWindow {

    private TextView vision;

    public PopupAboutUs(Context context) {
        super(context);
        setPopupGravity(Gravity.CENTER);
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_about_us);
        vision=view.findViewById(R.id.vision);
        // The version name comes from the shared utility and is appended after a single space to
        // the fixed title.
        vision.setText("表情包大全 "+APKVersionCodeUtils.getVerName());
        return view;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultAlphaAnimation(true);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultAlphaAnimation(false);
    }

}
