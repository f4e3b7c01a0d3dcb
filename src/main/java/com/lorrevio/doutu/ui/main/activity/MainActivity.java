/*
 * Hosts the app's four main screens behind a bottom tab bar. initView pairs each label with its
 * selected and unselected icon and builds one fragment per tab in the same order. It hands both
 * lists to the tab layout, which swaps the fragments into the fragment container. Back sends the
 * task to the background instead of closing it, and image-editor results that arrive here are
 * passed on to the make fragment.
 */
package com.lorrevio.doutu.ui.main.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.gyf.immersionbar.ImmersionBar;
import com.lorrevio.doutu.R;
import com.lorrevio.doutu.ui.emoji.fragment.EmojiFragment;
import com.lorrevio.doutu.ui.main.model.TabEntity;
import com.lorrevio.doutu.ui.make.fragment.EmojiMakeFragment;
import com.lorrevio.doutu.ui.mine.fragment.MineFragment;
import com.lorrevio.doutu.ui.packages.fragment.EmojiPackageFragment;
import com.zhowin.baselibrary.base.BaseActivity;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

    @BindView(R.id.bottom)
    CommonTabLayout bottom;

    /**
     * Indexed in parallel with selectIcon and tabText. All three must stay the same length, since
     * initView reads index i from each.
     */
    private int[] normalIcon = new int[]{R.mipmap.expression_uncheck_icon, R.mipmap.expressionpackage_uncheck_icon, R.mipmap.expressionmade_uncheck_icon, R.mipmap.expression_uncheck_wo};
    private int[] selectIcon = new int[]{R.mipmap.expression_check_icon, R.mipmap.expressionpackage_check_icon, R.mipmap.expressionmade_check_icon, R.mipmap.expression_check_wo};
    private String[] tabText;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Order matters: position 2 must stay the EmojiMakeFragment, because onActivityResult casts
     * that index.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        tabText = new String[]{"表情", "表情包", "表情制作", "我的"};
        for (int i = 0; i < tabText.length; i++) {
            mTabEntities.add(new TabEntity(tabText[i], selectIcon[i], normalIcon[i]));
        }

        fragments.add(new EmojiFragment());
        fragments.add(new EmojiPackageFragment());
        fragments.add(new EmojiMakeFragment());
        fragments.add(new MineFragment());
        bottom.setTabData(mTabEntities, this, R.id.fragment, fragments);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .init();
    }

    @Override
    public void onBackPressedSupport() {
        // Moves the whole task to the background rather than finishing this activity.
        moveTaskToBack(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK with the image editor's request code is forwarded to the make
            // fragment. Every other result is ignored here.
            if (requestCode == EmojiMakeFragment.ACTION_REQUEST_EDITIMAGE) {
                // Index 2 matches the third fragment added in initView, so reordering that list
                // would make this cast fail.
                EmojiMakeFragment emojiMakeFragment = (EmojiMakeFragment) fragments.get(2);
                emojiMakeFragment.handleEditorImage(data);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

}
