/*
 * Snaps a horizontal RecyclerView to whole pages by listening to both its scroll state and its
 * flings. When a drag starts, it remembers the first visible page. A fling turns one page from
 * there, and a list that comes to rest between pages is scrolled to the page that shows most.
 * attach must be called before anything else, and reset again whenever something else has replaced
 * these listeners.
 */
package video.zzjdev.info.ui.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a horizontal list of full-width pages page by page: a fling turns one page in its
 * direction, a drag let go without a fling settles on the page that shows most.
 */
public class PageTurnHelper {

    private RecyclerView recyclerView;
    /** The page shown when the drag started. */
    private int startPage;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                startPage = firstPage();
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                View first = firstView();
                // A left edge at 0 means the pages are already aligned. This also ends the loop,
                // because the scroll that turnTo starts comes back here idle and aligned.
                if (first != null && first.getLeft() != 0) {
                    // More than half of the first page scrolled off means the next page shows
                    // most. With width 1080, left -600 gives 1200 > 1080, so the helper goes to
                    // firstPage()+1; left -400 gives 800, so it stays.
                    int page = -first.getLeft() * 2 > first.getWidth() ? firstPage() + 1 : firstPage();
                    turnTo(page);
                }
            }
        }
    };

    private final RecyclerView.OnFlingListener flingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            if (velocityX == 0) {
                return false;
            }
            // A positive velocityX moves towards later pages. Turning from startPage, not from the
            // current page, keeps one fling to one page even when the drag already crossed into
            // the next.
            turnTo(velocityX > 0 ? startPage + 1 : startPage - 1);
            // Returning true claims the fling, so RecyclerView does not also fling freely.
            return true;
        }
    };

    public void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        reset();
    }

    /** Listens to the list again, after the vertical mode took the listeners away. */
    public void reset() {
        // Removing before adding keeps the listener from being registered twice on a repeated
        // reset. Setting the fling listener to null first avoids the error RecyclerView raises
        // when one is already set.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setOnFlingListener(null);
        recyclerView.setOnFlingListener(flingListener);
        startPage = firstPage();
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    private void turnTo(int page) {
        View first = firstView();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (first == null || adapter == null) {
            return;
        }
        // Clamped to the list, so turning before page 0 or past the last page settles on the edge
        // page. An empty adapter gives min -1, then 0.
        page = Math.max(0, Math.min(page, adapter.getItemCount() - 1));
        // The distance is the number of pages to move times the page width, plus the first page's
        // left edge, which is zero or negative. With width 1080, page 3 at left -300 and target 4:
        // (4-3)*1080 - 300 = 780 px to the right.
        recyclerView.smoothScrollBy((page - firstPage()) * first.getWidth() + first.getLeft(), 0);
    }

    private int firstPage() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // A missing layout manager and no visible item (-1) both count as page 0; any layout
        // manager other than LinearLayoutManager fails the cast.
        return layoutManager == null ? 0 : Math.max(0, layoutManager.findFirstVisibleItemPosition());
    }

    private View firstView() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return layoutManager == null ? null : layoutManager.findViewByPosition(firstPage());
    }
}
