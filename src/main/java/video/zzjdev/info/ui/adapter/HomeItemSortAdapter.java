/*
 * Shows strings in a list whose rows the user can drag up or down to reorder, through the public
 * itemTouchCallback that the caller attaches with an ItemTouchHelper. A drag swaps entries in the
 * adapter's data list, so reading getData() afterwards gives the new order. A row is tinted while
 * it is held and has its background cleared when it is released.
 */
package video.zzjdev.info.ui.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Collections;
import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.util.ColorUtil;

public class HomeItemSortAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public HomeItemSortAdapter(List<String> data) {
        super(R.layout.item_home_sort, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindName(helper,item);
    }

    protected void bindName(BaseViewHolder helper, String el) {
        helper.setText(R.id.tv_name, el);
    }

    /**
     * Does nothing on its own. It takes effect only once it is wrapped in an ItemTouchHelper and
     * attached to the RecyclerView that shows this adapter.
     */
    public ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Allows only vertical drags. The swipe flags are 0, so swipes never reach the empty
            // onSwiped.
            return makeMovementFlags(ItemTouchHelper.DOWN | ItemTouchHelper.UP, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
            // The data list is swapped before notifyItemMoved, so any rebinding reads the entries
            // in their new order.
            Collections.swap(getData(), viewHolder.getAdapterPosition(), viewHolder1.getAdapterPosition());
            notifyItemMoved(viewHolder.getAdapterPosition(), viewHolder1.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // On idle, ItemTouchHelper passes a null holder. Checking the state first keeps the
            // tint to an active drag and avoids touching that null holder.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(ColorUtil.getColor(R.color.bar_divider));
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            super.clearView(recyclerView, holder);
            // Removes the tint set in onSelectedChanged when the drag ends. This also drops any
            // background the row layout had defined.
            holder.itemView.setBackground(null);
        }
    };
}
