/*
 * Drives a paged, filterable anime list for one category, feeding results into an adapter with
 * load-more support. Callers set the category and filters, reset the page, then call fetchPage;
 * each call first requests the category through CategoryApi and then, on an empty reply or on any
 * error, loads the list from VideoListModel2 using the current filters and page. The first page
 * replaces the adapter data and may add a footer; later pages are appended. The page counter is
 * shared state: it advances only after a successful emission.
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

import video.zzjdev.info.R;
import video.info.mvp.model.VideoListModel2;
import video.zzjdev.info.mvp.model.entity.AnimeListResponse;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.http.api.remote.CategoryApi;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.contract.SourceContract;
import video.zzjdev.info.ui.adapter.AnimeListAdapter;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.StringUtils;

public class NewCategoryPresenter extends BasePresenter<SourceContract.SourceView> {

	AnimeListAdapter adapter;

	private String categoryId;
	private String genre;
	private String orderBy;
	private String keyword;
	/**
	 * Zero-based page requested next; it is zero after resetPage and advances by one per
	 * successful load.
	 */
	private int page;
	/**
	 * Footer TextView, created once and reused, then detached before every fetch.
	 */
	private TextView footerView;

	/**
	 * Current request, kept so that a new fetch can cancel it.
	 */
	private BaseObserver<PagedResults<AnimeItem>> subscription;

	VideoListModel2 model;

	public NewCategoryPresenter(SourceContract.SourceView view, AnimeListAdapter adapter) {
		super(view);
		this.adapter = adapter;
		model = new VideoListModel2();
	}

	public void loadNewSources() {
		view.showNewSources(model.getNewSources());
	}
	/**
	 * Clears genre, order and keyword but leaves page alone, so callers must also call resetPage
	 * to start from the first page.
	 */
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
		this.genre = null;
		this.orderBy = null;
		this.keyword = null;
		view.showGenres(model.getGenres(categoryId));
		view.showOrders(model.getOrders(categoryId));
		view.showTopSources(model.getYears(categoryId));
	}

	public void resetPage() {
		this.page = 0;
	}

	public void setOrderBy(String sort) {
		this.orderBy = sort;
	}


	public void setGenre(String genre) {
		this.genre = genre;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void fetchPage() {
		// Cancelling the previous request stops a stale response for older filters from writing to
		// the adapter or bumping page.
		if (subscription != null && !subscription.isDisposed()) {
			subscription.dispose();
		}
		if (page == 0) {
			view.showLoading();
		}
		// The footer is only re-added by a first-page load, so after any later fetch the list has
		// no footer.
		if (footerView != null) {
			adapter.removeFooterView(footerView);
		}
		subscription = (BaseObserver<PagedResults<AnimeItem>>) ApiClient.create(CategoryApi.class)
				.getCategory(categoryId)
				.flatMap(
						this::handleResponse
				)
				.onErrorResumeNext(t -> {
					return handleError(t);
				})
				.compose(createTransformer())
				.subscribeWith(new BaseObserver() {
					@Override
					public void onNext(Object object) {
						@SuppressWarnings("unchecked")
						PagedResults<AnimeItem> results = ((PagedResults<AnimeItem>)object);
						showResults(results);
					}

					// Example: with page 0 and 39 items, the data is replaced and the footer
					// added; page becomes 1, so the next fetch appends page 1.
					public void showResults(PagedResults<AnimeItem> results) {
						if (view == null) {
							return;
						}
						if (page == 0) {
							view.hideLoading();

							adapter.setNewData(results.getResults());
							// No toast is shown when getPage() returns -1.
							if (StringUtils.isEmpty(results.getResults()) && results.getPage() != -1) {
								ToastUtils.showInfo("什么都没有, 换个分类看看吧!");
							}
							if (!results.hasMore()) {
								adapter.getLoadMoreModule().loadMoreEnd();
							}

							// A full first page gets a footer pointing to the members-only rest
							if (results.getResults().size() == 39) {
								// The footer is added only when the adapter has no footer yet,
								// which avoids stacking duplicates.
								if (adapter.getFooterLayoutCount() == 0) {
									if (footerView == null) {
										footerView = new TextView(view.getActivity4());
										footerView.setLayoutParams(new RecyclerView.LayoutParams(
												ViewGroup.LayoutParams.MATCH_PARENT,
												ViewGroup.LayoutParams.WRAP_CONTENT));
										footerView.setText( "后宫".equals(genre) ? "点击查看剩余300+后宫动漫" : "点击查看剩余300+无修动漫");
										footerView.setTextColor(ColorUtil.getColor(R.color.text_hint));
										footerView.setGravity(Gravity.CENTER);
										footerView.setPadding(0, DisplayUtils.dp(10.0F), 0, DisplayUtils.dp(10.0F));
										footerView.setOnClickListener(this::onFooterClick);
									}
									else {
										footerView.setText( "后宫".equals(genre) ? "点击查看剩余300+后宫动漫" : "点击查看剩余300+无修动漫");
									}
									adapter.addFooterView(footerView);
								}
							}
						}
						else {
							adapter.addData(results.getResults());
							if (results.hasMore()) {
								adapter.getLoadMoreModule().loadMoreComplete();
							}
							else {
								adapter.getLoadMoreModule().loadMoreEnd();
							}
						}

						// This also covers appended pages, not just the first page.
						view.hideLoading();
						// A failure never reaches here, so a retry asks for the same page again.
						page ++;
					}

					// The parameter shadows the presenter's view field. Its context is used to
					// open the VIP page after a warning chosen by whether genre contains the
					// literal.
					private void onFooterClick(View view) {
						if (genre != null && genre.contains("无修")) {
							ToastUtils.showWarn("抱歉, 该功能暂为永久会员专属, 请激活永久会员后使用!");
						}
						else {
							ToastUtils.showWarn("抱歉, 该功能暂为会员功能, 请激活后使用!");
						}
						ActivityNavigator.openVipPage(view.getContext());
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						if (view == null) {
							return;
						}
						// A failed first page only hides the loader. A failed later page tells the
						// load-more module the load failed instead.
						if (page == 0) {
							view.hideLoading();
						}
						else {
							adapter.getLoadMoreModule().loadMoreFail();
						}
					}
				});

	}

	/**
	 * An empty data field leads to the filtered list query. Otherwise an empty PagedResults with
	 * hasMore false is emitted, which ends load-more.
	 */
	private ObservableSource<PagedResults<AnimeItem>> handleResponse(AnimeListResponse t) throws Throwable {
		if (StringUtils.isEmpty(t.getData())) {
			Observable<PagedResults<AnimeItem>> observable = model.fetchAnimeList(
					categoryId,
					genre,
					keyword,
					orderBy,
					page);
			return observable;
		}
		PagedResults results = new PagedResults();
		results.setHasMore(false);

		return Observable.just(results);
	}

	/**
	 * Falls back to the same filtered list query, so a failed category request still tries to load
	 * items.
	 */
	private ObservableSource<PagedResults<AnimeItem>> handleError(Throwable t) throws Throwable {
		Observable<PagedResults<AnimeItem>> observable = model.fetchAnimeList(
				categoryId,
				genre,
				keyword,
				orderBy,
				page
		);
		return observable;
	}

}
