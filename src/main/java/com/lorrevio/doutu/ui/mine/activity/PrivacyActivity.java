/*
 * Shows one of two string resources with a matching title, chosen by the int extra "type". Back
 * finishes the activity.
 */
package com.lorrevio.doutu.ui.mine.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.lorrevio.doutu.R;
import com.zhowin.baselibrary.base.BaseActivity;

/**
 * 隐私政策, or 用户协议 when the extra "type" is 2.
 */
public class PrivacyActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.content)
    TextView mContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .init();
    }

    @Override
    public void initView() {
        // Only the value 2 selects the agreement text. A missing extra (default 0) or any other
        // value shows the privacy text.
        if (getIntent().getIntExtra("type", 0) == 2) {
            mTitle.setText("用户协议");
            mContent.setText(R.string.user_agreement_content);
        } else {
            mTitle.setText("隐私政策");
            mContent.setText(R.string.privacy_policy_content);
        }
    }

    @Override
    public void initData() {
    }

    @OnClick(R.id.back)
    public void onClicked(View view) {
        finishActivity();
    }
}
