/*
 * Lists the animes that AnimeUpdateChecker has flagged as updated and keeps the list in step with
 * the checker while it is still scanning. The adapter is seeded from the checker's list. Each
 * "ADD_UPDATE_ANIME" event notifies the adapter of one insertion at the last index of that list.
 * The refresh spinner stays on while the checker reports that it is updating. Opening an item
 * removes it from the list and saves the remaining rows through ListCacheUtil.
 */
package video.zzjdev.info.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privenix.core.eventbus.Subscriber;
import com.privenix.core.eventbus.ThreadMode;

import video.zzjdev.info.R;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.ui.adapter.AnimeUpdateAdapter;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.AnimeUpdateChecker;
import video.zzjdev.info.util.account.ListCacheUtil;
import video.zzjdev.info.util.account.ThemeSettings;

public class AnimeUpdateActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    AnimeUpdateAdapter adapter = new AnimeUpdateAdapter(null);

    @Override
    public void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        refreshLayout.setColorSchemeResources(ThemeSettings.getThemeColorRes());
        toolbar.setNavigationOnClickListener(this::onBackClick);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The add handler reports insertions by index into getUpdatedAnimes, so the rows shown
        // must track that list for the positions to line up.
        adapter.setNewData(AnimeUpdateChecker.getUpdatedAnimes());
        adapter.setOnItemClickListener(this::onItemClick);
        // Picks up a scan that began before this screen opened, so the spinner shows it from the
        // start.
        if (AnimeUpdateChecker.isUpdating()){
            refreshLayout.setRefreshing(true);
        }
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    private void onBackClick(View view) {
        finish();
        overridePendingTransition(R.anim.anim_keep, R.anim.pop_fade_out);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        VideoDetail item = this.adapter.getItem(position);
        if (item == null)
            return;
        ActivityNavigator.openDetail(this, item.getTitle(), item.getLink(), item.getArea(), item.getTags());
        // The opened item is dropped and the remaining data is saved, so an anime leaves the
        // update list once it has been opened.
        this.adapter.remove(position);
        ListCacheUtil.saveList(this.adapter.getData());
    }

    private void onRefresh(){
        // A swipe does not start a new check; this line simply turns the spinner off again.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Runs on the main thread for events tagged "ADD_UPDATE_ANIME". It inserts the last row of the
     * checker's list, which assumes the new entry was appended at the end.
     */
    @Subscriber(mode = ThreadMode.MAIN,tag = "ADD_UPDATE_ANIME")
    public void add(VideoDetail item){
        if (adapter == null)
            return;
        adapter.notifyItemInserted(AnimeUpdateChecker.getUpdatedAnimes().size()-1);
        // The spinner is cleared only once the checker reports that it has stopped, so it stays on
        // through a run of arrivals.
        if (!AnimeUpdateChecker.isUpdating())
            refreshLayout.setRefreshing(false);
    }

    /**
     * @return layout resource id
     */
    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_anime_update;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

}
