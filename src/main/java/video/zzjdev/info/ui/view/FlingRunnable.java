/*
 * Drives an inertial fling of an image rect inside a view. fling() turns the rect into scroller
 * coordinates, where the scroll position is the negated rect origin, and limits it to the range in
 * which the image still covers the view. run() then advances the scroller once per animation
 * frame, hands the step delta to the listener and reposts itself through
 * MatrixUtils.postOnAnimation until the scroller stops. fling() must come before the runnable is
 * posted, and cancel() aborts the scroller so the next run() returns at once.
 */
package video.zzjdev.info.ui.view;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import androidx.core.widget.ScrollerCompat;

/**
 * 用户滑动惯性实现
 */
class FlingRunnable implements Runnable {

    private final View view;

    private final ScrollerCompat scroller;
    private final ScrollListener listener;
    private int lastX;
    private int lastY;

    FlingRunnable(Context context, final ScrollListener listener, View view) {
        scroller = ScrollerCompat.create(context);
        this.listener = listener;
        this.view = view;
    }

    void cancel() {
        scroller.abortAnimation();
    }

    void fling(RectF baseRect, int viewWidth, int viewHeight, int velocityX, int velocityY) {
        // 根据移动前的Rect判断是否已经到边沿
        final int startX = Math.round(-baseRect.left);
        final int minX, maxX, minY, maxY, startY;

        // 底片宽度>View宽度时才能滚动
        if (viewWidth < baseRect.width()) {
            // 最小值 0
            minX = 0;
            // 最大值 底片宽度-view宽度
            maxX = Math.round(baseRect.width() - viewWidth);
        } else {
            // 不能滚动, 起点即终点
            minX = maxX = startX;
        }

        // Y轴同上
        startY = Math.round(-baseRect.top);
        // 底片高度>View高度时才能滚动
        if (viewHeight < baseRect.height()) {
            // 最小值 0, 最大值 底片高度-view高度
            minY = 0;
            maxY = Math.round(baseRect.height() - viewHeight);
        } else {
            // 不能滚动, 起点即终点
            minY = maxY = startY;
        }

        this.lastX = startX;
        this.lastY = startY;


        // A fling starts only when the start is not already at the max corner. If neither axis can
        // scroll, start equals min and max on both, so no fling starts and run() returns on
        // isFinished.
        if (startX != maxX || startY != maxY) {
            scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
        }
    }

    @Override
    public void run() {

        if (scroller.isFinished()) {
            return; // remaining post that should not be handled
        }


        if (!scroller.computeScrollOffset())
            return;

        final int newX = scroller.getCurrX();
        final int newY = scroller.getCurrY();

        // Each delta is old minus new, because the scroll position grows as the rect moves left.
        // For example, going from 10 to 30 passes -20, which is the offset to move the image by.
        listener.onScroll(lastX - newX, lastY - newY);

        lastX = newX;
        lastY = newY;

        MatrixUtils.postOnAnimation(view, this);
    }

    /**
     * 关联监听器、用来调用动作处理
     */
    interface ScrollListener {
        void onScroll(int x, int y);
    }

}
