/*
 * Lists SearchRule entries by name and offers an ItemTouchHelper callback so the user can reorder
 * them by dragging. The caller attaches the callback to the RecyclerView; each move swaps two
 * rules in the adapter's own data list, so after a drag getData holds the new order.
 */
package video.zzjdev.info.ui.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Collections;
import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.SearchRule;
import video.zzjdev.info.util.ColorUtil;

public class SearchItemSortAdapter extends BaseQuickAdapter<SearchRule, BaseViewHolder> {

    public ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag up and down only; the swipe directions are 0, so the empty onSwiped is never
            // reached.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // A long drag arrives as a series of onMove calls, each swapping one pair, which keeps
            // the data list in step with the rows on screen.
            Collections.swap(getData(), source.getAdapterPosition(), target.getAdapterPosition());
            notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // The row is tinted while it is being dragged; clearView removes that background when
            // the drag ends.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(ColorUtil.getColor(R.color.bar_divider));
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setBackground(null);
        }
    };

    public SearchItemSortAdapter(List<SearchRule> data) {
        super(R.layout.item_home_sort, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchRule item) {
        helper.setText(R.id.tv_name, item.getName());
    }
}
