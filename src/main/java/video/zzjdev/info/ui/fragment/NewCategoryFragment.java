/*
 * Shows a filterable grid of AnimeItem entries that a presenter loads page by page. The presenter
 * is built with the fragment and holds the same AnimeListAdapter. The show methods of the
 * SourceView contract fill several rows of text tabs with filter options. Tapping a tab highlights
 * it and, through the matching select method, resets the presenter's page, sets one filter value
 * and fetches again. Scrolling to the end fetches the next page. initData must run after the views
 * are bound, because it configures the toolbar, grid and adapter, shows the spinner and starts the
 * first load.
 */
package video.zzjdev.info.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privenix.core.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.mvp.presenter.NewCategoryPresenter;
import video.zzjdev.info.mvp.contract.SourceContract;
import video.zzjdev.info.AppConstants;
import video.zzjdev.info.ui.adapter.AnimeListAdapter;
import video.zzjdev.info.ui.view.RotateLoading;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.account.ThemeSettings;

public class NewCategoryFragment extends BaseFragment implements SourceContract.SourceView {
    @BindView(R.id.ll_categry)
    LinearLayout ll_categry;
    @BindView(R.id.ll_categry2)
    LinearLayout ll_categry2;
    @BindView(R.id.ll_years)
    LinearLayout ll_years;
    @BindView(R.id.ll_month)
    LinearLayout ll_month;
    @BindView(R.id.ll_type)
    LinearLayout ll_type;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_toolbar)
    LinearLayout ll_toolbar;
    @BindView(R.id.hsv_category)
    HorizontalScrollView hsv_category;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;


    /**
     * The adapter starts with null data. This one instance is given to the presenter below and set
     * on recyclerView in initData.
     */
    AnimeListAdapter adapter = new AnimeListAdapter(null);

    /**
     * Built with the fragment, so it exists when initData calls presenter.loadNewSources().
     */
    NewCategoryPresenter presenter = new NewCategoryPresenter(this, adapter);

    /**
     * Padding sizes are converted from dp to pixels once, when the fragment is created, and
     * applied to every tab by createTextView.
     */
    int horizontalPadding = DisplayUtils.dp(15.0F);
    int verticalPadding = DisplayUtils.dp(5.0F);
    /**
     * Each field holds the highlighted tab of one row, or null when none is highlighted. The
     * select methods compare the tapped tab's text against these to skip re-selecting the same
     * value.
     */
    private TextView selectedCategory = null;
    private TextView selectedYear = null;
    private TextView selectedType = null;
    private TextView selectedMonth = null;

    /**
     * Collects every category tab that showGenres creates.
     */
    List<TextView> categoryViews = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_backup;
    }

    /**
     * Returns the host activity under the contract's method name.
     */
    @Override
    public Activity getActivity4(){
        return super.getActivity();
    }

     @Override
    protected void initListeners() {
    }


    @Override
    protected void initView(View view) {
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // 沉浸式状态栏：工具栏加高并下移状态栏高度，只做一次
        if (ll_toolbar != null && ll_toolbar.getTag() == null && ActivityNavigator.isStatusBarTranslucent()) {
            int statusBarHeight = ActivityNavigator.getStatusBarHeight();
            ViewGroup.LayoutParams layoutParams = ll_toolbar.getLayoutParams();
            layoutParams.height += statusBarHeight;
            ll_toolbar.setLayoutParams(layoutParams);
            ll_toolbar.setPadding(ll_toolbar.getPaddingLeft(), statusBarHeight, ll_toolbar.getPaddingRight(), ll_toolbar.getPaddingBottom());
            // This tag is the once-only guard tested above. Without it, each call would add
            // statusBarHeight again: a 56px toolbar under a 24px bar would grow to 80px, then
            // 104px.
            ll_toolbar.setTag(1);
        }

        // Seven columns in landscape, three in portrait.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), ScreenUtils.isLandscape() ? 7 : 3));


        // Reaching the end of the list triggers onLoadMore, which asks the presenter for another
        // page.
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::onLoadMore);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);

        // The spinner replaces the grid until hideLoading runs.
        showLoading();
        presenter.loadNewSources();
        refreshTheme();
    }


    private void onLoadMore() {
        presenter.fetchPage();
    }

    /**
     * A null item is ignored. An item of type -1 is not opened in the app: its link is copied to
     * the clipboard and opened in a browser with a prompt naming the app. Any other type opens the
     * detail screen with the item's title and link.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AnimeItem anime = (AnimeItem) adapter.getItem(position);
        if (anime == null) {
            return;
        }
        if (anime.getType() == -1) {
            ToastUtils.showInfo("请先卸载旧版本后再进行安装！");
            ActivityNavigator.copyToClipboard(anime.getLink());
            ActivityNavigator.openUrl(anime.getLink(), "请在浏览器中打开【" + AppConstants.APP_NAME + "】");
            return;
        }
        ActivityNavigator.openDetail(getActivity(), anime.getTitle(), anime.getLink());
    }

    @Override
    public void showGenres(List<String> categories) {
        // Both category rows are rebuilt from scratch. Tabs alternate between the rows by index,
        // and the second row starts with an invisible placeholder so its tabs sit offset. For
        // example, [A, B, C] gives row one A, C and row two placeholder, B.
        ll_categry.removeAllViews();
        ll_categry2.removeAllViews();
        TextView empty = createTextView("占位");
        empty.setVisibility(View.INVISIBLE);
        ll_categry2.addView(empty);
        for (int i = 0; i < categories.size(); i++){
            TextView tv_category = createTextView(categories.get(i));
            // Category tabs route to selectYear, which sets the presenter's genre.
            tv_category.setOnClickListener(this::onCategoryClick);
            categoryViews.add(tv_category);
            if (i % 2 == 0) {
                ll_categry.addView(tv_category);
            } else {
                ll_categry2.addView(tv_category);
            }
        }
        // Highlights the first tab of the first row. While selectedYear is still null, selectYear
        // only styles the tab and does not fetch.
        selectYear((TextView) ll_categry.getChildAt(0));
    }

    private void onCategoryClick(View view) {
        selectYear((TextView) view);
    }

    private TextView createTextView(String text){
        TextView textView = new TextView(getActivity());
        textView.setPadding(horizontalPadding,verticalPadding,horizontalPadding,verticalPadding);
        textView.setText(text);
        return textView;
    }

    @Override
    public void showOrders(List<String> years) {
        ll_years.removeAllViews();
        for(String year: years){
            TextView tv_year = createTextView(year);
            // Tabs in ll_years route to selectType, which sets the presenter's order.
            tv_year.setOnClickListener(this::onYearClick);
            tv_year.setTextColor(ColorUtil.getColor(R.color.text_content));
            ll_years.addView(tv_year);
        }
        // The first tab is preselected under the same rule as in selectYear: while selectedType is
        // null, it is highlighted without a fetch.
        selectType((TextView) ll_years.getChildAt(0));
    }
    @Override
    public void showTopSources(List<String> topSources) {
        ll_month.removeAllViews();
        for(String sites: topSources){
            TextView tv_main_url = createTextView(sites);
            tv_main_url.setText(sites);
            // ll_month tabs route to selectMonth, which sets the presenter's keyword.
            tv_main_url.setOnClickListener(this::onMonthClick);
            ll_month.addView(tv_main_url);
        }
        // Unlike the year and type rows, selectMonth fetches even on the first selection, so
        // filling this row also loads results for its first entry.
        selectMonth((TextView) ll_month.getChildAt(0));
    }

    @Override
    public void showNewSources(List<String> newSources) {
        ll_type.removeAllViews();
        for(String sites: newSources){
            TextView tv_main_url = createTextView(sites);
            tv_main_url.setText(sites);
            // ll_type tabs route to selectCategory, which sets the category id. No tab in this row
            // is preselected.
            tv_main_url.setOnClickListener(this::onTypeClick);
            ll_type.addView(tv_main_url);
        }

    }


    /**
     * Moves the highlight to the tapped tab, then resets paging, sets the category id and fetches.
     * A tab whose text equals the current one is ignored, because the comparison is by text, not
     * by view.
     */
    private void selectCategory(TextView category) {
        if (selectedCategory != null && category.getText().equals(selectedCategory.getText())) {
            return;
        }
        if (selectedCategory != null) {
            selectedCategory.setBackground(null);
            TextPaint paint = selectedCategory.getPaint();
            selectedCategory.setTextColor(ColorUtil.getColor(R.color.text_content));
            paint.setFakeBoldText(false);//取消设置的粗体
        }
        category.setBackgroundResource(R.drawable.shape_category_select);
        TextPaint paint = category.getPaint();
        category.setTextColor(ColorUtil.getColor(R.color.text_highlight));
        paint.setFakeBoldText(true);//设置字体加粗
        selectedCategory = category;
        // Nulling the other three selections means the next tap in any of those rows takes the
        // branch for a null selection in its select method.
        selectedYear = null;
        selectedMonth = null;
        selectedType = null;

        // The page is reset before the filter changes so the fetch starts from the first page.
        presenter.resetPage();
        presenter.setCategoryId(category.getText().toString());
        presenter.fetchPage();
    }

    /**
     * With an earlier selection, unstyles it, highlights the tapped tab and refetches with its
     * text as the genre. With no earlier selection, it only highlights. A tap on a tab with the
     * same text returns early.
     */
    private void selectYear(TextView year) {
        if (selectedYear != null && year.getText().equals(selectedYear.getText())) {
            return;
        }
        if (selectedYear != null) {
            selectedYear.setBackground(null);
            TextPaint paint = selectedYear.getPaint();
            selectedYear.setTextColor(ColorUtil.getColor(R.color.text_content));
            paint.setFakeBoldText(false);//取消设置的粗体
            year.setBackgroundResource(R.drawable.shape_category_select);
            TextPaint paint1 = year.getPaint();
            year.setTextColor(ColorUtil.getColor(R.color.text_highlight));
            paint1.setFakeBoldText(true);//设置字体加粗
            selectedYear = year;
            presenter.resetPage();
            presenter.setGenre(year.getText().toString());
            presenter.fetchPage();
        } else {
            year.setBackgroundResource(R.drawable.shape_category_select);
            TextPaint paint = year.getPaint();
            year.setTextColor(ColorUtil.getColor(R.color.text_highlight));
            paint.setFakeBoldText(true);//设置字体加粗
            selectedYear = year;
        }
    }

    /**
     * Always moves the highlight and refetches with the tapped text as the keyword, including the
     * first time, unless the text matches the current selection.
     */
    private void selectMonth(TextView month) {
        if (selectedMonth != null && month.getText().equals(selectedMonth.getText())) {
            return;
        }
        if (selectedMonth != null) {
            selectedMonth.setBackground(null);
            TextPaint paint = selectedMonth.getPaint();
            selectedMonth.setTextColor(ColorUtil.getColor(R.color.text_content));
            paint.setFakeBoldText(false);//取消设置的粗体
        }
        month.setBackgroundResource(R.drawable.shape_category_select);
        TextPaint paint = month.getPaint();
        month.setTextColor(ColorUtil.getColor(R.color.text_highlight));
        paint.setFakeBoldText(true);//设置字体加粗
        selectedMonth = month;
        presenter.resetPage();
        presenter.setKeyword(month.getText().toString());
        presenter.fetchPage();
    }

    /**
     * Mirrors selectYear: it refetches with the text as the order only when a previous selection
     * exists, and otherwise just highlights.
     */
    private void selectType(TextView type) {
        if (selectedType != null && type.getText().equals(selectedType.getText())) {
            return;
        }
        if (selectedType != null) {
            selectedType.setBackground(null);
            TextPaint paint = selectedType.getPaint();
            selectedType.setTextColor(ColorUtil.getColor(R.color.text_content));
            paint.setFakeBoldText(false);//取消设置的粗体
            type.setBackgroundResource(R.drawable.shape_category_select);
            TextPaint paint1 = type.getPaint();
            type.setTextColor(ColorUtil.getColor(R.color.text_highlight));
            paint1.setFakeBoldText(true);//设置字体加粗
            selectedType = type;
            presenter.resetPage();
            presenter.setOrderBy(type.getText().toString());
            presenter.fetchPage();
        } else {
            type.setBackgroundResource(R.drawable.shape_category_select);
            TextPaint paint = type.getPaint();
            type.setTextColor(ColorUtil.getColor(R.color.text_highlight));
            paint.setFakeBoldText(true);//设置字体加粗
            selectedType = type;
        }
    }

    private void onMonthClick(View view) {
        selectMonth((TextView) view);
    }

    private void onTypeClick(View view) {
        selectCategory((TextView) view);
    }

    private void onYearClick(View view) {
        selectType((TextView) view);
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showMessage(String message) {
    }

    /**
     * 显示加载进度条
     */
    @Override
    public void showLoading() {
        recyclerView.setVisibility(View.GONE);
        rotateloading.setVisibility(View.VISIBLE);

        rotateloading.setStart(true);
        rotateloading.start();
    }

    /**
     * 隐藏加载进度条
     */
    @Override
    public void hideLoading() {
        recyclerView.setVisibility(View.VISIBLE);
        rotateloading.stop(null);
        rotateloading.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu action runs the same switchArray method as the iv_switch click.
        if (item.getItemId() == R.id.action_switch) {
            switchArray();
        }
        return super.onOptionsItemSelected(item);
    }


    @OnClick(R.id.iv_switch)
    void switchArray() {

    }

    /**
     * Colors the toolbar with the current theme color. initData calls it at the end, and it is
     * public so it can run again.
     */
    public void refreshTheme() {
        int toolbarRes = ThemeSettings.getThemeColorRes();
        int color = ColorUtil.getColor(toolbarRes);
        ll_toolbar.setBackgroundColor(color);
    }
}
