/*
 * Base for ordinary fragments, mirroring the dialog fragment base. onCreateView inflates
 * getLayoutId, binds ButterKnife, creates the lifecycle provider and registers with the event bus.
 * It then runs initView, initData and initListeners in that order. onDestroy releases the binding
 * and the event bus registration, and bindUntilDestroy schedules Rx work on io with results on the
 * main thread.
 */
package com.privenix.core.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
 * 基础Fragment
 *
 */
public abstract class BaseFragment extends Fragment
{
    protected LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // A null parent means the root element's layout parameters from the XML are dropped.
        View view = inflater.inflate(getLayoutId(), null);
        unbinder = ButterKnife.bind(this, view);
        /**
         * 生命周期绑定
          */
        lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
        // Each call to onCreateView registers again, while unregister happens only in onDestroy.
        EventBus.getDefault().register(this);
        initView(view);
        initData(savedInstanceState);
        initListeners();
        return view;
    }

    /**
     * 用于RxJava的生命周期绑定
     */
    public <T> ObservableTransformer<T, T> bindUntilDestroy()
    {
        return new ObservableTransformer<T, T>()
        {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream)
            {
                // The stream completes when the fragment reaches ON_DESTROY, not ON_DESTROY_VIEW.
                // Views may already be gone while items are still delivered.
                return upstream.subscribeOn(Schedulers.io())
                        .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Guards the case where the fragment is destroyed without onCreateView having run.
        if (unbinder != null) unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    //抽象布局id
    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void initListeners();
}
