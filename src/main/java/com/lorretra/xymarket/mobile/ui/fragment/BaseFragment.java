package com.lorretra.xymarket.mobile.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of the market's tab pages. onCreateView inflates layoutId() into {@link #view}, binds
 * ButterKnife views, then calls initView() and loadData(). view is null again once the view is
 * destroyed. A subclass with @Subscribe methods is registered with EventBus from its first
 * onCreateView until onDestroy.
 */
public abstract class BaseFragment extends Fragment {

    protected View view;
    private Unbinder unbinder;

    protected abstract int layoutId();

    protected abstract void initView();

    protected abstract void loadData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(layoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        loadData();
        // Guarded, because the view can be created again while the fragment stays registered.
        if (hasSubscriber() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled after unbinding because a second unbind throws IllegalStateException.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        view = null;
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Whether this page's own classes (below BaseFragment) declare an @Subscribe method.
     * EventBus refuses to register a subscriber without one.
     */
    private boolean hasSubscriber() {
        for (Class<?> clazz = getClass(); clazz != BaseFragment.class; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
