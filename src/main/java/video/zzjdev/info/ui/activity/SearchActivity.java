/*
 * Search screen that picks its search sources from the launch extras: a fixed download set, a
 * single comics source, or the saved rules. It builds one tab per source, leaving out the one
 * matching the excluded link, and creates one SearchFragment per tab on the first submitted query.
 * Typing fetches suggestion words after a 100 ms pause and shows them in the recycler view.
 * Submitting hides the suggestions, records the query in history and passes it to the fragments.
 * History and hot-keyword chips sit in ll_record. The history list lives in memory until onPause
 * writes it out.
 */
package video.zzjdev.info.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.privenix.core.eventbus.Subscriber;
import com.privenix.core.eventbus.ThreadMode;
import com.privenix.core.http.remote.client.ApiClient;

import io.reactivex.rxjava3.core.Observable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import video.zzjdev.info.R;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.http.api.remote.SearchService;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.SearchRule;
import video.zzjdev.info.ui.activity.web.AgentWebActivity;
import video.zzjdev.info.ui.adapter.FragmentListPagerAdapter;
import video.zzjdev.info.ui.adapter.SearchAssociateAdapter;
import video.zzjdev.info.ui.fragment.SearchFragment;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.TitleCleaner;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.UrlUtils;
import video.zzjdev.info.util.AdManager;
import video.zzjdev.info.util.account.SearchHistory;
import video.zzjdev.info.util.account.ThemeSettings;
import video.zzjdev.info.util.account.UserManager;
import video.zzjdev.info.util.account.SearchRuleSettings;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity {
    @BindView(R.id.toolbar)  Toolbar           toolbar;
    @BindView(R.id.viewPager) ViewPager       mViewPage;
    @BindView(R.id.tabSegment) QMUITabSegment mTabSegment;
    @BindView(R.id.appBarLayout) AppBarLayout appBarLayout;
    @BindView(R.id.view_space) View view_space;
    @BindView(R.id.tv_his) TextView tv_his;
    @BindView(R.id.qfl_his) QMUIFloatLayout qfl_his;
    @BindView(R.id.qfl_hot) QMUIFloatLayout qfl_hot;
    @BindView(R.id.tv_hot) TextView tv_hot;
    @BindView(R.id.ll_list)  LinearLayout ll_list;
    @BindView(R.id.ll_record) LinearLayout ll_record;
    @BindView(R.id.iv_lock) ImageView iv_lock;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    /**
     * Keyword from the launch intent, passed through TitleCleaner. When it is non-empty it is
     * submitted automatically once the menu is built, and onBackPressed then finishes instead of
     * returning to the record panel.
     */
    String                      searchKey;
    SearchView searchView;
    /**
     * Source type derived from the "excludeLink" extra, or null when there is no link. Rules of
     * this type get neither a tab nor a fragment.
     */
    String excludeSource;
    List<SearchRule>            searchRules;
    SearchAssociateAdapter      associateAdapter;
    /**
     * Most recent first, with at most 10 entries after saveHistory. It is seeded from stored
     * history and written back in onPause.
     */
    List<String> historyKeywords = new ArrayList<>();
    /**
     * Empty until the first submit. It is filled with the same skip rule as the tabs, so fragment
     * i belongs to page and tab i.
     */
    List<SearchFragment>        searchFragments = new ArrayList<>();
    FragmentListPagerAdapter    pagerAdapter;
    boolean isDownload = false;
    boolean isComics = false;
    /**
     * Pending suggestion request. It is disposed before each new request, so only the latest
     * text's words can be shown.
     */
    private BaseObserver<List<String>> associateObserver = null;
    /**
     * Last keyword passed to setKeyword. onQueryTextChange skips suggestions for text equal to it,
     * so a keyword set in code does not pop up the suggestion list.
     */
    String currentQuery = "";
    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        this.searchKey = getIntent().getStringExtra("searchKey");
        this.excludeSource = resolveSourceType(getIntent().getStringExtra("excludeLink"));
        this.isDownload = getIntent().getBooleanExtra("isDownload",false);
        this.isComics = getIntent().getBooleanExtra("isComics",false);
        this.searchKey = TitleCleaner.clean(searchKey);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //不显示标题
        getSupportActionBar().setTitle(null);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        // Download mode uses three fixed rules, added in the order ALIYUN, HUAYUAN, BDYUN, which
        // is the tab order. History and hot keywords are not loaded here.
        if (isDownload){
            searchRules = new ArrayList<>();
            SearchRule rule = new SearchRule();
            rule.setName("磁力");
            rule.setType("HUAYUAN");
            SearchRule rule1 = new SearchRule();
            rule1.setName("盘搜");
            rule1.setType("BDYUN");
            SearchRule rule2 = new SearchRule();
            rule2.setName("阿里云");
            rule2.setType("ALIYUN");
            searchRules.add(rule2);
            searchRules.add(rule);
            searchRules.add(rule1);
        }else if (isComics) {
            searchRules = new ArrayList<>();
            SearchRule rule = new SearchRule();
            rule.setName("漫画");
            rule.setType("MANGABZ");
            searchRules.add(rule);
            // Comics mode hides the results list area here. Later submits and text changes also
            // skip showing it again while isComics is set.
            ll_list.setVisibility(View.GONE);
        } else {
            // Default mode reads the saved rules and fills the history and hot-keyword panels.
            searchRules = SearchRuleSettings.getSearchRules();
            loadHistory();
            loadHotKeywords();
        }

        int space  = QMUIDisplayHelper.dp2px(GsonUtils.getContext(), 15);
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(space);
        mTabSegment.setupWithViewPager(mViewPage, false);
        mTabSegment.setPadding(space,0,0,0);
        // With no rules the method stops here, before the tabs, the page listener, the lock icon
        // and the suggestion layout manager are set up.
        if (StringUtils.isEmpty(searchRules)) {
            ToastUtils.showError("出现异常，请稍后重启软件再试~");
            return;
        }
        for (SearchRule rule : this.searchRules) {
            if (StringUtils.isNotEmpty(excludeSource) && excludeSource.equals(rule.getType())) {
                continue;
            }
            QMUITabBuilder builder = mTabSegment.tabBuilder();
            mTabSegment.addTab(builder
                    .setText(rule.getName())
                    .setTypeface(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)
                    .setTextSize(DisplayUtils.sp(16.0F), DisplayUtils.sp(16.0F))
                    .setColor(ThemeSettings.isDarkMode(this)?ColorUtil.getColor(R.color.text_hint):ColorUtil.getColor(R.color.white)
                            , ColorUtil.getColor(R.color.white))
                    .setGravity(Gravity.CENTER)
                    .build(this));
        }

        mTabSegment.setIndicator(new QMUITabIndicator(DisplayUtils.dp(2.0f), false, true));
        mTabSegment.notifyDataChanged();
        mTabSegment.selectTab(0);

        if (ActivityNavigator.hasNavigationBar()) {
            // 透明导航栏时占位视图高度设为导航栏高度
            view_space.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ActivityNavigator.getNavigationBarHeight()));
        } else {
            view_space.setVisibility(View.GONE);
        }
        mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int p0, float p1, int p2) {

            }

            // Pages that were not current at submit time only stored the keyword, so their search
            // runs here when the page is selected.
            @Override
            public void onPageSelected(int position) {
                SearchFragment fragment = searchFragments.get(position);
                if (fragment == null) {
                    return;
                }
                fragment.searchKeyword();
            }
        });
        // Lock icon is shown only to non-VIP users; tapping it opens the VIP page.
        iv_lock.setVisibility(UserManager.isVip()?View.GONE:View.VISIBLE);
        iv_lock.setOnClickListener(this::onLockClick);
        // The suggestion adapter is attached later, when the first suggestion results arrive.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Toolbar back arrow hides the keyboard and finishes at once, skipping the staged steps of
     * onBackPressed. Any exception is only printed.
     */
    private void onBackClick(View view) {
        try {
            QMUIKeyboardHelper.hideKeyboard(searchView);
            finish();
            overridePendingTransition(R.anim.anim_keep, R.anim.pop_fade_out);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onLockClick(View view) {
        ActivityNavigator.openVipPage(this);
    }

    private void loadHistory() {
        // Reads stored history inside the Rx chain via map. bindUntilDestroy ties the subscription
        // to this activity's lifetime.
        Observable.just("").map(s -> SearchHistory.getHistory()).compose(this.bindUntilDestroy()).subscribe(new BaseObserver<List<String>>() {
            @Override
            public void onNext(List<String> data) {
                showHistory(data);
            }

            private void onHistoryClick(View view){
                setKeyword(view.getTag().toString());
            }

            // 长按删除该条历史记录
            private boolean onHistoryLongClick(View view) {
                String keyword = view.getTag().toString();
                historyKeywords.remove(keyword);
                qfl_his.removeView(view);
                if (qfl_his.getChildCount() == 0) {
                    tv_his.setVisibility(View.GONE);
                }
                return true;
            }

            public void showHistory(List<String> data) {
                if (StringUtils.isEmpty(data)) {
                    return;
                }
                if (tv_his != null) {
                    // Fills historyKeywords from storage, so saveHistory and onPause work on the
                    // full list. Each chip's tag holds its keyword for the click handlers.
                    historyKeywords.addAll(data);
                    tv_his.setVisibility(View.VISIBLE);
                    for (String text : data) {
                        QMUIRoundButton button = (QMUIRoundButton) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_episode, null);
                        button.setText(text);
                        button.setTag(text);
                        button.setOnClickListener(this::onHistoryClick);
                        button.setOnLongClickListener(this::onHistoryLongClick);
                        qfl_his.addView(button);
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toobar_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        // The search field exists only from here on, so setKeyword calls made earlier only record
        // currentQuery.
        searchView = (SearchView) searchItem.getActionView();
        try {
            // Restyles the SearchView's inner views by their appcompat ids. If any step fails, the
            // rest of this block is skipped but menu setup continues.
            AutoCompleteTextView searchTB = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
            searchTB.setTextColor(ColorUtil.getColor(R.color.white));
            searchTB.setHintTextColor(Color.parseColor("#80ffffff"));
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q){
                // On API 29 and above the cursor drawable can be set through the public method.
                searchTB.setTextCursorDrawable(R.drawable.search_view_cursor);
            }else {
                // 低版本通过反射设置光标样式
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(searchTB, R.drawable.search_view_cursor);
            }
            LinearLayout searchEditFrame = (LinearLayout) searchView.findViewById(R.id.search_edit_frame);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchEditFrame.getLayoutParams();
            // Removing the left margin and the width cap lets the field fill the toolbar.
            layoutParams.leftMargin = 0;
            searchEditFrame.setLayoutParams(layoutParams);
            searchView.setMaxWidth(Integer.MAX_VALUE);

        }catch ( Exception e){
            e.printStackTrace();
        }

        // Expands the field right away so the user need not tap the search icon.
        searchView.onActionViewExpanded();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty submit changes nothing.
                if (StringUtils.isEmpty(query)) {
                    return false;
                }
                //关闭联想
                cancelAssociate();
                // Saves and reports the query, then hides any visible suggestions.
                saveHistory(query);
                hideAssociateList();

                // First submit: creates one fragment per non-excluded rule, in the tab order, and
                // attaches the pager adapter.
                if (StringUtils.isEmpty(searchFragments)) {
                    if (mViewPage == null) {
                        finish();
                    }
                    for (SearchRule rule : searchRules) {
                        if (StringUtils.isNotEmpty(excludeSource) && excludeSource.equals(rule.getType())) {
                            continue;
                        }
                        searchFragments.add(SearchFragment.newInstance(rule,query));
                    }
                    pagerAdapter = new FragmentListPagerAdapter<>(getSupportFragmentManager(), searchFragments);
                    if (mViewPage == null) {
                        finish();
                    }
                    mViewPage.setAdapter(pagerAdapter);
                }else {
                    // Later submits: the current page searches right away, and the others only
                    // store the query until onPageSelected runs them.
                    for (int i = 0;i<searchFragments.size();i++){
                        if (searchFragments.get(i) == null){
                            continue;
                        }
                        if (i == mViewPage.getCurrentItem()){
                            searchFragments.get(i).setKeywordAndSearch(query);
                        }else {
                            searchFragments.get(i).setSearchKey(query);
                        }
                    }
                }
                // Swaps the history and hot panel for the results list, except in comics mode.
                ll_record.setVisibility(View.GONE);
                if (!isComics) {
                    ll_list.setVisibility(View.VISIBLE);
                }
                searchView.clearFocus();
                // Returning false leaves SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (recyclerView == null){
                    return false;
                }
                // Example: setKeyword("abc") stores "abc", and setQuery then fires a change with
                // "abc". The texts are equal, so the else branch hides suggestions instead of
                // requesting them. Typing "abcd" differs from "abc" and requests suggestions.
                if (!StringUtils.isEmpty(newText)&&!newText.equals(currentQuery)) {
                    requestAssociate(newText);
                } else {
                    cancelAssociate();
                    recyclerView.setVisibility(View.GONE);
                    // The results list comes back only if a search has already replaced the record
                    // panel.
                    if (ll_record.getVisibility() == View.GONE
                    && !isComics){
                        ll_list.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });

        // The launch keyword is submitted here because the SearchView only exists from this point.
        if (StringUtils.isNotEmpty(searchKey)&&mViewPage!=null) {
            setKeyword(searchKey);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Back works in stages. If suggestions are showing, they are hidden and the results list is
     * restored. If results are showing and there was no launch keyword, the history panel returns.
     * Otherwise the activity finishes with a fade.
     */
    @Override
    public void onBackPressed() {
        if (recyclerView!=null&&recyclerView.getVisibility() == View.VISIBLE){
            recyclerView.setVisibility(View.GONE);
            if (ll_record.getVisibility()==View.GONE){
                ll_list.setVisibility(View.VISIBLE);
            }
        } else if (ll_record.getVisibility() == View.GONE && StringUtils.isEmpty(searchKey)) {
            ll_list.setVisibility(View.GONE);
            ll_record.setVisibility(View.VISIBLE);
            // The app bar is expanded after 800 ms. expandAppBar checks for null in case the view
            // is gone by then.
            appBarLayout.postDelayed(this::expandAppBar, 800);
        } else {
            finish();
            overridePendingTransition(R.anim.anim_keep, R.anim.pop_fade_out);
        }
    }

    private void expandAppBar() {
        if (appBarLayout == null) {
            return;
        }
        appBarLayout.setExpanded(true);
    }

    /**
     * Fetches hot keywords from the search service and shows each one as a chip in qfl_hot.
     * Tapping a chip submits its tag; unlike history chips, there is no long-press removal.
     */
    private void loadHotKeywords(){
        ApiClient.create(SearchService.class)
                .getHotKeywords()
                .compose(this.bindUntilDestroy())
                .subscribe(new BaseObserver<List<String>>() {
                    @Override
                    public void onNext(List<String> data) {
                        showHot(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    private void onHotClick(View view){
                        setKeyword(view.getTag().toString());
                    }

                    public void showHot(List<String> data) {
                        if (StringUtils.isEmpty(data)) {
                            return;
                        }
                        if (tv_hot != null) {
                            tv_hot.setVisibility(View.VISIBLE);
                            for (String text : data) {
                                QMUIRoundButton button = (QMUIRoundButton) getLayoutInflater().inflate(R.layout.item_episode, null);
                                button.setText(text);
                                button.setTag(text);
                                button.setOnClickListener(this::onHotClick);
                                qfl_hot.addView(button);
                            }
                        }
                    }
                });
    }

    /**
     * Cancels the previous request, waits 100 ms, then asks the service for suggestion words. A
     * keystroke within those 100 ms disposes the timer, so only the final text is sent. Errors are
     * ignored, leaving the list as it was.
     */
    private void requestAssociate(String text) {
        cancelAssociate();
        associateObserver = Observable.timer(100, TimeUnit.MILLISECONDS)
                .flatMap(aLong ->
                        ApiClient.create(SearchService.class)
                        .getAssociateWords(text))
                .compose(this.bindUntilDestroy())
                .subscribeWith(new BaseObserver<List<String>>() {
                    @Override
                    public void onNext(List<String> data) {
                        showAssociate(data);
                    }


                    @Override
                    public void onError(Throwable e) {

                    }

                    // Picking a suggestion hides the list and submits the word through setKeyword.
                    private void onAssociateItemClick(BaseQuickAdapter adapter, View view, int position){
                        hideAssociateList();
                        String word = (String) adapter.getItem(position);
                        setKeyword(word);
                    }
                    public void showAssociate(List<String> data) {
                        if (recyclerView == null){
                            return;
                        }
                        // The adapter is created once, with its click listener, and reused with
                        // setNewData afterwards.
                        if (associateAdapter == null) {
                            associateAdapter = new SearchAssociateAdapter(data);
                            associateAdapter.setOnItemClickListener(this::onAssociateItemClick);
                        } else {
                            associateAdapter.setNewData(data);
                        }
                        recyclerView.setAdapter(associateAdapter);
                        // No words hides the list. Words hide the results area so the suggestions
                        // take its place.
                        if (StringUtils.isEmpty(data)) {
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            if (ll_list!=null&&ll_list.getVisibility() == View.VISIBLE) {
                                ll_list.setVisibility(View.GONE);
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    public void cancelAssociate() {

        // Does nothing when no request was made or the last one has already ended.
        if (associateObserver != null && !associateObserver.isDisposed()) {
            associateObserver.dispose();
        }
    }

    private void saveHistory(String query) {
        try {
            // Moves the query to the front without duplicates. Example: with 10 entries, a new
            // query makes 11, and index 10, the oldest, is dropped. A repeated query was removed
            // first, so the size stays the same. The chips in qfl_his are not rebuilt here.
            historyKeywords.remove(query);
            historyKeywords.add(0, query);
            if (historyKeywords.size() > 10){
                historyKeywords.remove(10);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reports the query to the search service; the result is not used.
        ApiClient.create(SearchService.class).reportSearch(query)
                .compose(this.bindUntilDestroy())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult data) {
                        handleSaveResult(data);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void handleSaveResult(ApiResult result) {
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 保存搜索历史，以 "@#@" 分隔
        if (StringUtils.isEmpty(historyKeywords)){
            SearchHistory.clear();
        }else {
            StringBuilder str = new StringBuilder();
            for (int i = 0; i < historyKeywords.size(); i++){
                str.append(historyKeywords.get(i));
                if (i != historyKeywords.size()-1){
                    str.append("@#@");
                }
            }
            SearchHistory.save(str.toString());
        }
    }

    /**
     * Maps the excluded link to a source type by prefix, and the first match wins. A non-empty
     * link that matches no prefix gives "DILIDILI"; an empty one gives null, meaning nothing is
     * excluded.
     */
    private String resolveSourceType(String excludeLink) {
        if (StringUtils.isEmpty(excludeLink)){
            return null;
        }
        if (excludeLink.startsWith(ApiConfig.dm233Url)) {
            return "XINSHIJIE";
        } else if (excludeLink.startsWith(ApiConfig.dmzjcUrl)) {
            return "FENGCHE";
        } else if (excludeLink.startsWith(ApiConfig.bimiacg2Url)) {
            return "BIMIBIMI";
        } else if (excludeLink.startsWith(ApiConfig.halihaliUrl)) {
            return "HALI";
        } else if (excludeLink.startsWith(ApiConfig.agedmUrl)) {
            return "AGE";
        } else if (excludeLink.startsWith(ApiConfig.dmxqUrl)) {
            return "DMXQ";
        } else if (excludeLink.startsWith(ApiConfig.clUrl)) {
            return "CL";
        } else if (excludeLink.startsWith(ApiConfig.lmm08Url)) {
            return "LMM";
        }
        return "DILIDILI";
    }

    /**
     * Stores the keyword first so the change event it causes is recognized. setQuery with true
     * also submits it.
     */
    public void setKeyword(String keyword) {
        currentQuery = keyword;
        if (searchView == null){
            return;
        }
        searchView.setQuery(keyword, true);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Hides the suggestion list only if it is currently visible.
     */
    private void hideAssociateList() {
        if (recyclerView!=null&&recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the "WEB_VERIFY" event on the main thread by opening a verification page with
     * request code 110, with the site's cookies cleared first. A failure there is caught, so the
     * page still opens.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "WEB_VERIFY")
    public void webVerify(String url){
        try {
            AgentWebActivity.clearCookies(this, UrlUtils.extractBaseUrl(url));
        }catch (Exception e){
            e.printStackTrace();
        }
        Intent intent = new Intent(this, AgentWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "验证");
        startActivityForResult(intent, 110);
    }

    /**
     * When the verification page opened by webVerify returns OK, only the current page's fragment
     * retries with loadMoreSearch; the other pages are left as they are.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 110){
                if (!StringUtils.isEmpty(searchFragments)&&mViewPage!=null){
                    for (int i = 0;i<searchFragments.size();i++){
                        if (searchFragments.get(i) == null){
                            continue;
                        }
                        if (i == mViewPage.getCurrentItem()){
                            searchFragments.get(i).loadMoreSearch();
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.release();
    }

}
