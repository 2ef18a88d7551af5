/*
 * Shows a comic chapter as one scrolling list of page images and keeps loading the chapters that
 * follow it. A chapter page is either fetched and parsed with Jsoup directly, or, for links with
 * the special prefixes, loaded in a hidden WebView whose injected script hands text back through
 * onHtml. Both routes end in subscribeEpisode for the chapter being opened or in subscribePrefetch
 * for a following one. Every accepted chapter is kept in detailList, while its pages go into one
 * flat adapter list with title and hint rows between chapters. Page images are preloaded one at a
 * time with Glide, and when a chapter's images are done the next chapter is requested, up to a
 * limit tied to how far the reader has got.
 */
package video.zzjdev.info.ui.activity;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.AbsAgentWebSettings;
import com.privenix.core.log.Logger;
import com.privenix.core.http.remote.client.ApiClient;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import video.zzjdev.info.R;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PlayDetail;
import video.zzjdev.info.mvp.model.entity.ComicsReadHistory;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.anime.info.mvp.model.webs.WebParse;
import video.zzjdev.info.ui.adapter.ComicsReaderAdapter;
import video.zzjdev.info.ui.view.RotateLoading;
import video.zzjdev.info.ui.view.ZoomableRecyclerView;
import video.zzjdev.info.ui.view.PageTurnHelper;
import video.zzjdev.info.util.JsInterface;
import video.zzjdev.info.util.JsActions;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.DocumentLoader;
import video.zzjdev.info.util.UrlUtils;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.rx.RetryWithDelay;
import video.zzjdev.info.util.account.ViewModePrefs;

/**
 * 漫画阅读
 */
public class ComicsReadActivity extends BaseActivity implements JsActions {

    /**
     * Top bar with the title. hideBars, showBars and toggleBars slide it together with rl_bottom,
     * and its isShown state decides which way toggleBars goes.
     */
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.rl_bottom)
    RelativeLayout rl_bottom;

    /**
     * Starts as the comic title. updatePageInfo then replaces it with the name of the row at the
     * first visible position, such as a page's "chapter k/n" label.
     */
    @BindView(R.id.tv_info)
    TextView tv_info;
    /**
     * Set by updatePageInfo to the number of currentDetail, not of the chapter the row belongs to.
     */
    @BindView(R.id.tv_sub_title)
    TextView tv_sub_title;

    /**
     * iv_fail and tv_hint belong to the status overlay that showLoadingState, showContent and
     * showErrorState switch between.
     */
    @BindView(R.id.iv_fail)
    ImageView iv_fail;
    @BindView(R.id.tv_hint)
    TextView tv_hint;

    /**
     * Holds every loaded chapter in one list. Page rows carry a 1-based number and a total.
     * Chapter-title and hint rows added between chapters are created with only a name set.
     */
    @BindView(R.id.recyclerView)
    ZoomableRecyclerView mRecyclerView;
    /**
     * Starts empty. replaceData fills it with the opened chapter and addData appends later
     * chapters, so adapter positions run across chapter borders.
     */
    ComicsReaderAdapter adapter = new ComicsReaderAdapter(null);
    /**
     * Chapters accepted since the last jump back, in load order. findDetail and findDetailIndex
     * search it to map an adapter row back to its chapter, and goPrevious clears it before
     * reloading.
     */
    List<PlayDetail> detailList = new ArrayList<>();

    /**
     * Created lazily by initAgentWeb the first time a special-prefix link is loaded, and destroyed
     * in onDestroy.
     */
    AgentWeb agentWeb;
    /**
     * The chapter opened by loadData, or the first prefetched chapter when none was open. It is
     * null while loading, which makes goPrevious, goNext, updatePageInfo and prefetchNextChapter
     * return early.
     */
    PlayDetail currentDetail;
    LinearLayoutManager layoutManager;
    /**
     * First visible adapter position, kept up to date in onScrolled and read by navigation, page
     * info and both history writers.
     */
    private int currentPosition = 0;
    private String pendingUrl;
    /**
     * Most recently prefetched chapter. While it is set, prefetchNextChapter follows its next link
     * instead of currentDetail's, so the chain continues past chapters already appended.
     */
    private PlayDetail prefetchDetail;

    @Override
    protected int getLayoutId(Bundle mBundle) {
        // Runs before the layout is inflated, so the window is switched to fullscreen here. The
        // navigation bar is hidden and, from KitKat, sticky immersive mode is added, so a swipe
        // shows the bars only for a moment.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        // 隐藏底部虚拟按键
        newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // 沉浸式粘性模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_comics_read;
    }

    @Override
    protected void initView(Bundle mBundle) {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Intent extras read in initData: the chapter link to open, the comic title, animeLink (which
     * keys the local history record) and the cover URL sent with history reports. goPrevious
     * reassigns link when it jumps back.
     */
    String link, title, animeLink, coverUrl;
    /**
     * 0 means vertical scrolling and 1 means horizontal paging. The value is persisted through
     * ViewModePrefs.
     */
    int viewMode;

    @Override
    public void initData(Bundle mBundle) {
        // updateViewMode calls setOrientation on layoutManager, so the manager is created first
        // and its orientation is set before it is attached to the list.
        viewMode = ViewModePrefs.getViewMode();
        layoutManager = new LinearLayoutManager(this);
        updateViewMode();
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        // link is dereferenced right after this, so the activity expects the "link" extra to be
        // present.
        link = getIntent().getStringExtra("link");
        title = getIntent().getStringExtra("title");
        animeLink = getIntent().getStringExtra("animeLink");
        coverUrl = getIntent().getStringExtra("cover");
        // Links not starting with hackPrefix get a Referer of the link's base URL.
        // prefetchNextImage adds the same header to its Glide preloads.
        if (!link.startsWith(ApiConfig.hackPrefix))
            adapter.setReferer(UrlUtils.extractBaseUrl(link));
        tv_title.setText(title);
        tv_info.setText(title);
        loadData();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Remembers the last first-visible position, so updatePageInfo runs only when the top
            // row actually changes rather than on every scrolled pixel.
            int lastFirstPosition = 0;

            // One record object is reused across scroll stops. insertOrReplace overwrites the
            // stored row, which onDetailLoaded later reads back by animeLink to restore the page.
            ComicsReadHistory readHistory;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    hideBars();
                }

                // When scrolling stops, the chapter of the top row is looked up and its link plus
                // the row's page number are stored. Title and hint rows have no number, so
                // findDetailIndex returns -1 for them and nothing is saved.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int itemDetailIndex = findDetailIndex(currentPosition);
                    if (itemDetailIndex < 0) return;
                    PlayDetail detailDto = detailList.get(itemDetailIndex);
                    if (detailDto == null) return;
                    if (readHistory == null)
                        readHistory = new ComicsReadHistory();
                    readHistory.setLink(animeLink);

                    if (adapter != null) {
                        // Reached only after findDetailIndex matched a numbered row at
                        // currentPosition, so the stored page is the 1-based page within that
                        // chapter.
                        Episode episode = adapter.getItemOrNull(currentPosition);
                        readHistory.setPage(episode.getNumber());
                    }

                    readHistory.setDetailLink(detailDto.getPlayLink());
                    GsonUtils.getDaoSession().getComicsReadHistoryDao().insertOrReplace(readHistory);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                int itemCount = recyclerView.getAdapter().getItemCount();

                // Every scroll refreshes currentPosition, the position all navigation buttons and
                // history writes start from.
                currentPosition = layoutManager.findFirstVisibleItemPosition();

                // 当前观察的章节
                if (currentPosition != lastFirstPosition) {
                    updatePageInfo(lastFirstPosition = currentPosition);
                }
            }
        });

        ll_previous.setOnClickListener(this::goPrevious);
        ll_next.setOnClickListener(this::goNext);
        ll_view_mode.setOnClickListener(this::toggleViewMode);

        // Listens for taps on a row's title view so the loading hint can be double-tapped to retry
        // the next chapter.
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            long lastClickTime = 0;

            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.tv_title) {
                    // Two taps within 200 ms count as a double tap. The second tap resets
                    // lastClickTime to 0, so a third tap starts a new pair.
                    if (System.currentTimeMillis() - lastClickTime < 200) {
                        Episode episode = (Episode) adapter.getItem(position);
                        if (episode == null) return;
                        // Only the hint row whose text contains the loading word reacts. The
                        // pending Glide preload is cleared and prefetching reset, so
                        // prefetchNextChapter is not blocked by the earlier request; it still
                        // stops if three chapters are already ahead.
                        if (episode.getName().contains("加载")) {
                            ToastUtils.showInfo("正在尝试重新加载, 请稍后!");
                            // 重新加载
                            if (prefetchTarget != null)
                                Glide.with(ComicsReadActivity.this).clear(prefetchTarget);
                            prefetching = false;
                            prefetchNextChapter();
                        }
                        lastClickTime = 0;
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
    }

    /**
     * Jumps to the first page of the previous chapter when that chapter is already in the list.
     * Otherwise it reopens from the earliest loaded chapter's previous link.
     */
    private void goPrevious(View view) {
        if (currentDetail == null) return;
        toggleBars();
        // 当前阅读的图片
        int toIndex;
        Episode episode = adapter.getItemOrNull(currentPosition);
        if (episode == null) return;
        // A title row has no number and steps back one row. A page row subtracts its number plus
        // one, which lands on the row before its chapter's title row, the previous chapter's last
        // page.
        if (episode.getNumber() == null) {
            toIndex = currentPosition - 1;
        } else
            toIndex = currentPosition - episode.getNumber() - 1;
        // Example: chapter 1 fills positions 0 to 9, its title row is 10 and chapter 2 fills 11 to
        // 15. At position 13, page 3, toIndex = 13 - 3 - 1 = 9, and 9 - 10 + 1 = 0 is chapter 1's
        // first page. For the first loaded chapter, page k sits at k - 1, so toIndex is -1 and the
        // else branch runs.
        if (toIndex >= 0 && toIndex - adapter.getItemOrNull(toIndex).getTotal() + 1 >= 0) {
            mRecyclerView.scrollToPosition(toIndex - adapter.getItemOrNull(toIndex).getTotal() + 1);
        } else {
            // The chapter before the earliest loaded one is opened from scratch. link is replaced,
            // preloading stops, and detailList is emptied so the reload starts a new list through
            // replaceData.
            if ((link = detailList.get(0).getComics().getPreviousLink()) == null) {
                ToastUtils.showWarn("已经到顶了！");
                return;
            }
            if (prefetchTarget != null)
                Glide.with(this).clear(prefetchTarget);
            prefetching = false;
            prefetchDetail = null;
            // 上一章由于是重新加载，所以要清除之前的缓存
            detailList.clear();
            loadData();
        }
    }

    /**
     * Scrolls to the row just after the current chapter's last page. Example: page 3 of 5 at
     * position 13 gives 13 + 5 - 3 + 1 = 16, one past the last page at 15.
     */
    private void goNext(View view) {
        if (currentDetail == null) return;
        toggleBars();
        Episode episode = adapter.getItemOrNull(currentPosition);
        // Rows whose item type is 1 do nothing here.
        if (episode != null && episode.getItemType() != 1) {
            int toIndex = currentPosition + episode.getTotal() - episode.getNumber() + 1;
            mRecyclerView.scrollToPosition(toIndex);
            // Skipping ahead gives back one prefetch slot. A pending image preload is cancelled,
            // so prefetchNextChapter can request the next chapter now instead of after the current
            // chapter's remaining images.
            prefetchAttempts--;
            if (prefetchTarget != null) {
                Glide.with(this).clear(prefetchTarget);
                prefetchNextChapter();
            }
        }
    }

    /**
     * Flips between 0 and 1 and stores the choice, so the next opening of the reader starts in the
     * same mode.
     */
    private void toggleViewMode(View view) {
        if (viewMode == 0)
            viewMode = 1;
        else
            viewMode = 0;
        // 设置模式
        ViewModePrefs.setViewMode(viewMode);
        updateViewMode();
    }

    /**
     * Mode 0 scrolls vertically. Mode 1 scrolls horizontally with a PageTurnHelper that is created
     * and attached once and reset on later switches. Leaving mode 1 removes the helper's scroll
     * listener and clears the fling listener, but keeps the helper object.
     */
    private void updateViewMode() {
        switch (viewMode) {
            case 0:
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                if (pageTurnHelper != null) {
                    mRecyclerView.removeOnScrollListener(pageTurnHelper.getScrollListener());
                    mRecyclerView.setOnFlingListener(null);
                }
                iv_view_mode.setImageResource(R.drawable.icon_view_shangxia);
                tv_view_mode.setText("上下翻页");
                break;
            case 1:
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                if (pageTurnHelper == null) {
                    pageTurnHelper = new PageTurnHelper();
                    pageTurnHelper.attach(mRecyclerView);
                } else
                    pageTurnHelper.reset();
                iv_view_mode.setImageResource(R.drawable.icon_view_zuoyou);
                tv_view_mode.setText("左右翻页");
                break;
        }
        // The adapter is told the mode after the orientation change, so its rows can lay out for
        // the new direction.
        adapter.setViewMode(viewMode);
    }

    /* 预加载部分 */
    private void appendPrefetchDetail(boolean isFromClick) {
        // Appends prefetchDetail after the rows already shown. A last row without a link is the
        // hint row from appendNextChapterHint, and it is renamed to the new chapter's number so it
        // becomes that chapter's title row. Otherwise a new title row is added.
        if (prefetchDetail == null)
            return;
        // 添加
        Episode last = adapter.getItemOrNull(adapter.getItemCount() - 1);
        if (StringUtils.isEmpty(last.getLink())) {
            last.setName(prefetchDetail.getNumber());
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        } else {
            Episode newTitle = new Episode();
            newTitle.setName(prefetchDetail.getNumber());
            adapter.addData(newTitle);
        }
        if (isFromClick) {
            // Scrolls to the new title row only for a click. The shown caller passes false, so
            // prefetched chapters are appended without moving the view.
            mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
        // Adds all pages of the chapter's first page list, followed by a new hint row that the
        // next append will rename.
        adapter.addData(prefetchDetail.getEpisodes().get(0));
        appendNextChapterHint(prefetchDetail);
    }

    /**
     * A non-empty next link adds the loading hint that the double-tap retry and
     * appendPrefetchDetail look for; otherwise the end-of-comic notice is added. Both rows have
     * only a name, so their link is empty.
     */
    private void appendNextChapterHint(PlayDetail detail) {
        // 追加hint
        if (StringUtils.isNotEmpty(detail.getComics().getNextLink())) {
            Episode episode = new Episode();
            episode.setName("正在加载下一章内容, 请稍后");
            adapter.addData(episode);
        } else {
            Episode episode = new Episode();
            episode.setName("已阅读到最后章节!");
            adapter.addData(episode);
        }
    }

    @OnClick({R.id.ll_back})
    void onClick(View v) {
        finish();
    }

    /**
     * Clears currentDetail and shows the loading screen. For a special URL already shown in the
     * WebView, the page is reloaded, because loadUrlInternal ignores a URL equal to the current
     * one. parsing is reset so the reload's full progress runs the script again.
     */
    public void loadData() {
        currentDetail = null;
        showLoadingState();
        // Special prefixes go through the WebView and come back through onHtml. Other URLs
        // are fetched and parsed directly.
        if (isSpecialUrl(link)) {
            if (agentWeb != null && link.equals(agentWeb.getWebCreator().getWebView().getUrl())) {
                parsing = false;
                agentWeb.getWebCreator().getWebView().reload();
            } else {
                loadUrl(link, null);
            }
        } else {
            parsing = false;
            // parsing is reset so onDetailLoaded accepts this result. The fetched document is
            // turned into a PlayDetail by parseDocument.
            subscribeEpisode(DocumentLoader.load(link).flatMap(document -> parseDocument(document)));
        }
    }

    /**
     * Picks the page parser for link. When no parser matches, the stream fails with "加载失败", which
     * reaches onError and the error screen.
     */
    private ObservableSource parseDocument(Document document) throws Throwable {
        WebParse parse = WebParse.getInstance(link);
        if (parse == null) {
            return Observable.error(new Exception("加载失败!"));
        } else
            return Observable.just(parse.playData(document));
    }

    /**
     * Handles the chapter opened by loadData, or WebView output that arrives while no prefetch is
     * running. The stream is bound to the activity's lifetime and retried through RetryWithDelay
     * before onError shows the error screen.
     */
    private void subscribeEpisode(Observable load) {
        load.compose(bindUntilDestroy())
                .retryWhen(new RetryWithDelay(1, 1))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        onDetailLoaded((PlayDetail) o);
                    }

                    public void onDetailLoaded(PlayDetail detail) {
                        // The parsing flag admits only the first non-empty result, so repeated
                        // deliveries from one WebView page do not add the chapter twice. The flag
                        // stays set until a new load resets it.
                        if (!StringUtils.isEmpty(detail.getEpisodes()) && !parsing) {
                            parsing = true;
                            Logger.log("prefetchImage parseData into");
                            detailList.add(detail);
                            currentDetail = detail;
                            int page = 0;
                            try {
                                // The position is restored only when the history stored for
                                // animeLink points at this same chapter link. The stored page is
                                // 1-based and the opened chapter's page k sits at position k - 1,
                                // so a saved page 5 reopens at position 4. A missing or failing
                                // record leaves page 0.
                                ComicsReadHistory comicsReadHistory = GsonUtils.getDaoSession().getComicsReadHistoryDao().load(animeLink);
                                if (comicsReadHistory != null && comicsReadHistory.getDetailLink().equals(currentDetail.getPlayLink())) {
                                    page = comicsReadHistory.getPage() - 1;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Image preloading starts at the restored page, so pages before it are
                            // not preloaded.
                            initPages(currentDetail.getEpisodes().get(0), page);
                            adapter.replaceData(currentDetail.getEpisodes().get(0));
                            // 恢复位置
                            mRecyclerView.scrollToPosition(page);
                            appendNextChapterHint(currentDetail);
                            updatePageInfo(page);
                            showContentDelayed();
                            // Reports the opened chapter to the account service each time a
                            // chapter is accepted here.
                            reportEpisode(currentDetail.getNumber());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        showError();
                    }
                });
    }

    /**
     * Shows the top row's name and the current chapter's number. The first time a page numbered 1
     * reaches the top, it is marked read, history is sent and one prefetch slot is returned. The
     * next chapter is then requested unless a Glide preload is still running.
     */
    private void updatePageInfo(int position) {
        if (currentDetail == null) return;
        Episode episode = adapter.getItemOrNull(position);
        if (episode == null) return;
        tv_info.setText(episode.getName());
        tv_sub_title.setText(currentDetail.getNumber());

        if (episode.getNumber() != null && episode.getNumber() == 1 && !episode.isRead()) {
            episode.setRead(true);
            saveReadHistory();
            if (prefetchAttempts > 0) {
                prefetchAttempts--;
                if (prefetchTarget == null || prefetchTarget.getRequest() == null || prefetchTarget.getRequest().isComplete())
                    prefetchNextChapter();
            }
        }
    }

    /**
     * Index into pendingEpisodes of the next page image to preload. pendingEpisodes is the page
     * list of the chapter being preloaded.
     */
    int prefetchIndex = 0;
    List<Episode> pendingEpisodes;

    /**
     * Points the preload chain at a chapter's pages, starting from currentPage, and starts it. A
     * later call replaces the running list.
     */
    private void initPages(List<Episode> episodes, int currentPage) {
        this.prefetchIndex = currentPage;
        this.pendingEpisodes = episodes;
        prefetchNextImage();
    }

    /**
     * Handle of the latest Glide preload. Other methods clear it to cancel, or check its request
     * to see whether a preload is still running.
     */
    private Target prefetchTarget = null;

    /**
     * Preloads one page image at a time: each load that finishes or fails advances prefetchIndex
     * through prefetchListener and calls this again. The chain ends, and the next chapter is
     * requested, when the index passes the page list or the adapter row at that index has item
     * type 1.
     */
    private void prefetchNextImage() {
        if (prefetchIndex >= pendingEpisodes.size()) {
            Logger.log("prefetchImage finish = ", "" + pendingEpisodes.size());
            prefetchNextChapter();
        } else if (adapter != null && adapter.getItemOrNull(prefetchIndex) != null
                && adapter.getItemOrNull(prefetchIndex).getItemType() == 1) {
            Logger.log("prefetchImage finish = ", "" + pendingEpisodes.size());
            prefetchNextChapter();
        } else if (!isDestroyed() && !isFinishing()) {
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            if (StringUtils.isNotEmpty(adapter.getReferer())) {
                builder.addHeader("Referer", adapter.getReferer());
            }
            GlideUrl imageUrl = new GlideUrl(pendingEpisodes.get(prefetchIndex).getLink(), builder.build());
            RequestOptions requestOptions = new RequestOptions();
            // DiskCacheStrategy.DATA keeps the downloaded bytes on disk, so a later Glide load of
            // the same GlideUrl can read them from disk instead of the network.
            requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
            prefetchTarget = Glide.with(this)
                    .load(imageUrl)
                    .apply(requestOptions)
                    .listener(prefetchListener)
                    .preload();
        }
    }

    /**
     * Failure and success both move on to the next page, so one broken image does not stop the
     * chain. Returning false leaves Glide's own handling of the result unchanged.
     */
    RequestListener prefetchListener = new RequestListener<Drawable>() {

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            Logger.log("prefetchImage onRequestFailure", ((GlideUrl) model).toString());
            prefetchIndex += 1;
            prefetchNextImage();
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target target,
                                       DataSource dataSource, boolean isFirstResource) {
            Logger.log("prefetchImage onRequestSuccess", ((GlideUrl) model).toString());
            prefetchIndex += 1;
            prefetchNextImage();
            return false;
        }
    };
    /**
     * Created by updateViewMode the first time horizontal mode is chosen.
     */
    PageTurnHelper pageTurnHelper;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Where and when the last finger went down. dispatchTouchEvent compares these on release to
     * tell a tap from a swipe.
     */
    float touchDownX, touchDownY;
    long touchDownTime;

    /**
     * Sees every touch before the views do and then always passes it on. A release within 200 ms
     * and under 100 px of movement on both axes counts as a tap, sorted by screen third. Example:
     * with a height of 2000 px a third is 666, so a tap at y 1000 toggles the bars and a tap at y
     * 1500 scrolls down 2000 - 400 = 1600 px.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                touchDownX = event.getX();
                touchDownY = y;
                break;
            case MotionEvent.ACTION_UP:
                boolean quickClick = (System.currentTimeMillis() - touchDownTime <= 200);    // 快速点击
                boolean smallTranslateX = Math.abs(event.getX() - touchDownX) < 100;     // 没有明显的横向移动
                boolean smallTranslateY = Math.abs(y - touchDownY) < 100;// 没有明显的纵向移动
                // 快速点击 没有移动则看做是一次单击操作
                if (quickClick & smallTranslateX & smallTranslateY) {
                    // 上下滑动不触发
                    int part4Y = ScreenUtils.getScreenHeight() / 3;
                    if (y > part4Y && y < part4Y * 2) // 居中
                        toggleBars();
                    else if (y < part4Y) { // 上滚动
                        Point point = new Point();
                        getWindowManager().getDefaultDisplay().getSize(point);
                        // Scrolls back by four fifths of the display height, keeping a fifth of
                        // the previous screen visible.
                        mRecyclerView.smoothScrollBy(0, -point.y + point.y / 5);
                    } else if (y >= part4Y * 2) { // 下滚动
                        Point point = new Point();
                        getWindowManager().getDefaultDisplay().getSize(point);
                        mRecyclerView.smoothScrollBy(0, point.y - point.y / 5);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns at once if the top bar is already hidden. The top bar slides up and the bottom bar
     * slides down by their own heights over 300 ms, and the fullscreen flag is set again so the
     * status bar hides with them.
     */
    protected void hideBars() {
        if (!rl_top.isShown()) return;
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, -1.0F);
        translate.setDuration(300);
        TranslateAnimation translate1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 1.0F);
        translate1.setDuration(300);
        rl_top.startAnimation(translate);
        rl_top.setVisibility(View.INVISIBLE);
        rl_bottom.startAnimation(translate1);
        rl_bottom.setVisibility(View.INVISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Reverses hideBars. Both bars slide back in over 300 ms, and the fullscreen flag is cleared
     * so the status bar shows while the bars are up.
     */
    protected void showBars() {
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0F);
        translate.setDuration(300);
        TranslateAnimation translate1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0F);
        translate1.setDuration(300);
        rl_bottom.startAnimation(translate);
        rl_bottom.setVisibility(View.VISIBLE);
        rl_top.startAnimation(translate1);
        rl_top.setVisibility(View.VISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * rl_top's visibility is what decides the direction, so the two bars always move together.
     */
    protected void toggleBars() {
        if (rl_top.isShown())
            hideBars();
        else
            showBars();
    }

    @BindView(R.id.tv_view_mode)
    TextView tv_view_mode;
    @BindView(R.id.iv_view_mode)
    ImageView iv_view_mode;
    @BindView(R.id.ll_view_mode)
    LinearLayout ll_view_mode;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;
    @BindView(R.id.ll_status)
    LinearLayout ll_status;
    @BindView(R.id.fl_parent)
    FrameLayout fl_parent;
    @BindView(R.id.ll_previous)
    LinearLayout ll_previous;
    @BindView(R.id.ll_next)
    LinearLayout ll_next;

    /**
     * Hides the list behind the spinner and hint. ll_status loses its click listener, so taps do
     * nothing during loading. Returns early if the list view is not bound.
     */
    public void showLoadingState() {
        if (mRecyclerView == null)
            return;
        mRecyclerView.setVisibility(View.GONE);
        rotateloading.setVisibility(View.VISIBLE);
        tv_hint.setVisibility(View.VISIBLE);
        tv_hint.setText("加载中, 请稍后...");
        rotateloading.setStart(true);
        rotateloading.start();
        iv_fail.setVisibility(View.GONE);
        ll_status.setOnClickListener(null);
        ll_status.setVisibility(View.VISIBLE);
    }

    /**
     * Posted on the list with a 500 ms delay, so it runs after the data changes and
     * scrollToPosition queued just before it.
     */
    public void showContentDelayed() {
        if (mRecyclerView == null)
            return;
        mRecyclerView.postDelayed(() -> showContent(), 500);
    }

    private void showContent() {
        if (mRecyclerView == null)
            return;
        mRecyclerView.setVisibility(View.VISIBLE);
        rotateloading.stop(null);
        rotateloading.setVisibility(View.GONE);
        tv_hint.setVisibility(View.GONE);
        iv_fail.setVisibility(View.GONE);
        ll_status.setOnClickListener(null);
        ll_status.setVisibility(View.GONE);
    }

    /**
     * Posts showErrorState to the list's UI thread, since it is reached from observer error
     * callbacks.
     */
    public void showError() {
        if (mRecyclerView == null)
            return;
        mRecyclerView.post(() -> {
            showErrorState();
        });
    }

    /**
     * Keeps the list visible under the status overlay and turns ll_status into a retry button that
     * calls loadData again.
     */
    private void showErrorState() {
        if (mRecyclerView == null)
            return;
        ll_status.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        rotateloading.stop(null);
        rotateloading.setVisibility(View.GONE);
        tv_hint.setVisibility(View.VISIBLE);
        tv_hint.setText("加载失败, 可点击重试");
        iv_fail.setVisibility(View.VISIBLE);
        ll_status.setOnClickListener(this::onRetryClick);
    }

    private void onRetryClick(View view) {
        loadData();
    }


    /**
     * Sends the reading position whenever the activity leaves the screen. Exceptions are caught
     * and printed, so stopping never fails on it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            saveReadHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the chapter of the top row; a title or hint row yields no chapter and nothing is
     * sent. The request runs on the io scheduler, and neither its result nor its errors are
     * observed.
     */
    private void saveReadHistory() {
        PlayDetail detail = findDetail(currentPosition);
        if (detail == null) return;
        ApiClient.create(AccountService.class).addHistory(title, coverUrl, animeLink, detail.getNumber(), detail.getPlayLink()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Maps an adapter row to its chapter by page identity. Searching from the newest chapter back,
     * a chapter matches when its page with the row's number has the same image link. Example: a
     * row numbered 3 with link L matches the latest chapter whose third page has link L. Rows
     * without a number return null.
     */
    private PlayDetail findDetail(int currentPosition) {
        if (adapter == null) return null;
        Episode currentEpi = adapter.getItemOrNull(currentPosition);
        if (currentEpi == null || currentEpi.getNumber() == null) return null;
        for (int i = detailList.size() - 1; i >= 0; --i) {
            PlayDetail detail = detailList.get(i);
            List<Episode> episodes = detail.getEpisodes().get(0);
            if (episodes.size() >= currentEpi.getNumber()) {
                Episode sameEpi = episodes.get(currentEpi.getNumber() - 1);
                if (sameEpi != null && sameEpi.getNumber() != null && sameEpi.getLink().equals(currentEpi.getLink()))
                    return detailList.get(i);
            }
        }
        return null;
    }

    /**
     * The same search as findDetail, returning the index into detailList, or -1 when the row has
     * no number or no chapter matches.
     */
    private int findDetailIndex(int currentPosition) {
        if (adapter == null) return -1;
        Episode currentEpi = adapter.getItemOrNull(currentPosition);
        if (currentEpi == null || currentEpi.getNumber() == null) return -1;
        for (int i = detailList.size() - 1; i >= 0; --i) {
            PlayDetail detail = detailList.get(i);
            List<Episode> episodes = detail.getEpisodes().get(0);
            if (episodes.size() >= currentEpi.getNumber()) {
                Episode sameEpi = episodes.get(currentEpi.getNumber() - 1);
                if (sameEpi != null && sameEpi.getNumber() != null && sameEpi.getLink().equals(currentEpi.getLink()))
                    return i;
            }
        }
        return -1;
    }

    /**
     * Sends the chapter number together with link, the chapter URL that was loaded. The call is
     * bound to the activity's lifetime, and its response and errors are ignored.
     */
    public void reportEpisode(String episode) {
        ApiClient.create(AccountService.class).addHistory(title, coverUrl, animeLink, episode, link)
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        onResult((ApiResult) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    public void onResult(ApiResult apiResult) {
                    }
                });
    }

    /**
     * Handles a following chapter requested by prefetchNextChapter, whether it was fetched
     * directly or came from the WebView through handleHtml.
     */
    private void subscribePrefetch(Observable load) {
        load.compose(bindUntilDestroy())
                .retryWhen(new RetryWithDelay(1, 1))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        onDetailLoaded((PlayDetail) o);
                    }

                    public void onDetailLoaded(PlayDetail detail) {
                        // When link, the opened chapter's URL, is not special, the parsing flag is
                        // not checked. For special links the flag admits one result per WebView
                        // page load.
                        if (!StringUtils.isEmpty(detail.getEpisodes())
                                && (!isSpecialUrl(link) || !parsing)) {
                            parsing = true;
                            Logger.log("prefetchImage parsePrefetchData into");
                            // prefetching is cleared so another chapter can be requested. The new
                            // chapter's images are then preloaded from page 0, and the end of that
                            // chain requests the chapter after it.
                            prefetching = false;
                            prefetchDetail = detail;
                            detailList.add(prefetchDetail);
                            initPages(prefetchDetail.getEpisodes().get(0), 0);
                            // While no chapter is current yet (loading or error screen), the
                            // prefetched chapter becomes the current one and is shown directly
                            // instead of appended.
                            if (currentDetail == null) {
                                currentDetail = prefetchDetail;
                                prefetchDetail = null;
                                // 首先加载显示
                                adapter.replaceData(currentDetail.getEpisodes().get(0));
                                updatePageInfo(0);
                                showContentDelayed();
                            } else {
                                // With a chapter already open, the new one goes after the existing
                                // rows, replacing the loading hint.
                                appendPrefetchDetail(false);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // prefetching is reset so a later double tap or goNext can request the
                        // chapter again. The error screen appears only while the list is still
                        // hidden, so a failed prefetch does not cover pages already shown.
                        prefetching = false;
                        if (mRecyclerView.getVisibility() != View.VISIBLE)
                            showError();
                    }
                });
    }


    /**
     * prefetching is set from the moment a next chapter is requested until it is accepted or
     * fails. It blocks overlapping requests and tells handleHtml whether WebView output is a
     * prefetch.
     */
    private boolean prefetching = false;
    private int prefetchAttempts = 0;  // 1章节后最多预加载几章
    /**
     * Set when a parsed chapter is accepted and cleared when a new load starts, so a WebView page
     * that reports full progress several times is turned into a chapter once.
     */
    private boolean parsing = false;

    /**
     * Requests the chapter after the newest one loaded. Nothing happens when no chapter is open,
     * three requests are already counted, there is no next link, or a request is running. Special
     * links go to the hidden WebView, whose output reaches subscribePrefetch because prefetching
     * is set; others are fetched and parsed directly.
     */
    private void prefetchNextChapter() {
        if (currentDetail == null) return;
        if (prefetchAttempts >= 3)
            return;
        // 预加载下一章
        String nextLink = currentDetail.getComics().getNextLink();
        if (prefetchDetail != null) {
            nextLink = prefetchDetail.getComics().getNextLink();
        }

        if (StringUtils.isEmpty(nextLink)) return;
        if (prefetching) return;
        prefetchAttempts++;
        prefetching = true;
        if (isSpecialUrl(nextLink)) {
            loadUrl(nextLink, null);
        } else {
            // A lambda needs an effectively final variable, and nextLink is reassigned above, so
            // the link is copied here first.
            String prefetchLink = nextLink;
            subscribePrefetch(DocumentLoader.load(nextLink).flatMap(document -> parseNextDocument(prefetchLink, document)));
        }
    }

    /**
     * The parser is chosen by the prefetched chapter's own link rather than by link.
     */
    private static ObservableSource parseNextDocument(String link, Document document) throws Throwable {
        WebParse parse = WebParse.getInstance(link);
        return Observable.just(parse.playData(document));
    }

    /**
     * A link counts as special when it starts with any of the four configured prefixes; such links
     * are loaded in the WebView instead of being fetched directly.
     */
    private boolean isSpecialUrl(String link) {
        return link.startsWith(ApiConfig.skipPrefix) || link.startsWith(ApiConfig.hackPrefix)
                || link.startsWith(ApiConfig.payLinkPrefix) || link.startsWith(ApiConfig.comicsPrefix);
    }

    /* webview部分 */
    private void initAgentWeb(boolean blockedLoad) {
        if (agentWeb != null) {
            agentWeb.getWebCreator().getWebView().onResume();
            agentWeb.getWebCreator().getWebView().resumeTimers();
        } else {
            try {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
                agentWeb = AgentWeb.with(this)
                        .setAgentWebParent(fl_parent, params)
                        .closeIndicator()
                        .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                        .setAgentWebWebSettings(new AbsAgentWebSettings() {
                            @Override
                            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                                mAgentWeb = agentWeb;
                            }

                            @Override
                            public IAgentWebSettings toSetting(WebView view) {
                                IAgentWebSettings settings = super.toSetting(view);
                                WebSettings webSettings = settings.getWebSettings();
                                webSettings.setBlockNetworkImage(true);
                                return settings;
                            }
                        })
                        .setWebViewClient(new WebViewClient() {
                            @Override
                            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                // Pages with certificate errors are not loaded, so they produce no
                                // HTML and no chapter.
                                handler.cancel();
                            }

                            @Override
                            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                Logger.log(description + "-- error code " + errorCode + " of " + failingUrl);
                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                Logger.log("shouldOverrideUrlLoading:" + url);
                                // URLs starting with these two schemes return false, so the
                                // WebView itself handles them rather than the library's default
                                // client.
                                if (url.startsWith("intent")
                                        || url.startsWith("youku")
                                ) {
                                    return false;
                                }
                                return super.shouldOverrideUrlLoading(view, url);
                            }

                            @Nullable
                            @Override
                            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                                String url = request.getUrl().toString();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    Logger.log("shouldOverrideUrlLoading:" + url);
                                // Requests are only logged and then handed to the library's
                                // default handling unchanged.
                                WebResourceResponse webResourceResponse = super.shouldInterceptRequest(view, request);
                                return webResourceResponse;
                            }
                        })
                        .setWebChromeClient(new WebChromeClient() {

                            @Override
                            public void onProgressChanged(WebView view, int newProgress) {
                                super.onProgressChanged(view, newProgress);
                                // Runs once the page reports full progress and no result has been
                                // accepted since the load began. For a comicsPrefix animeLink, the
                                // script first posts ERROR_PAY when a paid-chapter marker exists,
                                // then posts the image list joined by commas, '#', the previous
                                // button link, '#' and the next link, taking the fourth button
                                // when there are at least four. Other pages post their whole HTML.
                                if (newProgress >= 100 && !parsing) {
                                    Logger.log("执行html js了，newProgress:" + newProgress);
                                    if (animeLink.startsWith(ApiConfig.comicsPrefix)) {
                                        evaluateJs("javascript: if(document.getElementsByClassName('win-pay-title').length>0){didi_control.getHtml('ERROR_PAY');};var btns = document.getElementsByClassName('view-bottom-bar-item');var prev = btns[0].href; var next = btns.length>=4?btns[3].href:btns[1].href; var data = newImgs.join() + '#' + prev + '#' + next; didi_control.getHtml(data);");
                                    } else {
                                        evaluateJs("javascript:window.didi_control.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                                    }
                                }
                            }
                        })
                        .addJavascriptInterface("didi_control", new JsInterface(this))
                        .createAgentWeb()
                        .ready()
                        .get();
            } catch (Exception e) {
                // A creation failure whose message mentions webview is treated as a broken system
                // WebView: the user is told to update it and the activity closes. Other failures
                // leave agentWeb null, so later WebView calls return early.
                e.printStackTrace();
                if (e.getMessage() != null && e.getMessage().contains("webview")) {
                    Toast.makeText(this, "系统WebView组件异常, 请到google play或其他市场搜索WebView进行更新!", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }

    }

    /**
     * From Lollipop the script runs through the library's JS entry with a callback that discards
     * the result; older versions load it as a javascript: URL. Data comes back only through what
     * the script itself posts.
     */
    private void evaluateJs(String js) {
        if (agentWeb == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            agentWeb.getJsAccessEntrace().callJs(js, (s) -> {
                ignoreHtml(s);
            });
        } else {
            agentWeb.getUrlLoader().loadUrl(js);
        }
    }

    /**
     * Empty receiver for evaluateJs callback results, which are not used.
     */
    private static void ignoreHtml(String s) {
    }

    /**
     * WebView methods must be called on the UI thread, so loading always goes through
     * runOnUiThread.
     */
    private void loadUrl(String url, String referer) {
        runOnUiThread(() -> {
            loadUrlInternal(url, referer);
        });

    }

    /**
     * Does nothing once the activity is closing. Ensures the WebView exists, then loads only a
     * non-empty URL that differs from the one shown; the same URL has to be reloaded, as loadData
     * does. The current load is stopped and parsing reset first, so the new page's full progress
     * runs the script. Both shown callers pass a null referer, so the plain load is used.
     */
    private void loadUrlInternal(String url, String referer) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        initAgentWeb(true);
        if (agentWeb != null && !StringUtils.isEmpty(url) && !url.equals(agentWeb.getWebCreator().getWebView().getUrl())) {
            this.pendingUrl = url;
            agentWeb.getUrlLoader().stopLoading();
            parsing = false;

            if (StringUtils.isEmpty(referer)) {
                agentWeb.getUrlLoader().loadUrl(url);
            } else {
                agentWeb.getUrlLoader().loadUrl(url, new HashMap<String, String>() {
                    {
                        put("Referer", referer);
                    }
                });
            }
        }
    }


    /**
     * Receives the text the page script posts and moves the work to the UI thread before the
     * WebView and list are touched.
     */
    @Override
    public void onHtml(String html) {
        Logger.log("获取到html内容了" + html);
        if (this.agentWeb == null) return;
        runOnUiThread(() -> {
            handleHtml(html);
        });

    }

    /**
     * ERROR_PAY stops here with a message and nothing is parsed. The WebView's current URL picks
     * the parser: comicsPrefix pages send the '#'-separated script output, others send whole HTML.
     * prefetching decides whether the result is opened as the current chapter or appended as a
     * prefetch.
     */
    private void handleHtml(String html) {
        if (html.equals("ERROR_PAY")) {
            ToastUtils.showError("遇到漫画人源付费章节,资源获取失败.请换源后阅读！");
            return;
        }
        if (this.agentWeb == null) return;
        String url = agentWeb.getWebCreator().getWebView().getUrl();
        Observable load;
        if (url.startsWith(ApiConfig.comicsPrefix)) {
            load = Observable.just(html).flatMap(res -> parseChapterData(url, res));
        } else {
            load = Observable.just(html).flatMap(res -> parseHtml(url, html, res));
        }
        if (prefetching) {
            subscribePrefetch(load);
        } else {
            subscribeEpisode(load);
        }
    }

    /**
     * Builds a chapter from the "images#prev#next" string. Text without two '#' separators throws
     * inside flatMap and reaches the subscriber's onError.
     */
    private static ObservableSource parseChapterData(String url, String html) throws Throwable {
        String[] datas = html.split("#");
        String strArray = datas[0];
        String prev = datas[1];
        String next = datas[2];

        String[] imgs = strArray.split(",");

        PlayDetail detailDTO = new PlayDetail();
        detailDTO.setPlayLink(url);

        List<Episode> tabs = new ArrayList<>();
        // The chapter number is the last run of digits in the first '-' part of the URL, after the
        // prefix and slashes are removed. Example: the prefix followed by "/m123-p2/" leaves
        // "m123-p2", then "m123", which gives 第123话.
        String chapterNum = url.replace(ApiConfig.comicsPrefix, "").replace("/", "").split("-")[0];

        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(chapterNum);
        while (m.find()) {
            detailDTO.setNumber("第" + m.group() + "话");
        }

        // Each image URL becomes a page row. With 20 images, the third is named "第123话 3/20", with
        // number 3 and total 20.
        for (int i = 0; i < imgs.length; i++) {
            Episode tab = new Episode();
            tab.setLink(imgs[i]);
            tab.setName(detailDTO.getNumber() + " " + (i + 1) + "/" + imgs.length);
            tab.setNumber(i + 1);
            tab.setTotal(imgs.length);
            tabs.add(tab);
        }
        detailDTO.setEpisode(tabs);

        // A navigation link is kept only if it is a pushHistory call and not an "-end" target. The
        // wrapper is stripped and the prefix added, so "javascript:pushHistory('m122-p1');"
        // becomes comicsPrefix + "m122-p1". Anything else becomes null, which goPrevious and
        // prefetchNextChapter treat as no chapter.
        if (prev.contains("pushH") && !prev.contains("-end"))
            prev = ApiConfig.comicsPrefix + prev.replace("javascript:pushHistory('", "").replace("');", "");
        else prev = null; // 第一话
        if (next.contains("pushH") && !next.contains("-end"))
            next = ApiConfig.comicsPrefix + next.replace("javascript:pushHistory('", "").replace("');", "");
        else next = null; // 最后一话
        detailDTO.setComics(new PlayDetail.ChapterLinks(prev, next));
        return Observable.just(detailDTO);
    }

    /**
     * Parses WebView HTML with Jsoup and the page parser chosen by the WebView's URL. A URL with
     * no matching parser throws, and the error reaches the subscriber's onError.
     */
    private static ObservableSource parseHtml(String link, String html, String res) throws Throwable {
        Document document = Jsoup.parse(html);
        WebParse parse = WebParse.getInstance(link);
        PlayDetail detailDTO = parse.playData(document);
        return Observable.just(detailDTO);
    }

    /**
     * The WebView is destroyed before the activity's own teardown, so its page and timers stop
     * along with the reader.
     */
    @Override
    protected void onDestroy() {
        if (this.agentWeb != null) {
            this.agentWeb.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
