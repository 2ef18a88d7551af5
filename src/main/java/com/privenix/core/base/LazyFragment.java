/*
 * Fragment that defers its data loading until both onActivityCreated and onResume have happened.
 * It then calls lazyLoad once, unless a caller forces a reload. It also forwards loading dialog
 * calls to the host activity when that host is a live BaseActivity.
 */
package com.privenix.core.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * 懒加载Fragment
 *
 */
public abstract class LazyFragment extends BaseFragment
{

    /**
     * Set in onResume and never cleared here, so after the first resume it stays true.
     */
    protected boolean resumed;
    protected boolean activityCreated;
    protected boolean lazyLoaded;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        tryLazyLoad();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        resumed = true;
        tryLazyLoad();
    }

    /**
     * 懒加载时执行
     */
    public abstract void lazyLoad();

    public boolean tryLazyLoad()
    {
        return tryLazyLoad(false);
    }

    /** 尝试懒加载 **/
    public boolean tryLazyLoad(boolean force)
    {
        // Example: onActivityCreated sets activityCreated while resumed is still false, so nothing
        // loads. The first onResume loads and sets lazyLoaded. Later resumes return false. Passing
        // force true loads again whenever both flags are set.
        if (resumed && activityCreated && (!lazyLoaded || force))
        {
            lazyLoad();
            lazyLoaded = true;
            return true;
        }
        return false;
    }

    /**
     * 显示加载中动画
     */
    public void showLoading(String text)
    {
        // Silently does nothing when the host is gone, finishing, or not a BaseActivity.
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
        {
            if (getActivity() instanceof BaseActivity)
            {
                ((BaseActivity) getActivity()).showLoading(text);
            }
        }
    }

    public void showLoading()
    {
        showLoading(null);
    }

    //隐藏加载中动画并返回所属的BaseActivity
    public BaseActivity getBaseActivity()
    {
        // As a side effect this hides the host's loading dialog. It returns null under the same
        // conditions in which showLoading does nothing.
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
            if (getActivity() instanceof BaseActivity)
            {
                ((BaseActivity) getActivity()).hideLoading2();
                return (BaseActivity) getActivity();
            }
        return null;
    }
}
