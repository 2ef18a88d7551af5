/*
 * Floating action button behavior that slides the button off the bottom edge while content scrolls
 * down and back while it scrolls up. CoordinatorLayout calls onStartNestedScroll first; only a
 * true result there leads to onNestedScroll calls for that scroll. Both overrides delegate to
 * public handle methods, which can also be called directly. The Context and AttributeSet
 * constructor lets a layout name this class in app:layout_behavior, because CoordinatorLayout
 * inflates behaviors through that constructor.
 */
package video.zzjdev.info.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * fab 隐藏/展示动画
 * CoordinatorLayout可以监听各种事件。通过这些事件，根据布局中Widget的状态，协调的作出响应。协调布局中的其他Behaviors监听的另一个示例是LayoutParams中的Behavior。这在布局文件中以app：layout_behavior属性（或者在Java代码中使用CoordinatorLayout.LayoutParams.setBehavior（CoordinatorLayout.Behavior））指定。如果给定的Widget指定了一种行为，则它将通知该行为任何嵌套的滚动事件。这使Behaviors可以以类似的方式对滚动之类的用户交互做出反应。Behavior的一个常见用例是将一个视图锚定到另一个视图的边缘，例如在Snackbar出现时移动一个FloatingActionButton。一种称为FloatingActionButton.Behavior的行为会一直监听Snackbar，以便在可能的情况下动画进入或退出其视图。
 */
public class ButtonScrollHideBehavior extends FloatingActionButton.Behavior {

    /**
     * The argument named dependency is the scrolling target, and it is passed on as such.
     */
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                               @NonNull FloatingActionButton child,
                               @NonNull View dependency,
                               int dxConsumed,
                               int dyConsumed,
                               int dxUnconsumed,
                               int dyUnconsumed,
                               int type) {
        handleNestedScroll(coordinatorLayout, child, dependency, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull FloatingActionButton child,
                                       @NonNull View directTargetChild,
                                       @NonNull View target,
                                       int axes,
                                       int type) {
        return handleStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    public ButtonScrollHideBehavior(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void handleNestedScroll(CoordinatorLayout coordinatorLayout,
                                   FloatingActionButton child,
                                   @NonNull View target,
                                   int dxConsumed,
                                   int dyConsumed,
                                   int dxUnconsumed,
                                   int dyUnconsumed,
                                   int type) {
        // Runs the parent behavior first, so the base FloatingActionButton handling still applies
        // before the translation below.
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // 判断 dyConsumed > 0 or < 0 即可
        if (dyConsumed > 0) {
            // Positive dyConsumed means content moved toward its end; zero leaves the button where
            // it is.
            hideButton(child);
        } else if (dyConsumed < 0) {
            showButton(child);
        }
    }

    private void hideButton(FloatingActionButton button) {
        int fabBottomMargin = ((CoordinatorLayout.LayoutParams) button.getLayoutParams()).bottomMargin;
        // Moving by height plus bottom margin clears the screen edge, e.g. 56 px plus 16 px gives
        // 72 px; the cast assumes the button's parent is a CoordinatorLayout.
        button.animate().translationY(button.getHeight() + fabBottomMargin).setInterpolator(new LinearInterpolator()).start();
    }
    private void showButton(FloatingActionButton button) {
        // Zero restores the laid-out position, undoing hideButton whatever offset it used.
        button.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();
    }


    public boolean handleStartNestedScroll(CoordinatorLayout coordinatorLayout,FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes, int type){
        // Equality means a start whose axes also carry the horizontal bit returns false, and no
        // nested scroll events follow.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}
