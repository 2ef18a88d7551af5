/*
 * Builds a listing request path from the selected category and filters, fetches it through
 * CategoryApi, and pages the results into an AnimeListAdapter. setCategory clears every filter and
 * pushes that category's option lists to the view. The setters turn any "全部" label into null,
 * meaning no filter. loadCategoryPage cancels the previous request and builds the path with one of
 * four schemes. It then uses a cached response when it is fresh enough, and otherwise loads
 * remotely through VideoListModel and writes fresh results back to the cache. The zero-based page
 * counter is shared across calls: it rises after every delivered batch and resetPage sets it back
 * to 0. A page-0 result replaces the adapter data, and later pages are appended to it.
 */
package video.zzjdev.info.mvp.presenter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privenix.core.http.remote.client.ApiClient;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.concurrent.TimeUnit;

import video.zzjdev.info.R;
import video.zzjdev.info.http.api.remote.CategoryApi;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.contract.TagContract;
import video.info.mvp.model.VideoListModel;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.mvp.model.entity.AnimeListResponse;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.ui.adapter.AnimeListAdapter;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.StringUtils;

public class CategoryPresenter extends BasePresenter<TagContract.TagView> {
    /**
     * The five filter fields hold a null value or a label, where null means no constraint in that
     * dimension; setCategory clears them all.
     */
    private String category;
    private String type;
    private String year;
    private String month;
    private String area;

    /**
     * Created on the first qualifying page 0 and then reused with new text; it is detached at the
     * start of every load.
     */
    TextView footerView = null;

    VideoListModel model = new VideoListModel();
    AnimeListAdapter adapter;

    /**
     * The in-flight request; loadCategoryPage disposes it before starting another, so only the
     * latest request delivers results.
     */
    private BaseObserver<PagedResults<AnimeItem>> subscription = null;

    /**
     * Zero-based index of the next page to fetch. Most URL schemes send page+1, and the "嘀哩哩"/"默认"
     * fragment sends the raw value.
     */
    private int page = 0;
    /**
     * The last path built by loadCategoryPage; fetchRemote and cacheResults read it afterwards
     * instead of receiving it as an argument.
     */
    String url = "";
    boolean loadingMore = false;

    public CategoryPresenter(TagContract.TagView view, AnimeListAdapter adapter) {
        super(view);
        this.adapter = adapter;
    }

    public void loadTypes() {
        view.showTypes(model.getTypes());
    }

    /**
     * Clearing the four sub-filters stops choices made under the previous category from leaking
     * into the new category's URL; the years list feeds showTopTags and the months list feeds
     * showNewTags.
     */
    public void setCategory(String _category) {
        category = _category;
        type = null;
        area = null;
        year = null;
        month = null;
        view.showSubTypes(model.getSubTypes(category));
        view.showRegions(model.getRegions(category));
        view.showTopTags(model.getYears(category));
        view.showNewTags(model.getMonths(category));
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public void resetPage() {
        page = 0;
    }

    public void setArea(String area) {
        // The argument must be non-null, because contains is called on it; any label containing
        // "全部" clears the filter.
        this.area = area.contains("全部") ? null : area;
    }

    public void setType(String type) {
        this.type = type.contains("全部") ? null : type;
    }

    public void setYear(String year) {
        // Short labels are widened to a full year, e.g. "23" becomes "2023"; labels containing
        // "以前" are kept as they are and handled in loadCategoryPage.
        if (year.contains("全部"))
            year = null;
        else if (year.length() <= 2)
            year = "20" + year;

        this.year = year;
    }

    public void setMonth(String month) {
        this.month = month.contains("全部") ? null : month;
    }

    // Maps the sub-type's position in the "嘀咪" list to the site's class code
    private String getClassCode(String word) {
        // An empty or null sub-type maps to "0".
        if (StringUtils.isEmpty(word))
            return "0";

        // This label is passed through unchanged instead of being looked up.
        if (word.equals("BD无修"))
            return word;

        // The lookup always uses the "嘀咪" sub-type list, whatever the current category; index 0
        // and a missing word (-1) both fall through to "0".
        int index = model.getSubTypes("嘀咪").indexOf(word);

        switch (index) {
            case 1: return "71";
            case 2: return "72";
            case 3: return "73";
            case 4: return "74";
            case 5: return "75";
            case 6: return "76";
            case 7: return "78";
            case 8: return "80";
            case 9: return "82";
            case 10: return "84";
            case 11: return "81";
            case 12: return "85";
            case 13: return "86";
            case 14: return "88";
            case 15: return "89";
            case 16: return "90";
            case 17: return "91";
            case 18: return "94";
            case 19: return "95";
            case 20: return "101";
            case 21: return "102";
            case 22: return "103";
            case 23: return "105";
            case 24: return "107";
            case 25: return "108";
            case 26: return "109";
        }
        return "0";
    }

    public void loadCategoryPage() {
        // Disposing first prevents a slower earlier request from overwriting results for the new
        // filters.
        if (subscription != null && !subscription.isDisposed())
            subscription.dispose();

        url = "";
        if("樱花".equals(category)) {
            // Placeholders are replaced by the chosen filters or removed
            url = "/w/1/area/&area/class/&type/page/" + (page+1) + "/year/&year.html";
            // Example: type "X" with no year or area turns
            // "/w/1/area/&area/class/&type/page/1/year/&year.html" into
            // "/w/1/class/X/page/1.html".
            if (StringUtils.isNotEmpty(type))
                url = url.replace("&type", type);
            else
                url = url.replace("/class/&type", "");

            if (StringUtils.isNotEmpty(year)) {
                // Any year label containing "以前" is sent as 2000.
                if(year.contains("以前"))
                    url = url.replace("&year", "2000");
                else
                    url = url.replace("&year", year);
            } else
                url = url.replace("/year/&year", "");

            if (StringUtils.isNotEmpty(area))
                url = url.replace("&area", area);
            else
                url = url.replace("/area/&area", "");
        } else if("嘀哩哩".equals(category) || "默认".equals(category)) {
            // With no filters on page 0, this gives
            // "all-all-all-all-all-time-1-all-#season=all&region=all&label=all&year=all&page=0&size=20".
            // The path uses page+1, but the fragment uses the zero-based page.
            url = "all-";

            if (StringUtils.isEmpty(year))
                url = url + "all" + "-";
            else
                url = url + year + "-";

            url = url + "all-";

            if (StringUtils.isEmpty(type))
                url = url + "all" + "-";
            else
                url = url + type + "-";

            url = url + "all-time";

            url = url + "-" + (page+1);

            if (StringUtils.isEmpty(area))
                url = url + "-" + "all" + "-";
            else
                url = url + "-" + area + "-";

            // A month adds one more path segment with "月" stripped, e.g. month "4月" on page 0
            // gives
            // "all-all-all-all-all-time-1-all-4-all#season=4&region=all&label=all&year=all&page=0&size=20".
            if(StringUtils.isNotEmpty(month))
                url = url + month.replace("月", "") + "-all";

            url = url + "#season=";

            if (StringUtils.isEmpty(month))
                url = url + "all";
            else
                url = url + month.replace("月", "");

            url = url + "&region=";
            if (StringUtils.isEmpty(area))
                url = url + "all";
            else
                url = url + area;

            url = url + "&label=";
            if (StringUtils.isEmpty(type))
                url = url + "all";
            else
                url = url + type;

            url = url + "&year=";
            if (StringUtils.isEmpty(year))
                url = url + "all";
            else
                url = url + year.replace("月", "");

            url = url + "&page=" + page + "&size=20";
        } else if("嘀咪".equals(category)) {
            // With no filters on page 0 this scheme yields
            // "/getsortdata_all_z.php?action=acg&year=0&area=all&class=0&page=1"; year "更早" is
            // sent as 2020.
            url = "/getsortdata_all_z.php?action=acg&year=";
            if(StringUtils.isEmpty(year) || year.equals("全部")) {
                url = url + "0";
            } else if(year.equals("更早")) {
                url = url + "2020";
            } else {
                url = url + year;
            }

            url = url + "&area=";
            if(StringUtils.isEmpty(area) || area.equals("全部")) {
                url = url + "all";
            } else if(area.equals("日本")) {
                url = url + "japan";
            } else if(area.equals("国产")) {
                url = url + "china";
            } else if(area.equals("英国")) {
                url = url + "england";
            } else if(area.equals("美国")) {
                url = url + "american";
            } else if(area.equals("韩国")) {
                url = url + "korea";
            }

            url = url + "&class=" + getClassCode(type);
            url = url + "&page=" + (page+1);
        } else {
            // Example: area "日本" with year "2020" on page 0 gives
            // "/vod/show/id/6/year/2020/page/1.html"; a year containing "以前" becomes
            // "/year/2000-1980".
            url = "/vod/show";
            if (StringUtils.isNotEmpty(area)) {
                if (area.equals("日本"))
                    url += "/id/6";
                else if (area.equals("国产"))
                    url += "/id/7";
                else if (area.equals("欧美"))
                    url += "/id/8";
                else if (area.equals("动漫电影"))
                    url += "/id/2";
            }

            if (StringUtils.isNotEmpty(type))
                url += "/class/" + type;

            if (StringUtils.isNotEmpty(year)) {
                if(year.contains("以前"))
                    url += "/year/2000-1980";
                else
                    url += "/year/" + year;
            }

            url += "/page/" + (page + 1) + ".html";
        }

        loadingMore = false;
        // The footer is removed before each load and is added again only if the new first page
        // qualifies, so it cannot sit above appended pages.
        if (footerView != null) {
            adapter.removeFooterView(footerView);
        }
        // Only the first page shows the full loading state; later pages rely on the adapter's
        // load-more module.
        if(page == 0)
            view.showLoading();

        // A successful response goes to handleResponse, which decides between cached and remote
        // data. Any failure, including the 4-second timeout and errors raised inside
        // handleResponse, goes to handleError, which falls back to a direct remote load.
        subscription = ApiClient.create(CategoryApi.class)
                .getCategory(url)
                .timeout(4, TimeUnit.SECONDS)
                .flatMap(this::handleResponse)
                .onErrorResumeNext(this::handleError)
                .compose(createTransformer())
                .subscribeWith(new BaseObserver<PagedResults<AnimeItem>>() {
                    @Override
                    public void onNext(PagedResults<AnimeItem> data) {
                        handleResults(data);
                    }

                    public void handleResults(PagedResults<AnimeItem> results) {
                        // Results that arrive after the view is gone are dropped.
                        if (view == null) return;

                        if (page == 0) {
                            view.hideLoading();
                            adapter.setNewData(results.getResults());
                            // A page value of -1 suppresses the "nothing here" toast for an empty
                            // first page.
                            if (StringUtils.isEmpty(results.getResults()) && results.getPage() != -1)
                                ToastUtils.showInfo("什么都没有, 换个分类看看吧!");

                            if(!results.hasMore()) {
                                adapter.getLoadMoreModule().loadMoreEnd();
                            }

                            // The footer is added only when the first page has exactly 39 items
                            // and no footer is attached; its text depends on whether type equals
                            // "后宫".
                            if (results.getResults().size() == 39 && adapter.getFooterLayoutCount() == 0) {
                                String text = "点击查看剩余300+后宫动漫";
                                if (footerView == null) {
                                    footerView = new TextView(view.getActivity2());
                                    footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    footerView.setText(type.equals("后宫") ? text : "点击查看剩余300+无修动漫");
                                    footerView.setTextColor(ColorUtil.getColor(R.color.text_hint));
                                    footerView.setGravity(Gravity.CENTER);
                                    footerView.setPadding(0, DisplayUtils.dp(10), 0, DisplayUtils.dp(10));
                                    footerView.setOnClickListener(this::onFooterClick);
                                } else {
                                    footerView.setText(type.equals("后宫") ? text : "点击查看剩余300+无修动漫");
                                }
                                adapter.addFooterView(footerView);
                            }
                        } else {
                            // Later pages are appended, and the load-more module is told either to
                            // stop or to allow another load.
                            adapter.addData(results.getResults());
                            if (results.hasMore()) {
                                adapter.getLoadMoreModule().loadMoreComplete();
                            } else {
                                adapter.getLoadMoreModule().loadMoreEnd();
                            }
                        }

                        view.hideLoading();
                        // Every delivered batch, page 0 included, advances the counter, so the
                        // next loadCategoryPage fetches the following page unless resetPage runs
                        // first.
                        page += 1;
                    }

                    private void onFooterClick(View v) {
                        // The warning differs for types containing "无修", but both branches go on
                        // to open the VIP page.
                        if(type.contains("无修"))
                            ToastUtils.showWarn("抱歉, 该功能暂为永久会员专属, 请激活永久会员后使用!");
                        else
                            ToastUtils.showWarn("抱歉, 该功能暂为会员功能, 请激活后使用!");

                        ActivityNavigator.openVipPage(v.getContext());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, a first-page load clears its loading state, while a later
                        // page marks the load-more module as failed.
                        super.onError(e);
                        if (view == null) return;

                        if (page == 0) {
                            view.hideLoading();
                        } else {
                            adapter.getLoadMoreModule().loadMoreFail();
                        }
                    }
                });
    }

    /**
     * An error-flagged response is returned as a final batch with hasMore false. Non-empty data
     * updated within 3,600,000 ms (one hour) is reused; e.g. data 1,800,000 ms old is served from
     * cache with hasMore true. Otherwise the method loads remotely, and if that fails it falls
     * back to any stale cached data.
     */
    private ObservableSource<PagedResults<AnimeItem>> handleResponse(AnimeListResponse response) throws Throwable {
        if (response.isError()) {
            PagedResults results = new PagedResults();
            results.setHasMore(false);
            results.setResults(response.getData());
            return Observable.just(results);
        }

        if(!StringUtils.isEmpty(response.getData()) &&
                (System.currentTimeMillis() - response.getUpdateTime()) <= 3600000L){
            // 缓存可用
            PagedResults results = new PagedResults();
            results.setHasMore(true);
            results.setResults(response.getData());
            return Observable.just(results);
        }

        return fetchRemote().onErrorReturn(throwable -> {
            if (StringUtils.isNotEmpty(response.getData())) {
                PagedResults results = new PagedResults();
                results.setHasMore(true);
                results.setResults(response.getData());
                return results;
            }
            return null;
        });

    }

    /**
     * The error itself is ignored; every failure simply triggers a remote load.
     */
    private ObservableSource<PagedResults<AnimeItem>> handleError(Throwable throwable) throws Throwable {
        return fetchRemote();
    }

    /**
     * Uses the current category, url and page fields, so it has to run while they still describe
     * the request being served; each emitted batch is passed to cacheResults.
     */
    private Observable<PagedResults<AnimeItem>> fetchRemote() {
        return model.loadPage(category, url, page)
                .doOnNext(this::cacheResults);
    }

    private void cacheResults(PagedResults results) throws Throwable {
        // Only non-empty results are saved, and never for URLs containing "后宫" or "无修" or for that
        // exact query. The save call is subscribed without a callback, so its outcome does not
        // affect the listing.
        if(!url.contains("后宫") && !url.contains("无修") &&
                !url.contains("/getsortdata_all_z.php?action=acg&year=0&area=all&class=81") &&
                StringUtils.isNotEmpty(results.getResults())) {
            ApiClient.create(CategoryApi.class)
                    .saveCache(url, GsonUtils.getInstance().toJson(results.getResults()))
                    .compose(createTransformer())
                    .subscribe();
        }
    }
}
