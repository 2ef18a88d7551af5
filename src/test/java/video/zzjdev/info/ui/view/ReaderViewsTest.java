/*
 * Runs under Robolectric so real views get measured and laid out: show puts a RecyclerView of four
 * blank full-size pages into a 300 by 400 frame of a live Activity, then idles the main looper so
 * the layout pass runs. One test drives ZoomableRecyclerView.onScale directly and reads back the
 * scale and translation it set. The other attaches a PageTurnHelper to a horizontal list. It then
 * feeds the helper's scroll and fling listeners by hand, letting each smooth scroll run out in
 * settle before it reads which page is fully shown.
 */
package video.zzjdev.info.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The comic reader's list: how far it zooms, and how it turns pages. */
@RunWith(RobolectricTestRunner.class)
public class ReaderViewsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the Activity through create, start and resume, so the content view set
        // later is attached to a window and can be laid out.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Generic so that the caller gets back its own subclass, such as ZoomableRecyclerView, without
     * a cast.
     */
    private <T extends RecyclerView> T show(T list, int orientation) {
        list.setLayoutManager(new LinearLayoutManager(activity, orientation, false));
        list.setAdapter(new Pages());
        FrameLayout frame = new FrameLayout(activity);
        // The fixed 300 by 400 size makes every MATCH_PARENT page exactly one frame, so horizontal
        // offsets below count in steps of 300.
        frame.addView(list, new FrameLayout.LayoutParams(300, 400));
        activity.setContentView(frame);
        // Without this idle no layout pass runs, no children exist, and the layout manager's
        // position lookups would return RecyclerView.NO_POSITION (-1).
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void zoomStaysBetweenOneAndThreeTimesAndCoversItsFrame() {
        ZoomableRecyclerView list = show(new ZoomableRecyclerView(activity, null), RecyclerView.VERTICAL);

        // The expected translation is focus × (1 − scale): 300 × (1 − 2) = −300 and 400 × (1 − 2)
        // = −400.
        list.onScale(2f, 300, 400);
        assertEquals(2f, list.getScaleX(), 0.001f);
        // zoomed around the bottom right corner, which stays in place
        assertEquals(-300f, list.getTranslationX(), 0.001f);
        assertEquals(-400f, list.getTranslationY(), 0.001f);

        // Whether the factor is multiplied into the current 2 or taken as it stands, 10 lies above
        // the cap, so the scale is expected to stop at MAX_SCALE.
        list.onScale(10f, 0, 0);
        assertEquals(ZoomableRecyclerView.MAX_SCALE, list.getScaleX(), 0.001f);

        // zooming out around the top left corner would leave the frame's right part empty
        list.onScale(0.1f, 0, 0);
        // At scale 1 the content is exactly the frame's size, so any translation other than 0
        // would uncover part of the frame; both axes are expected back at 0.
        assertEquals(1f, list.getScaleX(), 0.001f);
        assertEquals(0f, list.getTranslationX(), 0.001f);
        assertEquals(0f, list.getTranslationY(), 0.001f);
    }

    @Test
    public void pagesTurnOneAtATimeAndSettleOnTheNearerPage() {
        // A plain RecyclerView here, so only the helper decides where a scroll comes to rest.
        RecyclerView list = show(new RecyclerView(activity), RecyclerView.HORIZONTAL);
        PageTurnHelper helper = new PageTurnHelper();
        helper.attach(list);
        LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();

        // let go a third of the way into page 2: back to page 1
        list.scrollBy(400, 0);
        // The test calls the listener the helper exposes with SCROLL_STATE_IDLE instead of ending
        // a real drag, which makes the helper snap as if the finger had lifted.
        helper.getScrollListener().onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        settle();
        // The 400 px scroll leaves item 1 (300 to 600) 100 px in, a third of its 300 px width. The
        // snap is expected to return to offset 300, where item 1 is the first page fully visible.
        assertEquals(1, layoutManager.findFirstCompletelyVisibleItemPosition());

        // past the half: on to page 2
        list.scrollBy(200, 0);
        helper.getScrollListener().onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        // From 300, a further 200 px reaches 500, two thirds into item 1, which is past its half
        // of 150 px. The snap is expected to move on to 600, the start of item 2.
        settle();
        assertEquals(2, layoutManager.findFirstCompletelyVisibleItemPosition());

        // a fast fling still turns one page only, and none past the last
        helper.getScrollListener().onScrollStateChanged(list, RecyclerView.SCROLL_STATE_DRAGGING);
        // The velocity is far above what one page needs, yet the result is expected to be exactly
        // one page further, at item 3.
        list.getOnFlingListener().onFling(20000, 0);
        settle();
        assertEquals(3, layoutManager.findFirstCompletelyVisibleItemPosition());
        helper.getScrollListener().onScrollStateChanged(list, RecyclerView.SCROLL_STATE_DRAGGING);
        list.getOnFlingListener().onFling(20000, 0);
        settle();
        // Item 3 is the last of Pages' four items, so a second forward fling is expected to leave
        // the list where it is.
        assertEquals(3, layoutManager.findFirstCompletelyVisibleItemPosition());

        helper.getScrollListener().onScrollStateChanged(list, RecyclerView.SCROLL_STATE_DRAGGING);
        list.getOnFlingListener().onFling(-20000, 0);
        settle();
        // A negative velocity is expected to turn back by exactly one page, from 3 to 2.
        assertEquals(2, layoutManager.findFirstCompletelyVisibleItemPosition());
    }

    /**
     * Advances the paused main looper's clock by two seconds, so the helper's smooth scroll
     * animation finishes before any position is read.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Four blank views fill the list. onBindViewHolder has nothing to do because the pages carry
     * no content; only their size matters.
     */
    private static class Pages extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View page = new View(parent.getContext());
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            // Four items give positions 0 to 3, so 3 is the last page a fling can reach.
            return 4;
        }
    }
}
