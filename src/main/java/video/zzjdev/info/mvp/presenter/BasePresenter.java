package video.zzjdev.info.mvp.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.privenix.core.eventbus.EventBus;
import com.privenix.core.base.BaseActivity;
import com.privenix.core.base.BaseFragment;
import com.privenix.core.base.LazyFragment;

import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import video.zzjdev.info.mvp.contract.BaseView;

/**
 * MVP 架构的基类 Presenter
 *
 * 核心职责：
 * 1. 绑定视图生命周期（Activity/Fragment）
 * 2. 管理 RxJava 订阅的清理
 * 3. 根据视图类型提供 Lifecycle 转换器
 * 4. 处理 EventBus 事件注册/注销
 *
 * 继承方式：
 * - 继承BasePresenter实现业务逻辑
 * - 实现LifecycleObserver以接收生命周期事件
 */
public class BasePresenter<V extends BaseView> implements LifecycleObserver {

    protected final String tag = getClass().getSimpleName();  // 日志 TAG
    protected V view;  // 绑定的视图接口
    protected CompositeDisposable disposables;  // RxJava 订阅管理器

    public BasePresenter(V view) {
        this.view = view;
        // addObserver replays events the owner has already passed. If the owner is past
        // INITIALIZED, a subclass's lifecycle methods run here, before its own fields are set.
        // isEventBusEnabled is also called before subclass fields are initialised.
        attachLifecycle();
    }

    /**
     * With no view, nothing is bound to a lifecycle and createTransformer returns null.
     */
    public BasePresenter() {
        attachLifecycle();
    }

    /**
     * 创建绑定视图生命周期的观察者转换器
     *
     * 具体类型：
     * <ol>
     *   <li>BaseActivity - 使用 Activity 生命周期转换器</li>
     *   <li>BaseFragment - 使用 Fragment 生命周期转换器</li>
     *   <li>LazyFragment - 使用懒加载 Fragment 转换器</li>
     * </ol>
     *
     * @param <T> 数据类型
     * @return 观察者转换器，若无有效视图则返回 null
     */
    public <T> ObservableTransformer<T, T> createTransformer() {
        // 根据绑定的视图类型选择不同的转换器
        if (view instanceof BaseActivity) {
            return ((BaseActivity) view).bindUntilDestroy();
        }
        if (view instanceof BaseFragment) {
            return ((BaseFragment) view).bindUntilDestroy();
        }
        if (view instanceof LazyFragment) {
            return ((LazyFragment) view).bindUntilDestroy();
        }
        // RxJava's compose throws on a null transformer, so callers of
        // compose(createTransformer()) need a view of one of the three types above.
        return null;
    }

    /**
     * 绑定生命周期与事件总线
     * 在 Presenter 构造时调用，执行以下操作：
     * <ol>
     *   <li>若视图是 LifecycleOwner，绑定生命周期监听</li>
     *   <li>若开启了 EventBus，注册事件订阅</li>
     * </ol>
     */
    public void attachLifecycle() {
        if (view != null && view instanceof LifecycleOwner) {
            ((LifecycleOwner) view).getLifecycle().addObserver(this);
        }
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 销毁 Presenter 并清理资源
     * 清理步骤：
     * <ol>
     *   <li>解绑 EventBus 事件总线</li>
     *   <li>清空所有 RxJava 订阅</li>
     *   <li>置空 View 和 Disposables 引用</li>
     * </ol>
     */
    public void onDestroy() {
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
        disposeAll();
        // Subclass callbacks check view == null to drop results that arrive after this.
        view = null;
        disposables = null;
    }

    /**
     * 监听视图的 ON_DESTROY 事件，并自动解绑生命周期观察者
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner owner) {
        // Only unregisters the observer. The cleanup in onDestroy() is not called from here.
        owner.getLifecycle().removeObserver(this);
    }

    /**
     * 清空所有订阅
     */
    public void disposeAll() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * 是否自动注册 EventBus
     * 子类可重写此方法返回 false 禁用总线
     *
     * @return true-开启订阅功能（默认）
     */
    public boolean isEventBusEnabled() {
        return true;
    }
}
