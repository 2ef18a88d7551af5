/*
 * Shows one search rule's results in a swipe-to-refresh list, optionally next to a list of
 * sources, and turns a tap on a result into the matching follow-up action. A SearchPresenter built
 * with this view and both adapters does the fetching. The fragment forwards refresh, load-more and
 * keyword calls to it, and the presenter reports back through showLoading, hideLoading and
 * setSourceCount. A tapped result is kept in currentItem, which later async callbacks, dialogs and
 * ad listeners read and rewrite, so its link may change before the download dialog uses it.
 */
package video.zzjdev.info.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.privenix.core.base.BaseObserver;
import com.privenix.core.base.LazyFragment;
import com.privenix.core.http.remote.client.ApiClient;
import com.privenix.materialdialogs.DialogAction;
import com.privenix.materialdialogs.MaterialDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import video.zzjdev.info.R;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.http.api.remote.SearchApi;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.SearchRule;
import video.zzjdev.info.mvp.model.entity.SourceGroup;
import video.zzjdev.info.mvp.model.entity.acg.DetailResult;
import video.zzjdev.info.mvp.presenter.SearchPresenter;
import video.zzjdev.info.mvp.contract.IndexContract;
import video.zzjdev.info.ui.activity.ActorListActivity;
import video.zzjdev.info.ui.activity.SearchActivity;
import video.zzjdev.info.ui.activity.web.AgentWebActivity;
import video.zzjdev.info.ui.adapter.SearchAdapter;
import video.zzjdev.info.ui.adapter.SearchResourceAdapter;
import video.zzjdev.info.ui.view.LoadingDialog;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.AdManager;
import video.zzjdev.info.util.DocumentLoader;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.AgentWebHolder;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.account.SourceUtils;
import video.zzjdev.info.util.account.ThemeSettings;
import video.zzjdev.info.util.account.UserManager;

/**
 * Searching is lazy: the first search runs in lazyLoad, and searchKeyword and loadMoreSearch do
 * nothing until lazyLoaded is set.
 */
public class SearchFragment extends LazyFragment implements IndexContract.IndexView {

    /**
     * Keyword in use. A value set through setSearchKey or setKeywordAndSearch wins over the "key"
     * argument, which lazyLoad reads only while this is empty.
     */
    private String keyword;

    AgentWebHolder agentWebHolder;
    /**
     * Read from the "rule" argument in initData. Its type string ("MINE", "COMICS", "BANGUMI")
     * picks the click behaviour and the wording of the custom-column dialog.
     */
    SearchRule searchRule;

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rv_resource)
    RecyclerView rv_resource;

    @BindView(R.id.ll_parent)
    LinearLayout ll_parent;

    /**
     * Both adapters start with no data and are handed to the presenter at construction, so the
     * presenter fills the same instances that the lists display.
     */
    SearchResourceAdapter resourceAdapter = new SearchResourceAdapter(null);
    SearchAdapter searchAdapter = new SearchAdapter(null);
    /**
     * Built during field initialisation, before any view exists. The views are attached later in
     * initData and setSourceCount.
     */
    SearchPresenter searchPresenter = new SearchPresenter(this, searchAdapter, resourceAdapter);
    /**
     * All dialogs are built lazily on first use and then reused, so their texts and callbacks are
     * fixed at first build unless they are reset before show().
     */
    MaterialDialog downloadDialog = null;
    MaterialDialog copyDialog = null;
    MaterialDialog shareDialog = null;

    MaterialDialog netdiskVipDialog = null;
    MaterialDialog aliyunVipDialog = null;
    MaterialDialog customColumnDialog = null;

    /**
     * One loading dialog is shared by every network branch in onItemClick and by both reward-ad
     * flows, and each success or error callback dismisses it.
     */
    LoadingDialog loadingDialog = null;

    View headerView;
    /**
     * Adapter position of the last tapped result. The ad-unlock path sends it to the web screen
     * after the click handler has returned.
     */
    private int clickPosition = 0;
    /**
     * Shared between onItemClick, the parse helpers, the async observers and the dialogs. The
     * parse helpers rewrite its link, spare and extract code in place.
     */
    private SearchItem currentItem;
    /**
     * Source chosen by a long press, kept until the confirm button of the custom-column dialog
     * reads its domain.
     */
    private PagedResults selectedSource;
    boolean pendingSearch = false;
    boolean dataLoaded = false;
    boolean rewardGranted = false;


    /**
     * The rule is stored as a Serializable under "rule" and the keyword under "key". initData,
     * onItemClick and lazyLoad read them back with those exact keys.
     */
    public static SearchFragment newInstance(SearchRule rule, String searchKey) {
        SearchFragment fragment = new SearchFragment();

        Bundle args = new Bundle();
        args.putSerializable("rule",rule);
        args.putString("key",searchKey);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The two items act on currentItem's link when one is chosen, not when the dialog is built.
     * Whatever link the last resolution step stored is the one used.
     */
    private void showDownloadDialog() {
        if (downloadDialog == null) {
            downloadDialog = new MaterialDialog.Builder(getContext())
                    .items(new CharSequence[]{"第三方应用下载", "复制磁力链接"})
                    .itemsCallback(this::onDownloadOption)
                    .build();
        }
        downloadDialog.show();
    }

    private void onDownloadOption(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // which is the index in the items array: 0 hands the link to an external app with a hint
        // message, 1 copies it and confirms with a toast. Any other index does nothing.
        switch (which) {
            case 0:
                ActivityNavigator.openUrl(currentItem.getLink(), "请先安装磁力下载应用");
                break;
            case 1:
                ActivityNavigator.copyToClipboard(currentItem.getLink());
                ToastUtils.showSuccess("链接已复制");
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must run before the list is used. The header, load-more listener and adapter are all
        // attached before the presenter receives the rule.
        initRefreshColors();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Reads the argument without a null check, so the fragment must be created through
        // newInstance or given a "rule" argument in another way.
        searchRule = (SearchRule) getArguments().getSerializable("rule");
        if (searchRule.isAddSearchView()) {
            // 添加头部搜索栏
            headerView = getLayoutInflater().inflate(R.layout.header_search_image, null);
            // The header button opens the search screen with isComics set to true.
            headerView.findViewById(R.id.btn_search).setOnClickListener(this::onSearchButtonClick);
            searchAdapter.addHeaderView(headerView);
        }

        // Load-more calls reach the presenter through onLoadMore. The presenter decides when
        // loading ends, and onResourceItemClick also resets that state.
        searchAdapter.getLoadMoreModule().setEnableLoadMore(true);
        searchAdapter.getLoadMoreModule().setOnLoadMoreListener(this::onLoadMore);
        recyclerView.setAdapter(searchAdapter);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        searchAdapter.setOnItemClickListener(this::onItemClick);

        // The rule is set here and set again in lazyLoad, so the presenter has it whichever of the
        // two runs first.
        searchPresenter.setRule((SearchRule) getArguments().getSerializable("rule"));
    }

    private void onSearchButtonClick(View view) {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.putExtra("isComics", true);
        startActivity(intent);
    }

    private void onLoadMore() {
        if (searchPresenter == null) {
            return;
        }
        searchPresenter.loadMore();
    }


    private void onRefresh() {
        searchPresenter.refresh();
    }

    /**
     * Checks are tried in a fixed order and the first match wins: empty link, then the two status
     * markers, then the list or detail page prefix, then results with magnet info, then
     * rule-specific link types. For example, under a "BANGUMI" rule a cloud-drive link opens
     * directly in the web screen, because that check comes before the member-only cloud-drive
     * branch.
     */
    private void onItemClick(BaseQuickAdapter adapter, View itemView, int position) {
        SearchItem item = (SearchItem) adapter.getItem(position);
        if (item == null || StringUtils.isEmpty(item.getLink())) {
            return;
        }

        // A status containing either marker short-circuits everything below, so such items never
        // reach the download or detail paths.
        if (StringUtils.isNotEmpty(item.getStatus()) && item.getStatus().contains("DIDIFAIL")) {
            ActivityNavigator.openUrl(item.getLink(), "请到浏览器中打开下载：" + item.getStatus());
            return;
        }

        if (StringUtils.isNotEmpty(item.getStatus()) && item.getStatus().contains("VIP")) {
            ActivityNavigator.openVipPage((Context) getActivity());
            return;
        }

        SearchRule rule = (SearchRule) getArguments().getSerializable("rule");
        // Stored before any async work starts, because the observers and dialogs below read
        // currentItem and clickPosition, not the local variables.
        currentItem = item;
        this.clickPosition = position;
        // List or detail pages are fetched and parsed into a SourceGroup. The group is shown as a
        // bottom sheet, and the chosen entry's link replaces currentItem's link before the
        // download dialog opens.
        if (currentItem.getLink().startsWith(ApiConfig.listPagePrefix) || currentItem.getLink().startsWith(ApiConfig.detailPagePrefix)) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getContext());
            }
            loadingDialog.show();
            DocumentLoader.load(currentItem.getLink())
                    .flatMap(document -> parseSearchResults(document))
                    .compose(bindUntilDestroy())
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onNext(Object obj) {
                            onGroupLoaded((SourceGroup) obj);
                        }

                        public void onGroupLoaded(SourceGroup group) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            // An empty group still shows a sheet that has only its title.
                            QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(getContext())
                                    .setTitle(group.getTitle());
                            for (SourceGroup.SourceItem source : group.getItems()) {
                                // Each row carries its link as the tag, which comes back as the
                                // last argument of the click listener.
                                builder.addItem(source.getName(), source.getLink());
                            }
                            builder.setOnSheetItemClickListener((dialog, view, which, link) -> onGroupItemSelected(dialog, view, which, link))
                                    .build()
                                    .show();
                        }

                        private void onGroupItemSelected(QMUIBottomSheet dialog, View view, int which, String link) {
                            currentItem.setLink(link);
                            showDownloadDialog();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ToastUtils.showError("获取失败, 请稍后重试!");
                        }
                    });
        } else {
            // Magnet results either use their link directly or resolve it first, from an
            // attachment page or from the detail API when spare points at ApiConfig.ACG_URL.
            if (currentItem.getMagneticInfo() != null) {
                if (currentItem.getLink().startsWith(ApiConfig.attachPagePrefix)) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getContext());
                    }
                    loadingDialog.show();
                    DocumentLoader.load(currentItem.getLink())
                            .flatMap(document -> parseAttachmentLink(document))
                            .compose(bindUntilDestroy())
                            .subscribe(new BaseObserver() {
                                @Override
                                public void onNext(Object s) {
                                    onLinkResolved((String) s);
                                }

                                public void onLinkResolved(String link) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    currentItem.setLink(link);
                                    showDownloadDialog();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    ToastUtils.showError("获取失败, 请稍后重试!");
                                }
                            });
                } else if (StringUtils.isNotEmpty(currentItem.getSpare()) && currentItem.getSpare().startsWith(ApiConfig.ACG_URL)) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getContext());
                    }

                    loadingDialog.show();
                    // The detail request sends the item link and its magnet info's completeCount
                    // to the detail endpoint, then maps the response to its first magnet link.
                    ApiClient.create(SearchApi.class)
                            .create(ApiConfig.ACG_URL + "/api/acg/detail", currentItem.getLink(), currentItem.getMagneticInfo().getCompleteCount())
                            .map(detailResult -> extractMagnetLink(detailResult))
                            .compose(bindUntilDestroy())
                            .subscribe(new BaseObserver() {
                                @Override
                                public void onNext(Object s) {
                                    onLinkResolved((String) s);
                                }

                                public void onLinkResolved(String link) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    currentItem.setLink(link);
                                    showDownloadDialog();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    ToastUtils.showError("获取失败, 请稍后重试!");
                                }
                            });
                } else {
                    // No resolution is needed here, so the existing link goes straight to the
                    // download dialog.
                    showDownloadDialog();
                }
            } else {
                // Non-members are stopped only when a rule is present and its type is "COMICS".
                // With a null rule every rule-specific branch below is skipped and the item falls
                // through to the detail or actor screen.
                if (rule != null && rule.getType().equals("COMICS") && !UserManager.isVip()) {
                    ToastUtils.showInfo("漫画是会员功能，请激活会员后使用~");
                    ActivityNavigator.openVipPage(getContext());
                    return;
                }
                if (rule != null && (item.getLink().startsWith(ApiConfig.webPagePrefix) || rule.getType().equals("BANGUMI"))) {
                    Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                    intent.putExtra("url", item.getLink());
                    intent.putExtra("title", item.getTitle());
                    startActivity(intent);
                } else if (rule != null && (item.getLink().startsWith("https://www.aliyun") || item.getLink().startsWith("https://aliyundrive") || item.getLink().startsWith("https://pan.quark.cn"))) {
                    // 阿里云盘 / 夸克网盘
                    if (!UserManager.isVip()) {
                        // 会员功能
                        showAliyunVipDialog();
                    } else {
                        // The access record is sent without waiting for its result, so the web
                        // screen opens at once.
                        recordAccess(item.getLink());
                        Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                        intent.putExtra("url", item.getLink());
                        intent.putExtra("title", item.getTitle());
                        startActivity(intent);
                    }
                } else if (rule != null && item.getLink().startsWith(ApiConfig.netdiskBaseUrl)) {
                    if (!UserManager.isVip()) {
                        // 会员功能
                        showNetdiskVipDialog();
                    } else {
                        // Unlike the other web branches, this one opens the netdisk search page
                        // built from the current keyword, not the item's own link, and sends the
                        // tapped position with it.
                        recordAccess(item.getLink());
                        ToastUtils.showInfoSafely("提取码: " + item.getExtractCode() + " 已复制");
                        ActivityNavigator.copyToClipboard(item.getExtractCode());
                        Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                        intent.putExtra("url", ApiConfig.netdiskBaseUrl + "/s/1/" + keyword);
                        intent.putExtra("clickPosition", position);
                        intent.putExtra("title", item.getTitle());
                        startActivity(intent);
                    }
                } else if (rule != null && SourceUtils.isSpecialSource(item.getLink())) {
                    // 需要解析跳转
                    if (!UserManager.isVip()) {
                        // 会员功能
                        showNetdiskVipDialog();
                    } else {
                        // The page is fetched and parseRedirectLink rewrites currentItem's link,
                        // spare and extract code. item is the same object as currentItem, so the
                        // reads of item below see the rewritten values.
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(getContext());
                        }

                        loadingDialog.show();
                        DocumentLoader.load(currentItem.getLink())
                                .flatMap(document -> parseRedirectLink(document))
                                .compose(bindUntilDestroy())
                                .subscribe(new BaseObserver() {
                                    @Override
                                    public void onNext(Object s) {
                                        // The emitted value itself is not used. onLinkResolved
                                        // reads everything from the item.
                                        onLinkResolved((String) s);
                                    }

                                    public void onLinkResolved(String link) {
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }

                                        recordAccess(item.getLink());

                                        // The code is copied only when the page, or the item
                                        // before it, supplied one. A result without an extract
                                        // code opens the page without a toast.
                                        if (StringUtils.isNotEmpty(item.getExtractCode())) {
                                            ToastUtils.showInfoSafely("提取码: " + item.getExtractCode() + " 已复制");
                                            ActivityNavigator.copyToClipboard(item.getExtractCode());
                                        }
                                        Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                                        intent.putExtra("url", item.getLink());
                                        // spare holds the original link only when
                                        // parseRedirectLink fell back to the "/cv/" form. In the
                                        // other case it keeps whatever the item carried before.
                                        intent.putExtra("Referer", item.getSpare());
                                        intent.putExtra("title", item.getTitle());
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        ToastUtils.showError("获取失败, 请稍后重试!");
                                    }
                                });

                    }
                } else {
                    // Links that contain both the site marker and a /cast/ or /staff/ path open
                    // the people list. Every other link opens the generic detail screen with the
                    // item's detail JSON.
                    if (item.getLink().contains("dilidili") && (item.getLink().contains("/cast/") || item.getLink().contains("/staff/"))) {
                        Intent intent = new Intent(getContext(), ActorListActivity.class);
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("link", item.getLink());
                        intent.putExtra("cover", item.getCover());
                        intent.putExtra("desc", item.getDescription());
                        startActivity(intent);
                    } else {
                        ActivityNavigator.openDetail(getActivity(), item.getTitle(), item.getLink(), item.getDetailInfoJson());
                    }
                }
            }
        }
    }

    /**
     * The parsed group is wrapped in Observable.just so it fits the flatMap chain. The group title
     * comes from currentItem.
     */
    private ObservableSource parseSearchResults(Document doc) throws Throwable {
        SourceGroup group = new SourceGroup();
        group.setTitle(currentItem.getTitle());
        List<SourceGroup.SourceItem> items = new ArrayList<>();
        // List pages put each source in a bordered div and take its first anchor. Other pages take
        // every anchor with the given class. No matches gives an empty item list.
        if (currentItem.getLink().startsWith(ApiConfig.listPagePrefix)) {
            for (Element result : doc.select("div.border-bottom")) {
                Element itemElement = result.selectFirst("a");
                items.add(new SourceGroup.SourceItem(itemElement.attr("href"), itemElement.text()));
            }
        } else {
            // 其他
            for (Element result : doc.select("a.baf6e960dd")) {
                items.add(new SourceGroup.SourceItem(result.attr("href"), result.text()));
            }
        }

        group.setItems(items);
        return Observable.just(group);
    }

    /**
     * Returns the href of the first anchor inside the first attachlist element as a one-element
     * stream.
     */
    private static ObservableSource parseAttachmentLink(Document doc) throws Throwable {
        String attachList = doc.selectFirst("ul.attachlist").selectFirst("a").attr("href");
        return Observable.just(attachList);
    }

    /**
     * Only the first magnet link field of the detail data is used.
     */
    private static String extractMagnetLink(DetailResult detailResult) throws Throwable {
        String link = detailResult.getData().getMagnetLink1();
        return link;
    }

    /**
     * First takes the extract code from the first van-cell whose title contains the password
     * label. It then searches the first script containing "new Vue" for a window.open(" call.
     */
    private ObservableSource parseRedirectLink(Document doc) throws Throwable {

        for (Element e : doc.select("van-cell")) {
            if (e.attr("title").contains("密码")) {
                currentItem.setExtractCode(e.text());
                break;
            }
        }

        // Stays empty when no script matches, so indexOf returns -1 and the fallback branch runs.
        String href = "";
        for (Element e : doc.select("script")) {
            if (e.data().contains("new Vue")) {
                href = e.data();
                break;
            }
        }
        // If no window.open call is found, the link is rewritten from "/s/" to "/cv/" and the
        // original is kept in spare. For example, .../s/abc becomes .../cv/abc with spare
        // .../s/abc. String.replace changes every occurrence.
        int hrefIndex = href.indexOf("window.open(\"");
        if (hrefIndex == -1) {
            currentItem.setSpare(currentItem.getLink());
            currentItem.setLink(currentItem.getLink().replace("/s/", "/cv/"));
        } else {
            int endIndex = href.indexOf("\",", hrefIndex);
            String link = href.substring(hrefIndex + 13, endIndex);
            // Only absolute http(s) targets are used as they stand. A relative target goes to the
            // same "/cv/" fallback as a missing one.
            if (link.startsWith("http")) {
                currentItem.setLink(link);
            } else {
                currentItem.setSpare(currentItem.getLink());
                currentItem.setLink(currentItem.getLink().replace("/s/", "/cv/"));
            }
        }

        // The caller ignores this value. The results travel through currentItem's fields.
        return Observable.just("123");
    }

    private void recordAccess(String downUrl) {
        // The request runs on the IO scheduler and its result is delivered on the main thread.
        // Both success and error are ignored, so this never affects navigation.
        ApiClient.create(AccountService.class)
                .recordAccess(downUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object result) {
                        onResult((ApiResult) result);
                    }

                    public void onResult(ApiResult result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Override
    public void showLoading() {
        // The presenter may call this while the views are not bound, and the null check keeps
        // those calls from failing. The same applies to hideLoading.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void initRefreshColors() {
        if (refreshLayout == null) {
            return;
        }
        // Colours come from the current theme setting, so they are applied once when initData
        // runs.
        refreshLayout.setColorSchemeResources(ThemeSettings.getThemeColorRes());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void lazyLoad() {
        // The rule is set again so the presenter has it even if lazyLoad runs first.
        searchPresenter.setRule((SearchRule) getArguments().getSerializable("rule"));
        // A keyword already set through setSearchKey takes precedence over the one passed to
        // newInstance.
        if (StringUtils.isEmpty(keyword)) {
            keyword = getArguments().getString("key");
        }
        // Runs the search even when both sources of the keyword are empty. The presenter gets
        // whatever value results.
        searchPresenter.search(keyword);
    }

    /**
     * Only stores the keyword. Nothing is searched until lazyLoad, searchKeyword or
     * setKeywordAndSearch runs.
     */
    public void setSearchKey(String keyword) {
        this.keyword = keyword;

    }


    /**
     * Before the first lazy load this does nothing, and lazyLoad later searches the stored keyword
     * itself.
     */
    public void searchKeyword() {
        if (lazyLoaded) {
            if (searchPresenter != null) searchPresenter.search(keyword);
        }
    }

    /**
     * Passes the keyword to the presenter without starting a search.
     */
    public void loadMoreSearch() {
        if (lazyLoaded) {
            if (searchPresenter != null) searchPresenter.setKeyword(keyword);
        }
    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * Clears pendingSearch, stores the keyword and searches it at once, but only once the fragment
     * has lazy-loaded.
     */
    public void setKeywordAndSearch(String keyword) {
        pendingSearch = false;
        this.keyword = keyword;
        searchKeyword();
    }

    @Override
    public void setSourceCount(int count) {
        if (rv_resource == null) {
            return;
        }

        // With zero or one source the source list is hidden and the results take the full width.
        // For example, count 1 hides the list and count 3 shows it.
        if (count <= 1) {
            rv_resource.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            recyclerView.setLayoutParams(params);
        } else {
            rv_resource.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            // A width of 0 leaves the size to the parent LinearLayout's weight handling, so the
            // result list shares the row with the visible source list.
            params.width = 0;
            recyclerView.setLayoutParams(params);
            // The layout manager, adapter and listeners are set again on every call with more than
            // one source. Setting them again replaces the previous ones.
            rv_resource.setLayoutManager(new LinearLayoutManager(getActivity()));
            rv_resource.setAdapter(resourceAdapter);
            resourceAdapter.setOnItemClickListener(this::onResourceItemClick);
            resourceAdapter.setOnItemLongClickListener(this::onResourceItemLongClick);
        }
    }

    /**
     * Switches the main list to the tapped source's cached page of results. Load-more is then
     * marked complete or ended from that source's hasMore, so paging continues from where that
     * source stopped.
     */
    private void onResourceItemClick(BaseQuickAdapter adapter, View view, int position) {
        PagedResults<SearchItem> results = (PagedResults) resourceAdapter.getItem(position);
        if (results == null) {
            return;
        }

        recyclerView.scrollToPosition(0);
        searchAdapter.setPagedResults(results);
        resourceAdapter.setCurrentResults(results);
        // Redraws every row so the marker for the current source moves to the tapped entry.
        resourceAdapter.notifyDataSetChanged();
        if (results.hasMore()) {
            searchAdapter.getLoadMoreModule().loadMoreComplete();
        } else {
            searchAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    /**
     * The confirm label is fixed at first build from the rule type, while the message is rebuilt
     * on each long press with the pressed source's name. The method returns false in every case.
     */
    private boolean onResourceItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        PagedResults results = (PagedResults) resourceAdapter.getItem(position);
        if (results == null) {
            return false;
        }
        selectedSource = results;
        if (customColumnDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            String title = searchRule.getType().equals("MINE") ? "移除" : "添加";
            customColumnDialog = builder
                    .positiveText(title)
                    .onPositive(this::onSourceConfirm)
                    .negativeText("取消")
                    .build();
        }
        if (searchRule.getType().equals("MINE")) {
            customColumnDialog.setContent("是否要将【" + SourceUtils.getSourceName(results.getRequestLink()) + "】源从自定义栏中移除");
        } else {
            customColumnDialog.setContent("是否要将【" + SourceUtils.getSourceName(results.getRequestLink()) + "】源添加到自定义栏");
        }
        customColumnDialog.show();
        return false;
    }

    /**
     * Requires a logged-in user. Under a "MINE" rule the source's domain is removed from the
     * custom column, and under any other rule it is added.
     */
    private void onSourceConfirm(MaterialDialog dialog, DialogAction which) {
        if (!UserManager.isLoggedIn()) {
            ToastUtils.showError("请先登录!");
            return;
        }
        if (searchRule.getType().equals("MINE")) {
            searchPresenter.removeKeyword(selectedSource.getDomain());
        } else {
            searchPresenter.addKeyword(selectedSource.getDomain());
        }
    }

    /**
     * Built once and reused. The positive action opens the membership screen, and the negative
     * action runs a reward ad.
     */
    private void showNetdiskVipDialog() {
        // Tapping outside does not close it. Only the three buttons do, and the neutral button has
        // no callback.
        if (netdiskVipDialog == null) {
            netdiskVipDialog = new MaterialDialog.Builder(getContext())
                    .title("提示")
                    .content("网盘下载功能目前为会员专属，您可以捐赠解锁会员后使用。也可以点击下方按钮观看视频后打开")
                    .positiveText("捐赠")
                    .negativeText("观看视频")
                    .neutralText("取消")
                    .onPositive(this::onNetdiskVipPurchase)
                    .canceledOnTouchOutside(false)
                    .onNegative(this::onNetdiskWatchAd)
                    .build();
        }
        netdiskVipDialog.show();
    }

    private void onNetdiskVipPurchase(MaterialDialog dialog, DialogAction which) {
        ActivityNavigator.openVipPage(getContext());
    }

    private void onNetdiskWatchAd(MaterialDialog materialDialog, DialogAction dialogAction) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        // Reset before each ad so that a reward from an earlier ad cannot unlock this one. The two
        // ad flows share this flag.
        rewardGranted = false;
        AdManager.showRewardVideo((AppCompatActivity) getActivity(), "YOUR_REWARD_VIDEO_POS_ID", loadingDialog, new AdManager.AdListener() {
            @Override
            public void onRewarded() {
                rewardGranted = true;
            }

            @Override
            public void onVideoClosed() {
                // Acts only when the video is closed after a reward was granted. It then does the
                // same as the member path: it copies the extract code and opens the netdisk search
                // page for the keyword.
                if (!rewardGranted) return;
                ToastUtils.showInfoSafely("提取码: " + currentItem.getExtractCode() + " 已复制");
                ActivityNavigator.copyToClipboard(currentItem.getExtractCode());
                Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                intent.putExtra("url", ApiConfig.netdiskBaseUrl + "/s/1/" + keyword);
                // Uses the stored clickPosition and currentItem, because this callback runs after
                // onItemClick has returned.
                intent.putExtra("clickPosition", clickPosition);
                intent.putExtra("title", currentItem.getTitle());
                startActivity(intent);
            }
        }, null);
    }

    /**
     * Same layout as the netdisk dialog. The watch-ad button opens the tapped item's own link
     * instead of the keyword search page.
     */
    private void showAliyunVipDialog() {
        if (aliyunVipDialog == null) {
            aliyunVipDialog = new MaterialDialog.Builder(getContext())
                    .title("提示")
                    .content("阿里云浏览功能目前为会员专属，您可以捐赠解锁会员后使用。也可以点击下方按钮观看视频后打开")
                    .positiveText("捐赠")
                    .negativeText("观看视频")
                    .neutralText("取消")
                    .onPositive(this::onAliyunVipPurchase)
                    .canceledOnTouchOutside(false)
                    .onNegative(this::onAliyunWatchAd)
                    .build();
        }
        aliyunVipDialog.show();
    }

    private void onAliyunVipPurchase(MaterialDialog dialog, DialogAction which) {
        ActivityNavigator.openVipPage(getContext());
    }

    private void onAliyunWatchAd(MaterialDialog materialDialog, DialogAction dialogAction) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        // Same reset-then-check pattern as the netdisk flow: the web screen opens only if a reward
        // arrived before the video was closed.
        rewardGranted = false;
        AdManager.showRewardVideo((AppCompatActivity) getActivity(), "YOUR_REWARD_VIDEO_POS_ID", loadingDialog, new AdManager.AdListener() {
            @Override
            public void onRewarded() {
                rewardGranted = true;
            }

            @Override
            public void onVideoClosed() {
                if (!rewardGranted) return;
                Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                intent.putExtra("url", currentItem.getLink());
                intent.putExtra("title", currentItem.getTitle());
                startActivity(intent);
            }
        }, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The holder is cleared only when one has been set.
        if (agentWebHolder != null) {
            agentWebHolder.clear();
        }
    }
}
