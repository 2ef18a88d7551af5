/*
 * Base for activities. onCreate registers the activity with the event bus and creates an
 * RxLifecycle provider. It then sets the subclass layout, binds ButterKnife views, and calls
 * initView, initData and initListeners in that order. onDestroy undoes the binding, dismisses the
 * loading dialog and unregisters from the event bus. bindUntilDestroy lets subclasses run Rx work
 * off the main thread and drop it when the activity is destroyed. One loading dialog is built
 * lazily and shared by showLoading and hideLoading2.
 */
package com.privenix.core.base;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.lifecycle4.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle4.LifecycleProvider;
import com.privenix.core.eventbus.EventBus;
import com.privenix.materialdialogs.MaterialDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import video.zzjdev.info.util.DialogUtils;
import video.zzjdev.info.util.StringUtils;

public abstract class BaseActivity extends AppCompatActivity
{
    // onResume后为true，onStop后为false
    protected boolean resumed = false;
    //使用黄油刀绑定activity
    private Unbinder unbinder;
    //绑定生命周期的对象
    protected LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    //加载中
    MaterialDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //注册事件(eventbus)
        EventBus.getDefault().register(this);
        //创建生命周期提供者
        lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
        //关联页面
        try
        {
            // A layout id of 0 skips setContentView, so a subclass can set its own content in
            // initView. Any exception from the layout or ButterKnife is printed and swallowed, and
            // the init methods still run. In that case unbinder may stay null.
            int layoutId = getLayoutId(savedInstanceState);
            if (layoutId != 0) setContentView(layoutId);

            unbinder = ButterKnife.bind(this);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        //进行视图的关联
        initView(savedInstanceState);
        //初始化数据
        initData(savedInstanceState);
        //绑定监听
        initListeners();
    }

    //定义抽象的监听事件
    protected abstract void initListeners();

    //初始化数据
    protected abstract void initData(Bundle savedInstanceState);

    //添加抽象的视图绑定方法
    protected abstract void initView(Bundle savedInstanceState);

    //添加抽象的布局方法
    protected abstract int getLayoutId(Bundle savedInstanceState);

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Skipped when binding failed (null) or when ButterKnife returned its EMPTY unbinder.
        // Nulling the field means a second onDestroy call cannot unbind twice.
        if (unbinder != null && unbinder != Unbinder.EMPTY) unbinder.unbind();
        unbinder = null;

        //关闭加载中的动画
        DialogUtils.dismissAll(loadingDialog);
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    //配置变化(如横竖屏切换)时调用方法
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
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
                // Upstream subscribes on the io scheduler. It ends when ON_DESTROY fires and
                // delivers on the main thread, so downstream code can touch views.
                // lifecycleProvider is read when the transformer is applied, so it must be applied
                // after onCreate.
                return upstream.subscribeOn(Schedulers.io())
                        .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        resumed = false;
    }

    /**
     * 显示加载中
     */
    public void showLoading(String message)
    {
        // The dialog is built once with the default text and then reused. A null or empty message
        // keeps whatever content was last set, which may be an earlier custom message rather than
        // the default.
        if (loadingDialog == null)
        {
            loadingDialog = new MaterialDialog
                    .Builder(this)
                    .content("加载中, 请稍后...")
                    .progress(true, 100)
                    .canceledOnTouchOutside(false)
                    .build();
        }
        if (StringUtils.isNotEmpty(message))
        {
            loadingDialog.setContent(message);
        }
        loadingDialog.show();
    }

    public void showLoading()
    {
        showLoading(null);
    }

    /**
     * Does nothing if the dialog was never built or is not showing.
     */
    public void hideLoading2()
    {
        if (loadingDialog != null)
        {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    }

}
