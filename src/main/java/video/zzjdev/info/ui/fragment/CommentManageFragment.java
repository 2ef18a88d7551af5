/*
 * Lists comments for management in a lazily loaded, swipe-to-refresh list, fetching them from
 * AccountService by the "type" argument set in newInstance. initData must run before lazyLoad,
 * because it creates the adapter and refresh listener that loadData's callbacks use. Tapping a row
 * opens a detail screen or a web page. Long-pressing a row in the "SELF" list stores it in
 * currentComment and shows a confirm dialog whose positive button calls deleteComment. That dialog
 * is built once, reused, and dismissed in onDestroy.
 */
package video.zzjdev.info.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privenix.core.base.LazyFragment;
import com.privenix.core.http.remote.client.ApiClient;
import com.privenix.materialdialogs.DialogAction;
import com.privenix.materialdialogs.MaterialDialog;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import video.zzjdev.info.R;
import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.Comment;
import video.zzjdev.info.ui.adapter.CommentManageAdapter;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.DialogUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.account.ThemeSettings;
import video.zzjdev.info.util.account.UserManager;
import video.zzjdev.info.util.rx.RetryWithDelay;

public class CommentManageFragment extends LazyFragment {
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Created with null data in initData, so it stays null until initData has run.
     */
    CommentManageAdapter adapter;
    /**
     * Row picked by the latest long press. deleteComment reads its id and looks it up in the
     * adapter data, so only the most recently long-pressed comment is ever deleted.
     */
    Comment currentComment;
    /**
     * Built on the first long press and reused for every later one.
     */
    MaterialDialog deleteDialog;

    /**
     * The "type" argument is read by loadData, which fetches "ALL" without a user lookup, and by
     * onItemLongClick, which allows deletion only for "SELF".
     */
    public static CommentManageFragment newInstance(String type) {
        CommentManageFragment fragment = new CommentManageFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_default;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void initData(Bundle state) {
        refreshLayout.setColorSchemeResources(ThemeSettings.getThemeColorRes());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Null data leaves the list empty until loadData calls setNewData.
        adapter = new CommentManageAdapter(null);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemLongClickListener(this::onItemLongClick);

        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    /**
     * isDetail is a nullable Boolean: null does nothing, true opens the detail screen, and false
     * opens the link as a web page.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Comment comment = this.adapter.getItem(position);
        if (comment != null && comment.isDetail() != null) {
            if (comment.isDetail()) {
                ActivityNavigator.openDetail(getActivity(), comment.getTitle(), comment.getLink());
            } else {
                ActivityNavigator.openWebPage(getActivity(), comment.getTitle(), comment.getLink());
            }
        }
    }

    /**
     * Returns true, consuming the long press, only when a comment exists and the list type is
     * "SELF"; otherwise returns false so the press goes on.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        Comment comment = this.adapter.getItem(position);
        if (comment != null && "SELF".equals(getArguments().getString("type"))) {
            currentComment = comment;
            if (deleteDialog == null) {
                // The positive callback reads currentComment only when tapped, so the reused
                // dialog still deletes the row chosen by the latest long press.
                deleteDialog = new MaterialDialog.Builder(getContext())
                        .content("确定要删除这条宝贵评论吗？")
                        .positiveText("删除")
                        .negativeText("点错了")
                        .onPositive(this::onDeleteConfirm)
                        .build();
            }
            deleteDialog.show();
            return true;
        }
        return false;
    }

    /**
     * The action is not checked because this callback is registered only through onPositive.
     */
    private void onDeleteConfirm(MaterialDialog dialog, DialogAction action) {
        deleteComment();
    }

    /**
     * A swipe has already shown the spinner, so this calls loadData directly instead of lazyLoad.
     */
    private void onRefresh() {
        loadData();
    }

    @Override
    public void lazyLoad() {
        // Shows the spinner first, because a first load is not started by a swipe.
        refreshLayout.setRefreshing(true);
        loadData();
    }

    public void loadData() {
        String type = getArguments().getString("type");
        Observable<List<Comment>> observable;
        // "ALL" requests directly. Other types wait for UserManager's user observable and flatMap
        // each emitted user to the same request; the user value itself is not passed on.
        if ("ALL".equals(type)) {
            observable = ApiClient.create(AccountService.class).getManagedComments(type);
        } else {
            observable = UserManager.getUserObservable().flatMap(userInfo -> ApiClient.create(AccountService.class).getManagedComments(type));
        }
        // Each attempt times out after 6 seconds and is retried through RetryWithDelay(1, 100 ms).
        // bindUntilDestroy ends the subscription once the fragment is destroyed.
        observable.timeout(6, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 100, TimeUnit.MILLISECONDS))
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver<List<Comment>>() {
                    @Override
                    public void onNext(List<Comment> result) {
                        // refreshLayout is null after the views are unbound, so a late result is
                        // dropped.
                        if (refreshLayout == null)
                            return;
                        refreshLayout.setRefreshing(false);
                        // A null or empty result only shows a warning, and the rows already shown
                        // stay in place.
                        if (StringUtils.isEmpty(result)) {
                            ToastUtils.showWarn("别拉啦~ 啥都木有~");
                        } else {
                            adapter.setNewData(result);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        if (refreshLayout != null)
                            refreshLayout.setRefreshing(false);
                        // Only code 0 shows this toast; other codes are left to BaseObserver's
                        // onFailure.
                        if (code == 0) {
                            ToastUtils.showError("数据拉取失败，请稍后重试!");
                        }
                    }
                });
    }

    //删除评论
    private void deleteComment() {
        // Needs currentComment, which is set by onItemLongClick before the dialog can be
        // confirmed.
        ApiClient.create(AccountService.class).deleteComment(currentComment.getId())
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        // Finds the row to remove by the position of currentComment in the
                        // adapter's current data.
                        adapter.remove(adapter.getData().indexOf(currentComment));
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        refreshLayout.setRefreshing(false);
                        if (code == 0) {
                            ToastUtils.showError("操作失败, 请稍后重试");
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the delete dialog, which may never have been built if no row was long-pressed.
        DialogUtils.dismissAll(deleteDialog);
    }
}
