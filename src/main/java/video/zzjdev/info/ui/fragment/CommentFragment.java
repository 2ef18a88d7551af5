/*
 * Shows a paged comment list for the "link" and "title" arguments, fetched from AccountService
 * with maxId as the paging cursor. lazyLoad and pull-to-refresh reset maxId to null, so the
 * response replaces the list; load-more calls keep the cursor, so the response is appended.
 * Tapping a row leads to one of three things: a link opened by URL, a dialog for heavily reported
 * comments that opens a WeChat mini program, or a report/reply popup. The report, reply and
 * mini-program actions all read the shared selectedComment. A new comment or reply posted from the
 * shared input dialog is built locally and inserted at the top of the list. initData attaches the
 * empty view that initView inflates.
 */
package video.zzjdev.info.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.privenix.core.base.LazyFragment;
import com.privenix.core.http.remote.client.ApiClient;
import com.privenix.core.log.Logger;
import com.privenix.materialdialogs.DialogAction;
import com.privenix.materialdialogs.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import video.zzjdev.info.mvp.model.entity.Comment;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.R;
import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.model.entity.ImageData;
import video.zzjdev.info.mvp.model.entity.UserInfo;
import video.zzjdev.info.ui.activity.AnimeDetailActivity;
import video.zzjdev.info.ui.activity.LoginActivity;
import video.zzjdev.info.ui.adapter.CommentAdapter;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.WxApiManager;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.DateUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.account.FeatureFlags;
import video.zzjdev.info.util.account.ThemeSettings;
import video.zzjdev.info.util.account.UserManager;
import video.zzjdev.info.util.rx.RetryWithDelay;

public class CommentFragment extends LazyFragment {
    @BindView(R.id.recyclerView)
    RecyclerView            recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout      refreshLayout;
    /**
     * Text view inside emptyView; loadComments replaces its text when comments are turned off.
     */
    TextView                emptyHintView;
    View                    emptyView;
    CommentAdapter          adapter;
    Random                  random;
    /**
     * Set by onItemClick and cleared by showNewCommentDialog; the popup, reply dialog, report and
     * mini-program handlers read it when they run, not when they were built.
     */
    Comment                 selectedComment;
    /**
     * Paging cursor sent to getComments: null requests the first page, otherwise it holds the id
     * of the last comment received so far.
     */
    Long                    maxId;
    /**
     * The two dialogs and the popup are built on first use and then reused.
     */
    MaterialDialog          replyDialog;
    MaterialDialog          hiddenDialog;
    QMUIPopup            popupMenu;

    public CommentFragment() {
        random = new Random();
        maxId = null;
    }

    /**
     * 展示评论列表
     *
     * @param link  用于标识评论
     */
    public static CommentFragment newInstance(String link, String title) {
        // Both strings go into the arguments bundle, and every load and post reads them back from
        // getArguments.
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putString("link", link);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_default;
    }

    @Override
    protected void initView(View rootView) {
        // Inflated with no parent, so it can be handed to the adapter as its empty view.
        emptyView = getLayoutInflater().inflate(R.layout.comment_empty_view, null);
        emptyHintView = emptyView.findViewById(R.id.tv_hint);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initRefreshColors();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no data; the first lazyLoad fills it with setNewData.
        adapter = new CommentAdapter(null);
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        adapter.setEmptyView(emptyView);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::onLoadMore);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this::onRefresh);

        adapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemLongClickListener(CommentFragment::onItemLongClick);
    }

    private void onLoadMore() {
        // maxId is left as it is, so this request continues after the last loaded comment.
        loadComments(getArguments().getString("link"), getArguments().getString("title"));
    }

    private void onRefresh() {
        // Routed through lazyLoad so the cursor is reset and the list replaced rather than
        // appended.
        lazyLoad();
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Comment comment = (Comment) adapter.getItem(position);
        // Only item type 0 reacts, and only to taps on the avatar, which open a preview of the
        // avatar URL.
        switch (comment.getItemType()) {
            case 0:
                switch (view.getId()) {
                    case R.id.iv_face:
                        ImageData img = new ImageData();
                        img.setUrl(comment.getAvatar());
                        PreviewImageFragment.newInstance(img).show(getActivity());
                        break;
                }
                break;
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final Comment comment = (Comment) adapter.getItem(position);
        if (comment == null) {
            return;
        }
        // Items with a type above 0 are link entries: their code is opened as a URL and no reply
        // is possible.
        if (comment.getItemType() > 0) {
            ActivityNavigator.openUrl(comment.getCode(), "请下载浏览器");
            return;
        }
        // Comments without a uid cannot be replied to, so only an error toast is shown.
        if (comment.getUid() == null) {
            ToastUtils.showError("该用户来自火星, 您不能回复它~");
            return;
        }
        // Stored before the dialog or popup opens, because their handlers read it later.
        this.selectedComment = comment;
        // With 5 or more reports the comment is treated as hidden: a count of 5 opens the dialog,
        // while 4 opens the popup.
        boolean isHiddenBadComment = comment.getReportCount() >= 5;
        if (isHiddenBadComment) {
            // Built once; the positive button reads selectedComment at click time, so reuse for a
            // different comment still uses the right id.
            if (hiddenDialog == null) {
                hiddenDialog = new MaterialDialog.Builder(getActivity())
                        .content("该评论已被隐藏, 您可以前往微信小程序查看")
                        .positiveText("打开").negativeText("取消")
                        .onPositive(this::openMiniProgram).build();
            }
            hiddenDialog.show();
            return;
        }
        // The popup is anchored to the row's content text; showPopupMenu returns without showing
        // anything if that view is missing.
        showPopupMenu(view.findViewById(R.id.tv_content));
    }

    private void openMiniProgram(MaterialDialog dialog, DialogAction which) {
        // For a comment with id 42 this gives "pages/detail/detail?id=42".
        final String path = "pages/detail/detail?id=" + selectedComment.getId();
        WxApiManager.getInstance().launchMiniProgram(path);
    }

    /**
     * Returns false in both branches, so a long press is never consumed.
     */
    private static boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        Comment comment = (Comment) adapter.getItem(position);
        if (comment == null) {
            return false;
        }
        return false;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void lazyLoad() {
        // Shows the spinner and clears the cursor, so handleComments replaces the list instead of
        // appending.
        refreshLayout.setRefreshing(true);
        maxId = null;
        loadComments(getArguments().getString("link"), getArguments().getString("title"));
    }

    public void initRefreshColors() {
        // The bound view can be null when this runs without a bound layout.
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setColorSchemeResources(ThemeSettings.getThemeColorRes());
    }

    public void loadComments(String link, String title) {
        Logger.log("maxId: " + maxId);
        // When the flag is off no request is made: the spinner stops and the empty view shows the
        // disabled hint.
        if (FeatureFlags.isShowComment()) {
            ApiClient.create(AccountService.class)
                    .getComments(link, title, maxId)
                    .retryWhen(new RetryWithDelay(1, 1))
                    .compose(bindUntilDestroy())
                    .timeout(3L, TimeUnit.SECONDS)
                    .subscribe(new BaseObserver() {
                        @Override @SuppressWarnings("unchecked")
                        public void onNext(Object data) {
                            handleComments((List<Comment>) data);
                        }

                        public void handleComments(List<Comment> ss) {
                            // The bound views are nulled on unbind, so a response arriving after
                            // that is dropped.
                            if (refreshLayout == null) {
                                return;
                            }
                            refreshLayout.setRefreshing(false);
                            // A null cursor marks a first-page response.
                            if (maxId == null) {
                                adapter.setNewData(ss);
                            } else {
                                adapter.addData(ss);
                            }
                            // The cursor moves only when more than one comment arrives: 20 items
                            // set it to the last id, while 0 or 1 items leave it unchanged.
                            if (ss.size() > 1) {
                                Comment last = ss.get(ss.size() - 1);
                                maxId = last.getId();
                            }
                            // a full page means more comments may follow
                            if (ss.size() == 20) {
                                adapter.getLoadMoreModule().loadMoreComplete();
                            } else {
                                // Any size other than exactly 20, including an empty page, stops
                                // further load-more calls.
                                adapter.getLoadMoreModule().loadMoreEnd();
                            }
                        }

                        @Override
                        public void onFailure(Throwable e, int errCode) {
                            super.onFailure(e, errCode);
                            if (refreshLayout == null) {
                                return;
                            }
                            refreshLayout.setRefreshing(false);
                            // A failed first page only stops the spinner; a failed page load also
                            // marks the load-more footer as failed.
                            if (maxId != null) {
                                adapter.getLoadMoreModule().loadMoreFail();
                            }
                            // The generic toast is shown only for error code 0.
                            if (errCode == 0) {
                                ToastUtils.showError("评论拉取失败!");
                            }
                        }
                    });
        } else {
            refreshLayout.setRefreshing(false);
            emptyHintView.setText("评论已关闭，可前往设置页面打开~");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showPopupMenu(View anchorView) {
        if (anchorView == null) {
            return;
        }
        // Built once; the click listener reads selectedComment when an item is chosen.
        if (popupMenu == null) {
            String[] listItems = new String[]{"举报", "回复"};
            List<String> data = new ArrayList<>();
            Collections.addAll(data, listItems);
            ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item, data);
            AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Index 0 is report and index 1 is reply.
                    switch (i) {
                        case 0:
                            // When not logged in, the login screen opens and the early return
                            // leaves the popup showing.
                            if (!ensureLoggedIn()) {
                                return;
                            }
                            reportComment(selectedComment.getId().longValue());
                            break;
                        case 1:
                            // showReplyDialog does its own login check.
                            showReplyDialog();
                            break;
                    }
                    popupMenu.dismiss();
                }
            };
            popupMenu = com.qmuiteam.qmui.widget.popup.QMUIPopups.listPopup(getContext(),
                            DisplayUtils.dp(120.0F), DisplayUtils.dp(200.0F), adapter, onItemClickListener)
                    .preferredDirection(QMUIPopup.DIRECTION_TOP)
                    .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
        }
        popupMenu.show(anchorView);
    }

    void showReplyDialog() {
        // getContext is null once the fragment is detached; a user who is not logged in is sent to
        // the login screen instead.
        if (getContext() == null || !ensureLoggedIn()) {
            return;
        }
        String title;
        // A null selection means a new top-level comment rather than a reply.
        if (selectedComment != null) {
            title = "回复: " + selectedComment.getNickname();
        } else {
            title = "添加评论";
        }
        // Only the title changes on reuse; onReplyConfirm clears the input after each submit.
        if (replyDialog != null) {
            replyDialog.setTitle(title);
        } else {
            replyDialog = new MaterialDialog.Builder(getContext()).title(title)
                    .input("评论违规可能会使账号被封哦~", "", false,
                            CommentFragment::onInputChanged)
                    .inputRange(0, 100).positiveText("提交")
                    .onPositive(this::onReplyConfirm).build();
        }
        replyDialog.show();
    }

    private static void onInputChanged(MaterialDialog ss, CharSequence input) {
    }

    private void onReplyConfirm(MaterialDialog ss, DialogAction which) {
        // The text is still read from the input after the dialog is cancelled, and then cleared so
        // the next opening starts empty.
        ss.cancel();
        Long replyId = null;
        Integer replyUid = null;
        String replyNickname = null;
        // For a new comment, all three reply fields stay null.
        if (selectedComment != null) {
            replyId = selectedComment.getId();
            replyUid = selectedComment.getUid();
            replyNickname = selectedComment.getNickname();
        }
        postComment(ss.getInputEditText().getText().toString(), replyId, replyUid, replyNickname);
        ss.getInputEditText().setText("");
    }

    public void showNewCommentDialog() {
        // Clearing the selection makes the dialog say "add comment" and sends no reply fields.
        selectedComment = null;
        showReplyDialog();
    }

    public boolean ensureLoggedIn() {
        // Opens LoginActivity when not logged in and returns false, so callers stop.
        boolean ok = UserManager.isLoggedIn();
        if (!ok) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        return ok;
    }

    public void postComment(String comment, Long replyId, Integer replyUid, String replyNickname) {
        // Empty text shows an error toast and sends no request.
        if (StringUtils.isEmpty(comment)) {
            ToastUtils.showError("请输入评论内容!");
            return;
        }

        ApiClient.create(AccountService.class)
                .addComment(getArguments().getString("link"), comment, replyId, replyUid, true,
                        getArguments().getString("title"))
                .map(o -> buildComment(comment, replyUid, replyNickname, o))
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {

                    @Override @SuppressWarnings("unchecked")
                    public void onNext(Object data) {
                        onPostSuccess((Comment) data);
                    }

                    public void onPostSuccess(Comment data) {
                        // Inserted at position 0; maxId is untouched, so paging continues from the
                        // same cursor.
                        adapter.addData(0, data);
                        ToastUtils.showSuccess("评论成功!");
                    };

                    @Override
                    public void onFailure(Throwable e, int errCode) {
                        super.onFailure(e, errCode);
                        if (errCode == 0) {
                            ToastUtils.showError("操作失败!");
                        }
                    };
                });
    }

    private static Comment buildComment(String comment, Integer replyUid, String replyNickname,
                                 ApiResult o) throws Throwable {
        // Author fields come from the cached user, and no id is set on the local comment.
        UserInfo user = UserManager.getCachedUser();
        Comment data = new Comment();
        data.setAvatar(user.getAvatar());
        data.setContent(comment);
        data.setUid(user.getUid());
        data.setNickname(user.getNickname());
        // A new formatter is made on each call; it gives the creation time as year-month-day
        // hour:minute:second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = DateUtils.format(System.currentTimeMillis(), sdf);
        data.setCreateTime(time);
        data.setReplyUid(replyUid);
        data.setReplyNickname(replyNickname);
        return data;
    }

    public void reportComment(long id) {
        ApiClient.create(AccountService.class)
                .reportComment(id)
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object data) {
                        // The result's content is not used; success only triggers onReported.
                        onReportSuccess((ApiResult) data);
                    }

                    public void onReportSuccess(ApiResult result) {
                        onReported();
                    }

                    @Override
                    public void onFailure(Throwable e, int errCode) {
                        super.onFailure(e, errCode);
                        if (errCode == 0) {
                            ToastUtils.showError("操作失败!");
                        }
                    }
                });
    }

    public void onReported() {
        // The host activity must be an AnimeDetailActivity, or the cast throws; the tip receives
        // the selected comment's id.
        AnimeDetailActivity host = (AnimeDetailActivity) getActivity();
        if (host != null) {
            host.showReportTip(selectedComment.getId().longValue());
        }
    }
}
