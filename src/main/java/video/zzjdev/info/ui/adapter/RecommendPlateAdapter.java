/*
 * Shows recommendation sections, each with a name, an optional description and a nested horizontal
 * list of anime items. The nested RecyclerView gets its layout manager and AnimeListAdapter only
 * on a holder's first bind; later binds only swap that adapter's data. Tapping a nested item opens
 * its link as a web page, which needs the adapter's context to be an Activity.
 */
package video.zzjdev.info.ui.adapter;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.mvp.model.entity.RecommendItem;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.StringUtils;

public class RecommendPlateAdapter extends BaseQuickAdapter<RecommendItem, BaseViewHolder> {
    public RecommendPlateAdapter(List<RecommendItem> data) {
        super(R.layout.item_recommend_plate, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendItem item) {
        bindPlate(helper, item);
    }

    protected void bindPlate(BaseViewHolder helper, RecommendItem item) {
        helper.setText(R.id.tv_name, item.getName());
        TextView tvDesc = helper.getView(R.id.tv_desc);
        // An empty description removes the view entirely, and recycled rows get it back through
        // the else branch.
        if (StringUtils.isEmpty(item.getDesc())) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(item.getDesc());
        }
        RecyclerView rvItems = helper.getView(R.id.rv_items);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rvItems.getLayoutParams();
        // Only the last section gets a 10dp bottom margin. The others are reset to 0 because
        // holders are recycled.
        if (getItemPosition(item) == getItemCount() - 1) {
            lp.bottomMargin = DisplayUtils.dp(10);
        } else {
            lp.bottomMargin = DisplayUtils.dp(0);
        }
        // The first bind of a holder creates the layout manager and the nested adapter. Later
        // binds of the same recycled holder reuse them with new data instead of building new ones.
        if (rvItems.getAdapter() == null) {
            rvItems.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            AnimeListAdapter adapter = new AnimeListAdapter(item.getAnimes(), true);
            rvItems.setAdapter(adapter);
            // The listener is attached once per nested adapter. The position it receives indexes
            // that adapter's anime list.
            adapter.setOnItemClickListener((adapter1, view, position) -> onItemClick(adapter1, view, position));
        } else {
            ((AnimeListAdapter) rvItems.getAdapter()).setNewData(item.getAnimes());
        }
    }

    private void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
        AnimeItem animeItem = (AnimeItem) adapter1.getItem(position);
        // getContext() must be an Activity, or this cast throws ClassCastException.
        ActivityNavigator.openWebPage((Activity) getContext(), animeItem.getTitle(), animeItem.getLink());
    }

    /**
     * Makes the parent stop intercepting the touch so it does not take over the gesture. It
     * returns false, so the touched view still handles the event itself.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };
}
