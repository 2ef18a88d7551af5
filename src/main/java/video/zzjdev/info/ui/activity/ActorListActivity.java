/*
 * Shows a person's card, filled once from the intent's title, desc and cover extras, above the
 * SearchItem list that getData fetches through HomeListApi.getActors for the link extra. The
 * adapter field is shared by three parts: initView attaches it empty, the load callbacks fill it,
 * and the row click listener reads from it. Load state lives in two views: rotateloading spins
 * while a request is out, and rb_error shows after a failure.
 */
package video.zzjdev.info.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.privenix.core.http.remote.client.ApiClient;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.http.api.remote.HomeListApi;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.ui.adapter.SearchAdapter;
import video.zzjdev.info.ui.view.RotateLoading;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.glide.ImageLoader;

/**
 * The works of one cast or staff member (SearchFragment opens it for such links, with extras
 * "title", "link", "cover" and "desc"): the person's card above the list the server gives for the
 * link; a work opens its detail page. On a failed load rb_error retries.
 */
public class ActorListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.cardview)
    CardView cardview;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.tv_detail)
    TextView tv_detail;
    @BindView(R.id.iv_cover_bg)
    ImageView iv_cover_bg;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;
    @BindView(R.id.rb_error)
    QMUIRoundButton rb_error;

    /**
     * Built without a list so it can be attached in initView before any data exists; getData's
     * success path supplies the rows.
     */
    SearchAdapter adapter = new SearchAdapter(null);

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_actor_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title stays blank because tv_title on the card already shows the title extra.
        getSupportActionBar().setTitle("");
        mToolBar.setNavigationOnClickListener(v -> finish());
        // One cover value feeds two requests: the sharp card image, and a copy with blurRadius 20
        // in iv_cover_bg.
        String cover = getIntent().getStringExtra("cover");
        tv_title.setText(getIntent().getStringExtra("title"));
        tv_detail.setText(getIntent().getStringExtra("desc"));
        ImageLoader.load(ImageLoadRequest.builder().imageView(iv_cover).model(cover).build());
        ImageLoader.load(ImageLoadRequest.builder().imageView(iv_cover_bg).blurRadius(20).model(cover).build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getData();
    }

    @Override
    protected void initListeners() {
        // The position comes from the adapter itself, so the item opened is the one shown at that
        // row; its title and link go to the detail page.
        adapter.setOnItemClickListener((a, view, position) -> {
            SearchItem item = adapter.getItem(position);
            ActivityNavigator.openDetail(this, item.getTitle(), item.getLink());
        });
    }

    /**
     * Resets the error state and starts the spinner before each request, so calling it again after
     * a failure starts from a clean screen.
     */
    void getData() {
        rb_error.setVisibility(View.GONE);
        rotateloading.start();
        ApiClient.create(HomeListApi.class)
                .getActors(getIntent().getStringExtra("link"))
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver<List<SearchItem>>() {
                    @Override
                    public void onNext(List<SearchItem> list) {
                        // Both outcomes stop the spinner; on success the returned list is handed
                        // to the adapter as its data.
                        rotateloading.stop(null);
                        adapter.setNewData(list);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorCode) {
                        rotateloading.stop(null);
                        // A failure leaves whatever rows were already shown and only reveals
                        // rb_error.
                        rb_error.setVisibility(View.VISIBLE);
                    }
                });
    }
}
