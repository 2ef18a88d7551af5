/*
 * Shows a filterable grid of anime items, with rows of tappable tag views for type, sub-type
 * (spread over two rows), year, month and area. The presenter is built around the same adapter the
 * RecyclerView shows, and it fills the rows through the show* callbacks. initData sets up the grid
 * and load-more, shows the spinner and calls presenter.loadTypes. Each select* method keeps one
 * highlighted tag per row in a selected* field, passes the tag's text to the presenter as a
 * filter, resets paging and loads the first page. Load-more then continues the same filter through
 * loadCategoryPage.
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

import video.zzjdev.info.AppConstants;
import video.zzjdev.info.R;
import video.zzjdev.info.mvp.contract.TagContract;
import video.zzjdev.info.mvp.model.entity.AnimeItem;
import video.zzjdev.info.mvp.presenter.CategoryPresenter;
import video.zzjdev.info.ui.activity.SearchActivity;
import video.zzjdev.info.ui.adapter.AnimeListAdapter;
import video.zzjdev.info.ui.view.RotateLoading;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.account.ThemeSettings;
import video.zzjdev.info.util.account.SelectedTypePrefs;

public class CategoryFragment extends BaseFragment implements TagContract.TagView {

    @BindView(R.id.ll_categry)
    LinearLayout ll_categry;
    @BindView(R.id.ll_years)
    LinearLayout ll_years;
    @BindView(R.id.ll_month)
    LinearLayout ll_month;
    @BindView(R.id.ll_area)
    LinearLayout ll_area;
    @BindView(R.id.ll_type)
    LinearLayout ll_type;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_categry2)
    LinearLayout ll_categry2;
    @BindView(R.id.ll_toolbar)
    LinearLayout ll_toolbar;
    @BindView(R.id.hsv_category)
    HorizontalScrollView hsv_category;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;

    /**
     * Created with no data; the presenter below receives this exact instance, so whatever it loads
     * appears in the grid the fragment displays.
     */
    AnimeListAdapter animeAdapter = new AnimeListAdapter(null);
    /**
     * Depends on animeAdapter already being set, which holds because field initializers run in
     * declaration order.
     */
    CategoryPresenter presenter = new CategoryPresenter(this, animeAdapter);

    public CategoryFragment() {

    }

    /**
     * Tag padding is converted from dp once, when the fragment is constructed, and shared by every
     * view createTagView makes.
     */
    int horizontalPadding = DisplayUtils.dp(15f);
    int verticalPadding = DisplayUtils.dp(5f);

    /**
     * The highlighted tag of each row, or null before the row's first pick; a repeat pick is
     * detected by comparing text, not view identity.
     */
    private TextView selectedType = null;
    private TextView selectedCategory = null;
    private TextView selectedArea = null;
    private TextView selectedYear = null;
    private TextView selectedMonth = null;
    private TextView selectedTag = null;

    List<TextView> categoryViews = new ArrayList<>();

    @Override
    public Activity getActivity2() {
        return super.getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // The toolbar tag marks that the status-bar inset was applied, so the height is not grown
        // again if initData reruns on the same view. With a 24px status bar, a 56px toolbar
        // becomes 80px with 24px top padding, which keeps its content below the bar.
        if (ll_toolbar != null && ll_toolbar.getTag() == null && ActivityNavigator.isStatusBarTranslucent()) {
            int statusBarHeight = ActivityNavigator.getStatusBarHeight();
            ViewGroup.LayoutParams layoutParams = ll_toolbar.getLayoutParams();
            layoutParams.height += statusBarHeight;
            ll_toolbar.setLayoutParams(layoutParams);
            ll_toolbar.setPadding(ll_toolbar.getPaddingLeft(),
                    statusBarHeight,
                    ll_toolbar.getPaddingRight(),
                    ll_toolbar.getPaddingBottom());
            ll_toolbar.setTag(1);
        }

        // Seven columns in landscape and three in portrait, fixed at setup.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), ScreenUtils.isLandscape() ? 7 : 3));

        animeAdapter.getLoadMoreModule().setEnableLoadMore(true);
        // Scrolling to the end asks the presenter for the next page under the current filters,
        // without resetting.
        animeAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> loadMore());

        recyclerView.setAdapter(animeAdapter);

        animeAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));

        // The grid stays hidden behind the spinner until hideLoading runs.
        showLoading();
        presenter.loadTypes();
        refreshTheme();
    }

    @Override
    public void handleIntent(Intent intent) {

    }


    private void loadMore() {
        presenter.loadCategoryPage();
    }


    /**
     * Items with type -1 are not opened in the app: their link is copied and opened in the
     * browser. Other items open a detail page when the presenter's category differs from "默认" or
     * its type is "后宫" or "无修"; otherwise the title is used as searchKey for SearchActivity. The
     * category holds the type row's text (set in selectType) and the type holds the sub-type row's
     * text (set in selectCategory).
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AnimeItem item = (AnimeItem) adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (item.getType() == -1) {
            ToastUtils.showInfo("请先卸载旧版本后再进行安装！");
            ActivityNavigator.copyToClipboard(item.getLink());
            ActivityNavigator.openUrl(item.getLink(), "请在浏览器中打开【" + AppConstants.APP_NAME + "】");
        } else {
            if (!"默认".equals(presenter.getCategory())
                    || "后宫".equals(presenter.getType())
                    || "无修".equals(presenter.getType())) {
                ActivityNavigator.openDetail(getActivity(), item.getTitle(), item.getLink());
            } else {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("searchKey", item.getTitle());
                startActivity(intent);
            }
        }
    }


    @Override
    public void showSubTypes(List<String> args) {
        // Both sub-type rows are rebuilt together. An invisible placeholder leads the second row
        // so its tags sit offset from the first row. Even indexes go to the top row and odd
        // indexes to the bottom. For [A, B, C], the top row is A, C and the bottom row is
        // placeholder, B.
        ll_categry.removeAllViews();
        ll_categry2.removeAllViews();
        TextView dummy = createTagView("占位");
        dummy.setVisibility(View.INVISIBLE);
        ll_categry2.addView(dummy);
        for (int i = 0; i < args.size(); i++) {
            TextView categoryView = createTagView(args.get(i));
            categoryView.setOnClickListener(view -> onCategoryClick(view));
            categoryViews.add(categoryView);
            if (i % 2 == 0) {
                ll_categry.addView(categoryView);
            } else {
                ll_categry2.addView(categoryView);
            }
        }
        // Child 0 of the top row is always args[0]. When selectCategory handles it as a first
        // pick, it only highlights the tag and does not load.
        TextView textView = (TextView) ll_categry.getChildAt(0);
        selectCategory(textView);
    }

    private void onCategoryClick(View v) {
        TextView textView = (TextView) v;
        selectCategory(textView);
    }

    /**
     * Every tag starts in the normal text color with no background; the select* methods switch it
     * to the highlight state.
     */
    private TextView createTagView(String s) {
        TextView tagView = new TextView(getActivity());
        tagView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        tagView.setTextColor(ColorUtil.getColor(R.color.text_content));
        tagView.setText(s);
        return tagView;
    }

    @Override
    public void showRegions(List<String> areaList) {
        ll_area.removeAllViews();
        for (String area : areaList) {
            TextView textView = createTagView(area);
            textView.setText(area);
            textView.setOnClickListener(view -> onAreaClick(view));
            ll_area.addView(textView);
        }
        // Selects the first area; when no area is selected yet, this only highlights it.
        TextView textView = (TextView) ll_area.getChildAt(0);
        selectArea(textView);
    }

    private void onAreaClick(View v) {
        TextView textView = (TextView) v;
        selectArea(textView);
    }

    @Override
    public void showTopTags(List<String> list) {
        ll_years.removeAllViews();
        for (String year : list) {
            TextView textView = createTagView(year);
            textView.setOnClickListener(v -> onYearClick(v));
            ll_years.addView(textView);
        }
        // selectYear loads even on a first pick, so filling this row triggers a page load.
        selectYear((TextView) ll_years.getChildAt(0));
    }

    private void onYearClick(View view) {
        TextView textView = (TextView) view;
        selectYear(textView);
    }

    @Override
    public void showNewTags(List<String> newTagList) {
        // An empty or null month list hides the row and leaves its old children and selection as
        // they were.
        if (StringUtils.isEmpty(newTagList)) {
            ll_month.setVisibility(View.GONE);
            return;
        }
        ll_month.setVisibility(View.VISIBLE);
        ll_month.removeAllViews();
        for (String month : newTagList) {
            TextView textView = createTagView(month);
            textView.setText(month);
            textView.setOnClickListener(v -> onMonthClick(v));
            ll_month.addView(textView);
        }
        // On a first pick this only highlights the tag; when a different month was selected
        // before, it reloads.
        selectMonth((TextView) ll_month.getChildAt(0));
    }

    private void onMonthClick(View view) {
        TextView textView = (TextView) view;
        selectMonth(textView);
    }

    @Override
    public void showTypes(List<String> types) {
        // The saved type decides which tag starts selected. If several tags match, the last one
        // wins, and with no match the first is used. For types [X, Y, Z] and saved "Y",
        // cachedIndex is 1.
        String cachedType = SelectedTypePrefs.get();
        ll_type.removeAllViews();
        int cachedIndex = 0;
        for (int i = 0; i < types.size(); i++) {
            TextView tagView = createTagView(types.get(i));
            tagView.setText(types.get(i));
            if (cachedType.equals(types.get(i))) {
                cachedIndex = i;
            }
            tagView.setOnClickListener(v -> onTypeClick(v));
            ll_type.addView(tagView);
        }
        selectType((TextView) ll_type.getChildAt(cachedIndex));
    }

    private void onTypeClick(View view) {
        TextView textView = (TextView) view;
        selectType(textView);
    }

    /**
     * A tap on the already selected text does nothing. Otherwise the highlight moves to the new
     * tag and the text is saved for the next showTypes. The year, month, area and sub-type
     * selections are dropped, so the next fill of those rows counts as a first pick. The new type
     * is then given to the presenter via setCategory, and page one is loaded.
     */
    private void selectType(TextView textView) {
        if (selectedType != null && textView.getText().equals(selectedType.getText())) {
            return;
        } else if (selectedType != null) {
            selectedType.setBackground(null);
            TextPaint paint = selectedType.getPaint();
            selectedType.setTextColor(ColorUtil.getColor(R.color.text_content));
            paint.setFakeBoldText(false);
        }
        textView.setBackgroundResource(R.drawable.shape_category_select);
        TextPaint paint = textView.getPaint();
        paint.setFakeBoldText(true);
        textView.setTextColor(ColorUtil.getColor(R.color.text_highlight));
        selectedType = textView;

        SelectedTypePrefs.save(textView.getText().toString());

        // Only the references are cleared, not the old highlight styling; this relies on those
        // rows being rebuilt with new views.
        selectedCategory = null;
        selectedYear = null;
        selectedMonth = null;
        selectedArea = null;
        presenter.resetPage();
        presenter.setCategory(textView.getText().toString());
        presenter.loadCategoryPage();
    }


    /**
     * There are three outcomes. The same text as the current pick does nothing. A different tag,
     * when one is already selected, moves the highlight, resets paging, passes the text through
     * setType and loads. The first pick of the row (selectedCategory null) only highlights and
     * does not touch the presenter.
     */
    private void selectCategory(TextView textView) {
        if (selectedCategory != null && textView.getText().equals(selectedCategory.getText())) {
            return;
        } else if (selectedCategory != null) {
            selectedCategory.setBackground(null);
            TextPaint paint = selectedCategory.getPaint();
            selectedCategory.setTextColor(ColorUtil.getColor(R.color.text_content));
            paint.setFakeBoldText(false);
            textView.setBackgroundResource(R.drawable.shape_category_select);
            TextPaint paint1 = textView.getPaint();
            textView.setTextColor(ColorUtil.getColor(R.color.text_highlight));
            paint1.setFakeBoldText(true);
            selectedCategory = textView;
            presenter.resetPage();
            presenter.setType(textView.getText().toString());
            presenter.loadCategoryPage();
            return;
        }
        textView.setBackgroundResource(R.drawable.shape_category_select);
        TextPaint paint = textView.getPaint();
        paint.setFakeBoldText(true);
        textView.setTextColor(ColorUtil.getColor(R.color.text_highlight));
        selectedCategory = textView;
    }


    /**
     * Follows the same three-way rule as selectCategory. A first pick only highlights, and a later
     * different pick passes the text through setMonth and reloads from page one.
     */
    private void selectMonth(TextView textView) {
        if (selectedMonth != null && textView.getText().equals(selectedMonth.getText())) {
            return;
        } else if (selectedMonth != null) {
            selectedMonth.setBackground(null);
            TextPaint paint1 = selectedMonth.getPaint();
            selectedMonth.setTextColor(ColorUtil.getColor(R.color.text_content));
            paint1.setFakeBoldText(false);
            textView.setBackgroundResource(R.drawable.shape_category_select);
            TextPaint paint = textView.getPaint();
            paint.setFakeBoldText(true);
            textView.setTextColor(ColorUtil.getColor(R.color.text_highlight));
            selectedMonth = textView;
            presenter.resetPage();
            presenter.setMonth(textView.getText().toString());
            presenter.loadCategoryPage();
            return;
        }
        textView.setBackgroundResource(R.drawable.shape_category_select);
        TextPaint paint = textView.getPaint();
        paint.setFakeBoldText(true);
        textView.setTextColor(ColorUtil.getColor(R.color.text_highlight));
        selectedMonth = textView;
    }

    /**
     * Unlike the category, month and area rows, a first pick here also resets paging, sets the
     * year and loads.
     */
    private void selectYear(TextView textView) {
        if (selectedYear != null && textView.getText().equals(selectedYear.getText())) {
            return;
        } else if (selectedYear != null) {
            selectedYear.setBackground(null);
            TextPaint paint = selectedYear.getPaint();
            selectedYear.setTextColor(ColorUtil.getColor(R.color.text_content));
            paint.setFakeBoldText(false);
        }
        textView.setBackgroundResource(R.drawable.shape_category_select);
        TextPaint paint = textView.getPaint();
        paint.setFakeBoldText(true);
        textView.setTextColor(ColorUtil.getColor(R.color.text_highlight));
        selectedYear = textView;
        presenter.resetPage();
        presenter.setYear(textView.getText().toString());
        presenter.loadCategoryPage();
    }

    /**
     * Follows the same three-way rule as selectCategory. A first pick only highlights, and a later
     * different pick passes the text through setArea and reloads from page one.
     */
    private void selectArea(TextView textView) {
        if (selectedArea != null && textView.getText().equals(selectedArea.getText())) {
            return;
        } else if (selectedArea != null) {
            selectedArea.setBackground(null);
            TextPaint paint = selectedArea.getPaint();
            selectedArea.setTextColor(ColorUtil.getColor(R.color.text_content));
            paint.setFakeBoldText(false);
            textView.setBackgroundResource(R.drawable.shape_category_select);
            TextPaint paint1 = textView.getPaint();
            textView.setTextColor(ColorUtil.getColor(R.color.text_highlight));
            paint1.setFakeBoldText(true);
            selectedArea = textView;
            presenter.resetPage();
            presenter.setArea(textView.getText().toString());
            presenter.loadCategoryPage();
            return;
        }
        textView.setBackgroundResource(R.drawable.shape_category_select);
        TextPaint paint = textView.getPaint();
        paint.setFakeBoldText(true);
        textView.setTextColor(ColorUtil.getColor(R.color.text_highlight));
        selectedArea = textView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        recyclerView.setVisibility(View.GONE);
        rotateloading.setVisibility(View.VISIBLE);
        rotateloading.setStart(true);
        rotateloading.start();
    }

    @Override
    public void hideLoading() {
        recyclerView.setVisibility(View.VISIBLE);
        rotateloading.stop(null);
        rotateloading.setVisibility(View.GONE);
    }


    @Override
    public void showMessage(String message) {

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The menu action reaches the same handler as the iv_switch click; the event is always
        // passed on to super as well.
        if (id == R.id.action_switch) {
            switchArray();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.iv_switch)
    void switchArray() {
    }


    /**
     * Reads the current theme color resource each time, so calling it again after a theme change
     * recolors the toolbar.
     */
    public void refreshTheme() {
        int color = ColorUtil.getColor(ThemeSettings.getThemeColorRes());
        ll_toolbar.setBackgroundColor(color);
    }

}
