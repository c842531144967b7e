package com.valnevel.mlily3.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every page: inflates getLayoutId(), binds the views and runs initFragment() and then
 * initView(). It also tracks whether the page is visible to the user, both as a ViewPager page
 * (setUserVisibleHint) and across resume/pause.
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity context;

    private Unbinder unbinder;
    private boolean visibleToUser = false;
    private boolean firstVisible = true;

    protected abstract int getLayoutId();

    protected abstract void initFragment();

    protected abstract void initView();

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = (BaseActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, root);
        initFragment();
        initView();
        return root;
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            changeVisible(isVisibleToUser, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            changeVisible(true, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            changeVisible(false, true);
        }
    }

    private void changeVisible(boolean visible, boolean invokeInResumeOrPause) {
        if (visibleToUser == visible) {
            return;
        }
        visibleToUser = visible;
        if (visible && firstVisible) {
            firstVisible = false;
            onFirstVisibleToUser();
        }
        onVisibleToUserChanged(visible, invokeInResumeOrPause);
    }

    /**
     * Called once, the first time the page becomes visible to the user.
     */
    protected void onFirstVisibleToUser() {
    }

    /**
     * Called each time the page becomes visible or hidden to the user.
     */
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    public void showToast(int resId) {
        if (context != null) {
            context.showToast(resId);
        }
    }

    public void showToast(String msg) {
        if (context != null) {
            context.showToast(msg);
        }
    }
}
