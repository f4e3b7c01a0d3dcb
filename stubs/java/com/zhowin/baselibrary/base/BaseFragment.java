// Stand-in for the app maker's base library (com.zhowin.baselibrary): the Fragment base class,
// with a loading dialog built in code.
package com.zhowin.baselibrary.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {

    protected BaseActivity mActivity;
    private Dialog loadDialog;
    private TextView loadText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        initView();
        initData();
        initListener();
    }

    public abstract int getLayoutId();

    public void initTitleBar() {
    }

    public abstract void initView();

    public abstract void initData();

    public void initListener() {
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mActivity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showLoadDialog(String msg) {
        if (loadDialog == null) {
            LinearLayout layout = new LinearLayout(mActivity);
            layout.setPadding(40, 40, 40, 40);
            layout.addView(new ProgressBar(mActivity));
            loadText = new TextView(mActivity);
            loadText.setPadding(30, 0, 0, 0);
            layout.addView(loadText);
            loadDialog = new Dialog(mActivity);
            loadDialog.setContentView(layout);
            loadDialog.setCanceledOnTouchOutside(false);
        }
        loadText.setText(TextUtils.isEmpty(msg) ? "加载中..." : msg);
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    public void dismissLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }
}
