/*
 * Shows a list of WeekUpdate entries passed in through the fragment arguments, with no network
 * request of its own. The adapter is built around the shared items list when the layout id is
 * requested. lazyLoad rebuilds items from the stored data, and setWeekUpdates stores new data and
 * refreshes at once if the adapter exists. Tapping an entry of item type 0 opens its link in a web
 * page.
 */
package video.zzjdev.info.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.privenix.core.base.LazyFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import video.zzjdev.info.mvp.model.entity.WeekUpdate;
import video.zzjdev.info.R;
import video.zzjdev.info.ui.adapter.WeekUpdateAdapter;
import video.zzjdev.info.util.ActivityNavigator;

public class WeekUpdateFragment extends LazyFragment{

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    WeekUpdateAdapter adapter;

    List<WeekUpdate> weekUpdates = null;

    List<MultiItemEntity> items = new ArrayList<>();

    public static WeekUpdateFragment newInstance(List<WeekUpdate> data, boolean today){
        WeekUpdateFragment fragment = new WeekUpdateFragment();
        Bundle bundle = new Bundle();
        // The cast throws a ClassCastException if the list implementation is not Serializable.
        bundle.putSerializable("data", (Serializable) data);
        bundle.putBoolean("today", today);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // The adapter is built around the shared items list. setWeekUpdates skips the UI work while
        // the adapter is still null.
        adapter = new WeekUpdateAdapter(items);
        return R.layout.fragment_weekupdate;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Uses the field adapter, not the parameter; a null item means the position is out of
        // range.
        MultiItemEntity entity = this.adapter.getItemOrNull(position);
        if (entity == null)
            return;
        // Only item type 0 is cast to WeekUpdate, so other row types never reach the cast.
        if (entity.getItemType() != 0)
            return;
        WeekUpdate item = (WeekUpdate) entity;
        ActivityNavigator.openWebPage(getActivity(), item.getTitle(), item.getLink());
    }

    @Override
    protected void initListeners() {

    }

    public void setWeekUpdates(Object target){
        // The arguments are written first, so a later lazyLoad rebuilds from the new list even
        // if the adapter did not exist yet.
        getArguments().putSerializable("data", (Serializable) target);
        if (adapter == null) return;
        items.clear();
        for (WeekUpdate x: (List<WeekUpdate>) target){
            items.add(x);
        }
        adapter.setList(items);
    }

    @Override
    public void lazyLoad() {
        items.clear();
        // If no list was ever stored, this is null and the loop below throws a
        // NullPointerException.
        weekUpdates = (List<WeekUpdate>) getArguments().getSerializable("data");
        for (WeekUpdate x: weekUpdates){
            items.add(x);
        }
        adapter.setNewData(items);
    }

}
