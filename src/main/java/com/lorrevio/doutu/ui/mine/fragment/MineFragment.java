/*
 * Drives the profile tab. It holds a switch that persists a boolean preference under "btn", a
 * label that shows the total cache size, and rows that open the privacy screen, the three
 * collection lists or an about popup, or that clear the cache. The two view fields are assigned by
 * MineFragment_ViewBinding, and each row click reaches onClicked through that binding.
 */
package com.lorrevio.doutu.ui.mine.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.kyleduo.switchbutton.SwitchButton;
import com.lorrevio.doutu.R;
import com.lorrevio.doutu.base.utils.DataCleanManager;
import com.lorrevio.doutu.base.utils.ToastUtil;
import com.lorrevio.doutu.ui.mine.activity.EmojiCollectionActivity;
import com.lorrevio.doutu.ui.mine.activity.PrivacyActivity;
import com.lorrevio.doutu.ui.mine.callback.OnLookVideoListener;
import com.lorrevio.doutu.ui.mine.view.PopupAboutUs;
import com.zhowin.baselibrary.base.BaseFragment;
import com.zhowin.baselibrary.utils.SPUtils;

/**
 * 个人中心
 */
public class MineFragment extends BaseFragment implements OnLookVideoListener {

    @BindView(R.id.cache)
    TextView mCache;
    @BindView(R.id.mode)
    SwitchButton mMode;

    @Override
    public void initView() {
        // The saved state is applied before the listener is attached, so restoring it neither
        // writes the preference back nor shows a toast.
        mMode.setChecked(SPUtils.getBoolean("btn"));
        mMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SPUtils.set("btn", true);
                ToastUtil.showToast(getContext(), "已开启个性化推荐！");
            } else {
                SPUtils.set("btn", false);
                ToastUtil.showToast(getContext(), "已关闭个性化推荐！");
            }
        });
    }

    @Override
    public void initData() {
        // Both branches dismiss the loading dialog. If measuring throws, the label falls back to
        // "0KB".
        try {
            mCache.setText(DataCleanManager.getTotalCacheSize(mActivity));
            dismissLoadDialog();
        } catch (Exception e) {
            e.printStackTrace();
            mCache.setText("0KB");
            dismissLoadDialog();
        }
    }

    @Override
    public void initTitleBar() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .init();
    }

    /**
     * 注册点击事件
     */
    @OnClick({ R.id.rl_share, R.id.rl_clean, R.id.rl_fen, R.id.rl_about, R.id.rl_diy,R.id.rl_collection,R.id.rl_pack})
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_share:
                startActivity(PrivacyActivity.class);
                break;
            case R.id.rl_fen:
                // rl_fen and rl_share both open PrivacyActivity. rl_fen adds type 2, while
                // rl_share sends no extras.
                Bundle agreementBundle = new Bundle();
                agreementBundle.putInt("type", 2);
                startActivity(PrivacyActivity.class, agreementBundle);
                break;
            case R.id.rl_clean:
                showLoadDialog("清理中...");
                // The work is posted 500 ms later through mCache, so the loading dialog appears
                // first. Clearing and re-measuring then run on the main thread.
                mCache.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DataCleanManager.clearAllCache(mActivity);
                        try {
                            mCache.setText(DataCleanManager.getTotalCacheSize(mActivity));
                            dismissLoadDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mCache.setText("0KB");
                            dismissLoadDialog();
                        }
                        // The success toast is shown even when re-measuring throws.
                        ToastUtil.showToast(mActivity, "清理成功");
                    }
                }, 500);
                break;
            case R.id.rl_collection://收藏
                // The type extra picks the list: 1, 2 and 3 for the collection, package and made
                // rows. EmojiCollectionActivity must read the same numbers.
                Bundle collectionBundle = new Bundle();
                collectionBundle.putInt("type", 1);
                startActivity(EmojiCollectionActivity.class, collectionBundle);
                break;
            case R.id.rl_pack://表情包
                Bundle packageBundle = new Bundle();
                packageBundle.putInt("type", 2);
                startActivity(EmojiCollectionActivity.class, packageBundle);
                break;
            case R.id.rl_diy://制作
                Bundle diyBundle = new Bundle();
                diyBundle.putInt("type", 3);
                startActivity(EmojiCollectionActivity.class, diyBundle);
                break;
            case R.id.rl_about:
                new PopupAboutUs(mActivity).showPopupWindow();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Required by OnLookVideoListener; it does nothing here.
     */
    @Override
    public void onLookVideo() {
    }
}
