/*
 * Builds a dialog for the ad SDK's dislike flow, with one centred text row per filter word from
 * the given dislike info, stacked vertically on white. Tapping a row passes its word to the
 * listener set through setOnDislikeItemClick, if one is set, and then dismisses the dialog.
 */
package com.lorrevio.doutu.base.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

/**
 * Lists the ad's dislike reasons; tapping one reports it and closes the dialog.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    /**
     * Null until set; a tap before then only closes the dialog.
     */
    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // Uses the system display density, so 12dp becomes 24px at density 2.0.
        int padding = SizeUtils.dp2px(12);
        for (final FilterWord word : dislikeInfo.getFilterWords()) {
            TextView item = new TextView(context);
            item.setText(word.getName());
            item.setTextColor(Color.parseColor("#333333"));
            item.setTextSize(15);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            // Captures the loop's final word, so each row reports its own filter word.
            item.setOnClickListener(v -> {
                if (mOnDislikeItemClick != null) {
                    mOnDislikeItemClick.onItemClick(word);
                }
                dismiss();
            });
            layout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(layout);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
