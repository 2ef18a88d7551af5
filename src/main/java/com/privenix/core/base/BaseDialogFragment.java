/*
 * Base for dialog fragments. onCreateView inflates the subclass layout, binds ButterKnife to it,
 * creates the lifecycle provider and registers with the event bus. It then calls initView,
 * initData and initListeners in that order before returning the view. onDestroy unbinds and
 * unregisters, and bindUntilDestroy ties Rx streams to this fragment's lifecycle.
 */
package com.privenix.core.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.lifecycle4.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle4.LifecycleProvider;
import com.privenix.core.eventbus.EventBus;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * DialogFragment基类
 *
 */
public abstract class BaseDialogFragment extends DialogFragment
{
    Unbinder unbinder;
    protected LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with a null parent, so the root view's own layout_* attributes are not applied.
        View view = inflater.inflate(getLayoutId(), null);
        unbinder = ButterKnife.bind(this, view);
        lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
        // Registration happens in onCreateView but is undone only in onDestroy, not in
        // onDestroyView.
        EventBus.getDefault().register(this);
        initView(view);
        initData(savedInstanceState);
        initListeners();
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // unbinder is null when onCreateView never ran.
        if (unbinder != null) unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    public <T> ObservableTransformer<T, T> bindUntilDestroy()
    {
        return new ObservableTransformer<T, T>()
        {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream)
            {
                // Runs on io and delivers on the main thread. It stops at this fragment's
                // ON_DESTROY. lifecycleProvider is only set in onCreateView, so apply the
                // transformer after the view has been created.
                return upstream.subscribeOn(Schedulers.io())
                        .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void initListeners();

    protected abstract int getLayoutId();
}
