/*
 * Shows a centered privacy dialog that outside touches and the back key cannot close, so one of
 * its two buttons must be pressed. Its text comes from the popup layout. Two bracketed titles in
 * that text become colored, non-underlined links that open PrivacyActivity. Either button stores a
 * flag under "privacy" and dismisses the popup. The no button then finishes the host activity,
 * while the yes button calls back to the host.
 */
package com.lorrevio.doutu.ui.main.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrevio.doutu.R;
import com.lorrevio.doutu.ui.main.callback.OnPrivacyPopCallback;
import com.lorrevio.doutu.ui.mine.activity.PrivacyActivity;
import com.zhowin.baselibrary.base.BaseActivity;
import com.zhowin.baselibrary.utils.SPUtils;

import razerdp.basepopup.BasePopupWindow;

public class PrivacyPopup extends BasePopupWindow {
    private View mView;
    private TextView contents, no, yes;

    /**
     * May be null; the yes button then only stores the flag and dismisses.
     */
    private OnPrivacyPopCallback onPrivacyPopCallback;

    /**
     * The context must be a BaseActivity, since the link and no-button handlers cast it to one.
     */
    public PrivacyPopup(Context context, OnPrivacyPopCallback onPrivacyPopCallback) {
        super(context);
        setPopupGravity(Gravity.CENTER);
        setOutSideDismiss(false);
        setBackPressEnable(false);
        setOutSideTouchable(false);
        this.onPrivacyPopCallback = onPrivacyPopCallback;
    }

    @Override
    public View onCreateContentView() {
        mView = createPopupById(R.layout.popup_privacy);
        contents = mView.findViewById(R.id.contents);
        no = mView.findViewById(R.id.no);
        yes = mView.findViewById(R.id.yes);

        // Spans are placed by searching this layout text, so each bracketed title must appear in
        // it; otherwise indexOf gives -1 and setSpan rejects the range.
        String text = contents.getText().toString();

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);

        // “用户协议”点击
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                // Only this first link passes type 2; the second link starts the same activity
                // with no bundle at all.
                bundle.putInt("type", 2);
                ((BaseActivity) getContext()).startActivity(PrivacyActivity.class, bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#f1b015"));
                ds.setUnderlineText(false);
            }
        }, text.indexOf("《用户协议》"), text.indexOf("《用户协议》") + "《用户协议》".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // “隐私政策”点击
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ((BaseActivity) getContext()).startActivity(PrivacyActivity.class);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#f1b015"));
                ds.setUnderlineText(false);
            }
        }, text.indexOf("《隐私政策》"), text.indexOf("《隐私政策》") + "《隐私政策》".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the spans would still draw, but taps on them would never
        // reach onClick.
        contents.setMovementMethod(LinkMovementMethod.getInstance());
        contents.setText(builder);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no button stores true and the yes button stores false under the same key.
                // The no button also finishes the host activity after dismissing.
                SPUtils.set("privacy", true);
                dismiss();
                ((BaseActivity) getContext()).finishActivity();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.set("privacy", false);
                dismiss();
                if (onPrivacyPopCallback != null) {
                    onPrivacyPopCallback.onPrivacyYes();
                }
            }
        });
        return mView;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Fades the popup in on show and out on dismiss.
        return getDefaultAlphaAnimation(true);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultAlphaAnimation(false);
    }
}
