/*
 * Lists one of three locally stored tables in a 4-column grid, chosen by the int extra "type".
 * initView reads type, sets the title and registers one item binder per stored class. onResume
 * reloads the chosen table from the DAO session each time the screen is shown. Back only finishes
 * the activity.
 */
package com.lorrevio.doutu.ui.mine.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lorrevio.doutu.R;
import com.lorrevio.doutu.base.app.App;
import com.lorrevio.doutu.base.db.CollectionExp;
import com.lorrevio.doutu.base.db.CollectionExpPackage;
import com.lorrevio.doutu.base.db.DiyExp;
import com.lorrevio.doutu.db.gen.DaoSession;
import com.lorrevio.doutu.ui.mine.binder.DiyCollectionItemBinder;
import com.lorrevio.doutu.ui.mine.binder.EmojiCollectionItemBinder;
import com.lorrevio.doutu.ui.mine.binder.PackageCollectionItemBinder;
import com.zhowin.baselibrary.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏 / 表情包 / 我的制作: the extra "type" 1, 2 or 3 picks which table is listed.
 */
public class EmojiCollectionActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.recycle)
    RecyclerView mRecycle;

    private BaseBinderAdapter adapter;
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_emoji_collection;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .init();
    }

    @Override
    public void initView() {
        // A missing extra falls back to 1, and any value other than 1 or 2 is handled like 3, both
        // for the title here and for the table in onResume.
        type = getIntent().getIntExtra("type", 1);
        mTitle.setText(type == 1 ? "我的收藏" : type == 2 ? "表情包" : "我的制作");
        adapter = new BaseBinderAdapter();
        // One adapter serves all three row classes. It picks the binder by the runtime class of
        // each item, so the mixed List<Object> built in onResume needs no casts.
        adapter.addItemBinder(CollectionExp.class, new EmojiCollectionItemBinder(), new EmojiCollectionItemBinder.Differ())
                .addItemBinder(CollectionExpPackage.class, new PackageCollectionItemBinder(), new PackageCollectionItemBinder.Differ())
                .addItemBinder(DiyExp.class, new DiyCollectionItemBinder(), new DiyCollectionItemBinder.Differ());
        // No span lookup is set, so every item takes one of the 4 columns.
        mRecycle.setLayoutManager(new GridLayoutManager(this, 4));
        mRecycle.setAdapter(adapter);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so an uncollect on a detail screen shows here.
        DaoSession daoSession = App.getAppInstance().getDaoSession();
        // loadAll returns every row of the table, so an empty table gives an empty grid and no
        // error.
        List<Object> list = new ArrayList<>();
        if (type == 1) {
            list.addAll(daoSession.getCollectionExpDao().loadAll());
        } else if (type == 2) {
            list.addAll(daoSession.getCollectionExpPackageDao().loadAll());
        } else {
            list.addAll(daoSession.getDiyExpDao().loadAll());
        }
        // setList replaces the previous contents instead of appending, and it needs adapter to
        // have been set by initView already.
        adapter.setList(list);
    }

    @OnClick(R.id.back)
    public void onClicked(View view) {
        finishActivity();
    }
}
