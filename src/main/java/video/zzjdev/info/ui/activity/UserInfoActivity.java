/*
 * Shows the signed-in user's profile and lets them change nickname, signature and password, set an
 * avatar, open the membership page, or log out. initData subscribes to UserManager's user stream,
 * and each emission is rendered and kept in userInfo. Every edit handler reads and changes that
 * same object, saves it with UserManager.saveUser, and posts it on the "USERINFO_UPDATE" EventBus
 * tag. A photo avatar goes through several steps: gallery pick (request 1001), square UCrop, an
 * upload token from AccountService, the uploader, and finally updateAvatar. A GIF avatar is picked
 * from a server list in a grid dialog and applied with setGifAvatar.
 */
package video.zzjdev.info.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.yalantis.ucrop.UCrop;
import com.privenix.core.eventbus.EventBus;
import com.privenix.core.eventbus.Subscriber;
import com.privenix.core.eventbus.ThreadMode;
import com.privenix.core.http.remote.client.ApiClient;
import com.privenix.core.log.Logger;
import com.privenix.materialdialogs.DialogAction;
import com.privenix.materialdialogs.MaterialDialog;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import video.zzjdev.info.R;
import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.UpdateAvatarResult;
import video.zzjdev.info.mvp.model.entity.UserInfo;
import video.zzjdev.info.mvp.model.entity.GifAvatar;
import video.zzjdev.info.mvp.model.entity.TokenInfo;
import video.zzjdev.info.ui.adapter.GifSelectAdapter;
import video.zzjdev.info.util.glide.ImageLoader;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.ActivityNavigator;
import video.zzjdev.info.util.DialogUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.DateUtils;
import video.zzjdev.info.util.FileHelper;
import video.zzjdev.info.util.ImageUploader;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.account.UserManager;
import video.zzjdev.info.util.TimeUtil;

public class UserInfoActivity extends BaseActivity {

    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_sign)
    TextView tv_sign;
    @BindView(R.id.tv_email)
    TextView tv_email;
    @BindView(R.id.tv_uid)
    TextView tv_uid;
    @BindView(R.id.tv_member)
    TextView tv_member;
    @BindView(R.id.ll_member)
    LinearLayout ll_member;

    /**
     * These dialogs are built on the first click that needs them and reused after that; onDestroy
     * dismisses them together.
     */
    MaterialDialog logoutDialog;
    MaterialDialog nicknameDialog;
    MaterialDialog signDialog;
    MaterialDialog passwordDialog;
    /**
     * These come from the inflated password layout when the password dialog is first built, and
     * that dialog's positive callback reads them.
     */
    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    MaterialDialog avatarDialog;
    MaterialDialog gifDialog;
    MaterialDialog confirmGifDialog;

    /**
     * Filled by showUserInfo from the user stream; the edit, avatar and GIF handlers change this
     * object in place before saving it back.
     */
    UserInfo userInfo;
    /**
     * Created in initData; upload uses it after a cropped image and a token are ready.
     */
    ImageUploader uploader;
    /**
     * Position of the last tapped GIF grid item, set on tap and read when the confirmation
     * dialog's positive button is pressed.
     */
    int selectedGifIndex;
    /**
     * Stays null until the GIF list request succeeds; showGifAvatarDialog treats null as a failed
     * load.
     */
    GifSelectAdapter gifAdapter;


    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Sets up the toolbar back arrow and the uploader, then starts two independent loads: the user
     * stream, which re-renders on each emission until destroy, and the GIF avatar list.
     */
    @Override
    public void initData(Bundle bundle) {
        setSupportActionBar(mToolBar);
        // getSupportActionBar returns the toolbar installed on the previous line, so it is
        // non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(this::onBackClicked);
        uploader = new ImageUploader();
        UserManager.getUserObservable()
                .compose(this.bindUntilDestroy())
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        showUserInfo(userInfo);
                    }
                });
        loadGifAvatars();
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * One handler serves six views and picks the action by view id; each dialog case builds its
     * dialog only when the field is still null.
     */
    @OnClick({R.id.tv_logout, R.id.ll_name, R.id.ll_sign, R.id.ll_email, R.id.ll_member, R.id.fl_avatar})
    void onClick(View v) {
        switch (v.getId()) {
            // The positive button runs logout; the neutral button only cancels the dialog.
            case R.id.tv_logout: //退出登陆
                if (logoutDialog == null) {
                    logoutDialog = new MaterialDialog.Builder(this)
                            .title("提醒")
                            .content("退出登录后您将无法享受到同步及会员功能, 确定退出吗?")
                            .positiveText("继续退出")
                            .neutralText("取消")
                            .onPositive(this::logout)
                            .onNeutral(UserInfoActivity::cancelDialog)
                            .build();
                }
                logoutDialog.show();
                break;
            case R.id.ll_member:
                ActivityNavigator.openVipPage((Context) this);
                break;
            // The input is prefilled with the current nickname and limited to 0..20 characters;
            // the text is read in updateNickname, not in the input callback.
            case R.id.ll_name:
                if (nicknameDialog == null) {
                    nicknameDialog = new MaterialDialog.Builder(this)
                            .title("修改昵称")
                            .input("最多20字符", userInfo.getNickname(), true, UserInfoActivity::onNicknameInput)
                            .inputRange(0, 20)
                            .positiveText("确认修改")
                            .onPositive(this::updateNickname)
                            .build();
                }
                nicknameDialog.show();
                break;
            case R.id.ll_sign:
                if (signDialog == null) {
                    signDialog = new MaterialDialog.Builder(this)
                            .title("修改个签")
                            .input("最多20字符", userInfo.getSign(), true, UserInfoActivity::onSignInput)
                            .inputRange(0, 20)
                            .positiveText("确认修改")
                            .onPositive(this::updateSignature)
                            .build();
                }
                signDialog.show();
                break;
            // The email row opens the password-change dialog, whose fields come from a custom
            // layout.
            case R.id.ll_email:
                if (passwordDialog == null) {
                    View passwordDialogLayout = getLayoutInflater().inflate(R.layout.md_password_update, null);
                    oldPasswordInput = passwordDialogLayout.findViewById(R.id.et_old);
                    newPasswordInput = passwordDialogLayout.findViewById(R.id.et_new);
                    confirmPasswordInput = passwordDialogLayout.findViewById(R.id.et_new2);
                    passwordDialog = new MaterialDialog.Builder(this)
                            .title("修改密码")
                            .customView(passwordDialogLayout, false)
                            .positiveText("确定修改")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    if (StringUtils.isEmpty(oldPasswordInput.getText().toString())) {
                                        ToastUtils.showWarn("请输入旧密码!");
                                        return;
                                    }
                                    if (newPasswordInput.getText().toString().length() < 6) {
                                        ToastUtils.showWarn("新密码长度不能低于6位!");
                                        return;
                                    }
                                    if (oldPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                                        ToastUtils.showWarn("新密码不能跟老密码一样!");
                                        return;
                                    }
                                    if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                                        ToastUtils.showWarn("两次密码不一致!");
                                        return;
                                    }
                                    // The dialog closes only once every check has passed, before
                                    // the request goes out.
                                    dialog.dismiss();
                                    ApiClient.create(AccountService.class)
                                            .updatePassword(oldPasswordInput.getText().toString(), newPasswordInput.getText().toString())
                                            .compose(bindUntilDestroy())
                                            .subscribe(new BaseObserver<ApiResult>() {
                                                @Override
                                                public void onNext(ApiResult result) {
                                                    handleResult(result);
                                                }

                                                public void handleResult(ApiResult result) {
                                                    ToastUtils.showSuccess("修改成功");
                                                }

                                                @Override
                                                public void onFailure(Throwable e, int code) {
                                                    super.onFailure(e, code);
                                                    // A generic error toast is added only for code 0;
                                                    // every other code is left to super.onFailure.
                                                    if (code == 0) {
                                                        ToastUtils.showError("操作失败!");
                                                    }
                                                }
                                            });
                                }
                            })
                            //校验通过后才手动关闭
                            .autoDismiss(false)
                            .build();
                }
                passwordDialog.show();
                break;
            // Upload opens the gallery, the neutral button opens the GIF picker, and Cancel
            // closes. Because cancelable is false, only a button can dismiss the dialog.
            case R.id.fl_avatar:
                if (avatarDialog == null) {
                    avatarDialog = new MaterialDialog.Builder(this)
                            .content("动态头像需扣除积分，首次扣5000，后续扣1000。上传普通头像不扣积分。\n" +
                                    "请勿上传色情、政治敏感、恐怖等违规图片，否则被发现后将永久关闭上传头像功能")
                            .positiveText("上传头像")
                            .onPositive(this::pickAvatarImage)
                            .negativeText("取消")
                            .neutralText("动态头像")
                            .onNeutral(this::showGifAvatarDialog)
                            .cancelable(false)
                            .build();
                }
                avatarDialog.show();
                break;
        }
    }

    /**
     * The chosen image comes back through onActivityResult, which treats request code 1001 as the
     * gallery result.
     */
    private void pickAvatarImage(MaterialDialog materialDialog, DialogAction dialogAction) {
        FileHelper.openGallery(this);
    }

    /**
     * If the GIF list has not loaded, an error toast asks the user to reopen the page. Otherwise a
     * four-column grid dialog is built once around the shared adapter.
     */
    private void showGifAvatarDialog(MaterialDialog materialDialog, DialogAction dialogAction) {
        if (gifAdapter == null) {
            ToastUtils.showError("动态头像资源获取失败, 请尝试重新打开用户信息页面！");
            return;
        }
        if (gifDialog == null) {
            gifDialog = new MaterialDialog.Builder(this)
                    .title("选择动态头像")
                    .dividerColor(R.color.bar_divider)
                    .adapter(gifAdapter, new GridLayoutManager(this, 4))
                    .positiveText("取消")
                    .build();
        }
        gifDialog.show();
    }

    /**
     * The dialog closes first. When the entered text equals the current nickname, no request is
     * sent. Otherwise doOnNext stores the new nickname before the observer runs, so the event,
     * toast and label all see the updated userInfo.
     */
    private void updateNickname(MaterialDialog materialDialog, DialogAction dialogAction) {
        materialDialog.cancel();
        if (materialDialog.getInputEditText().getText().toString()
                .equals(userInfo.getNickname())) {
            return;
        }

        ApiClient.create(AccountService.class)
                .updateNickname(userInfo.getUid(),
                        materialDialog.getInputEditText().getText().toString())
                .doOnNext(result -> saveNickname(materialDialog, result))
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        handleResult(result);
                    }

                    public void handleResult(ApiResult result) {
                        // Other subscribers to "USERINFO_UPDATE" receive the same changed userInfo
                        // instance.
                        EventBus.getDefault().post(userInfo, "USERINFO_UPDATE");
                        ToastUtils.showSuccess("修改成功");
                        tv_name.setText(userInfo.getNickname());
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        if (code == 0) {
                            ToastUtils.showError("操作失败，请稍后重试!");
                        }
                    }
                });

    }

    /**
     * Runs inside the stream for each emitted result and writes the dialog's text into the shared
     * userInfo before saving it.
     */
    private void saveNickname(MaterialDialog materialDialog, ApiResult result) throws Throwable {
        userInfo.setNickname(materialDialog.getInputEditText().getText().toString());
        UserManager.saveUser(userInfo);
    }

    /**
     * When the logout observable emits, postLogoutEvent broadcasts "LOGOUT" and waits 500 ms. The
     * timer's value then reaches the observer, which shows a toast and closes the activity.
     */
    private void logout(MaterialDialog dialog, DialogAction which) {
        UserManager.logoutObservable()
                .flatMap(o -> postLogoutEvent(o))
                .compose(this.bindUntilDestroy())
                .subscribe(new BaseObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        handleLogout(aLong);
                    }

                    public void handleLogout(Long aLong) {
                        ToastUtils.showSuccess("退出成功!");
                        finish();
                    }
                });
    }

    /**
     * Posts an empty-string payload on the "LOGOUT" tag and returns a timer that emits once, 500
     * ms later.
     */
    private static ObservableSource<Long> postLogoutEvent(String s) throws Throwable {
        EventBus.getDefault().post("", "LOGOUT");
        return Observable.timer(500, TimeUnit.MILLISECONDS);
    }

    /**
     * Shared neutral-button handler; it only cancels the dialog.
     */
    private static void cancelDialog(MaterialDialog dialog, DialogAction which) {
        dialog.cancel();
    }

    /**
     * The input callback does nothing; the positive handler reads the text through
     * getInputEditText instead.
     */
    private static void onNicknameInput(MaterialDialog dialog, CharSequence input) {
    }

    /**
     * Works like updateNickname but for the signature: it closes the dialog, skips unchanged text,
     * saves in doOnNext, then broadcasts and updates tv_sign.
     */
    private void updateSignature(MaterialDialog materialDialog, DialogAction dialogAction) {
        materialDialog.cancel();
        if (materialDialog.getInputEditText().getText().toString()
                .equals(userInfo.getSign())) {
            return;
        }
        ApiClient.create(AccountService.class)
                .updateSignature(userInfo.getUid(), materialDialog.getInputEditText().getText().toString())
                .doOnNext(result -> saveSignature(materialDialog, result))
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        handleResult(result);
                    }

                    public void handleResult(ApiResult result) {
                        EventBus.getDefault().post(userInfo, "USERINFO_UPDATE");
                        ToastUtils.showSuccess("修改成功");
                        tv_sign.setText(userInfo.getSign());
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        if (code == 0) {
                            ToastUtils.showError("操作失败!");
                        }
                    }
                });

    }

    /**
     * Copies the dialog's text into userInfo.sign and saves the user, inside the request stream
     * before the observer runs.
     */
    private void saveSignature(MaterialDialog materialDialog, ApiResult result) throws Throwable {
        userInfo.setSign(materialDialog.getInputEditText().getText().toString());
        UserManager.saveUser(userInfo);
    }

    private static void onSignInput(MaterialDialog dialog, CharSequence input) {
    }


    /**
     * Returns before storing userInfo when the views are not bound.
     */
    private void showUserInfo(UserInfo userInfo) {
        if (iv_avatar == null) {
            return;
        }
        this.userInfo = userInfo;
        ImageLoader.load(ImageLoadRequest.builder()
                .imageView(iv_avatar)
                .crossFade(true)
                .onlyFromCache(true)
                .model(this.userInfo.getAvatar())
                .skipMemoryCache(true)
                .build());
        tv_name.setText(this.userInfo.getNickname());
        // The membership label has four cases: no expiry means not activated; an expiry at or
        // after the fixed far-future cutoff means permanent; otherwise UserManager.isNotExpired
        // chooses between "expires on" with the first ten characters of the expiry, and "expired".
        // The last three cases color the text red.
        if (this.userInfo.getExpire() == null) {
            tv_member.setText("点击激活会员");
        } else if (DateUtils.parseDate(this.userInfo.getExpire()) >= DateUtils.parseDate("2100-01-01")) {
            tv_member.setText("永久会员已激活");
            tv_member.setTextColor(ColorUtil.getColor(R.color.colorToolbar_red));
        } else if (UserManager.isNotExpired(this.userInfo.getExpire())) {
            tv_member.setText("已激活 " + this.userInfo.getExpire().substring(0, 10) + " 到期");
            tv_member.setTextColor(ColorUtil.getColor(R.color.colorToolbar_red));
        } else {
            tv_member.setText("会员已过期");
            tv_member.setTextColor(ColorUtil.getColor(R.color.colorToolbar_red));
        }
        tv_sign.setText(this.userInfo.getSign());
        tv_email.setText(this.userInfo.getEmail());
        tv_uid.setText("UID: " + this.userInfo.getUid());
    }

    /**
     * Runs on the main thread for the "ACTIVATED" tag and replaces the membership text; the string
     * payload is ignored.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "ACTIVATED")
    public void switchDataSource(String s) {
        tv_member.setText("恭喜您,已激活会员功能");
    }

    /**
     * Handles three results in turn: the gallery pick (1001) starts a crop, the crop result starts
     * the token-and-upload chain, and a crop error shows its message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop is fixed at a 1:1 aspect ratio and at most 200x200, written to "avatar.png"
        // through FileHelper.createCacheUri; its result returns with UCrop.REQUEST_CROP.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            Uri uri = data.getData();
            if (null != uri) {
                Logger.log("文件大小 1:" + uri.getPath());
                UCrop.of(uri, FileHelper.createCacheUri(this, "avatar.png"))
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(200, 200)
                        .start(this);
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(data);
            if (null != resultUri) {
                Logger.log("文件大小 2:" + TimeUtil.getFileSize(resultUri.getPath()));
                // The loading indicator shown here is hidden on every completion path: token
                // failure, upload failure, avatar-update success, and avatar-update error.
                showLoading();
                // The upload works on a File built from the crop output Uri, resolved to a path by
                // FileHelper.getFilePath.
                File file = new File(FileHelper.getFilePath(this, resultUri));
                // The upload token comes from the app server for this uid and current avatar.
                ApiClient.create(AccountService.class)
                        .getToken(String.valueOf(userInfo.getUid()), userInfo.getAvatar())
                        .compose(bindUntilDestroy())
                        .subscribe(new BaseObserver<TokenInfo>() {
                            @Override
                            public void onNext(TokenInfo tokenInfo) {
                                // The token only arrives here, so the upload cannot start before
                                // this request succeeds.
                                upload(file, tokenInfo.getToken());
                            }

                            @Override
                            public void onFailure(Throwable e, int code) {
                                hideLoading2();
                            }
                        });
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Any RESULT_ERROR is treated as a crop failure, and the crop error's message is shown
            // in a long toast.
            final Throwable cropError = UCrop.getError(data);
            cropError.printStackTrace();
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The uid and the current avatar go to the uploader with the token. On success, the key
     * returned by storage is passed to onAvatarUploaded; on failure, loading is hidden, the error
     * logged and a toast shown.
     */
    private void upload(File file, String uploadToken) {
        uploader.upload(file, String.valueOf(userInfo.getUid()), userInfo.getAvatar(), uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    onAvatarUploaded(key);
                } else {
                    hideLoading2();
                    Logger.log(info.error);
                    ToastUtils.showError("图片上传失败!");
                }
            }
        });
    }

    /**
     * Sends the storage key to the server as the new avatar. Only the avatar field of the returned
     * UserInfo is copied into the local user, which is then saved, broadcast and reloaded into
     * iv_avatar.
     */
    private void onAvatarUploaded(String avatarUrl) {
        ApiClient.create(AccountService.class)
                .updateAvatar(avatarUrl)
                .compose(this.bindUntilDestroy())
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        handleAvatarUpdated(userInfo);
                    }

                    public void handleAvatarUpdated(UserInfo userInfo) {
                        hideLoading2();
                        UserInfoActivity.this.userInfo.setAvatar(userInfo.getAvatar());
                        UserManager.saveUser(UserInfoActivity.this.userInfo);
                        EventBus.getDefault().post(UserInfoActivity.this.userInfo, "USERINFO_UPDATE");
                        ToastUtils.showSuccess("上传成功");
                        ImageLoader.load(ImageLoadRequest.builder()
                                .imageView(iv_avatar)
                                .crossFade(true)
                                .onlyFromCache(true)
                                .model(UserInfoActivity.this.userInfo.getAvatar())
                                .skipMemoryCache(true)
                                .build());
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        UserInfoActivity.this.hideLoading2();
                        ToastUtils.showError("图片上传失败!");

                    }
                });
    }

    /**
     * The dialogs are dismissed before super.onDestroy so none stays attached to a destroyed
     * window.
     */
    @Override
    protected void onDestroy() {
        DialogUtils.dismissAll(logoutDialog, nicknameDialog, signDialog, passwordDialog, confirmGifDialog, gifDialog);
        super.onDestroy();
    }

    /**
     * Builds gifAdapter from the server list. onFailure is empty, so a failed load leaves the
     * adapter null, and showGifAvatarDialog later reports that.
     */
    private void loadGifAvatars() {
        ApiClient.create(AccountService.class)
                .getGifAvatars()
                .compose(this.bindUntilDestroy())
                .subscribe(new BaseObserver<List<GifAvatar>>() {
                    @Override
                    public void onNext(List<GifAvatar> gifAvatars) {
                        showGifAvatars(gifAvatars);
                    }

                    public void showGifAvatars(List<GifAvatar> gifAvatars) {
                        gifAdapter = new GifSelectAdapter(gifAvatars);
                        gifAdapter.setOnItemClickListener(this::onGifItemClick);
                    }

                    // Records the tapped position and shows one shared confirmation dialog,
                    // because the GIF avatar costs points and cannot be undone.
                    private void onGifItemClick(BaseQuickAdapter adapter, View view, int position) {
                        selectedGifIndex = position;
                        if (confirmGifDialog == null) {
                            confirmGifDialog = new MaterialDialog.Builder(UserInfoActivity.this)
                                    .content("确定使用该动态头像吗？继续将上传头像并扣除积分，无法撤回！")
                                    .positiveText("继续")
                                    .onPositive(this::confirmGifSelection)
                                    .negativeText("取消")
                                    .icon(R.drawable.icon1)
                                    .build();
                        }
                        confirmGifDialog.show();
                    }

                    // Reads the URL of the item at selectedGifIndex and hands it to
                    // applyGifAvatar.
                    private void confirmGifSelection(MaterialDialog dialog, DialogAction which) {
                        if (gifAdapter == null) {
                            return;
                        }
                        String avatarUrl = gifAdapter.getItem(selectedGifIndex).getUrl();
                        applyGifAvatar(avatarUrl);
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {

                    }
                });
    }

    /**
     * Shows loading, then asks the server to set the GIF avatar. The result carries the new
     * avatar, the remaining score and the points used, so userInfo's avatar and score are both
     * updated and saved before the broadcast. The toast shows the points deducted.
     */
    private void applyGifAvatar(String gifUrl) {
        showLoading();
        ApiClient.create(AccountService.class)
                .setGifAvatar(gifUrl)
                .compose(this.bindUntilDestroy())
                .subscribe(new BaseObserver<UpdateAvatarResult>() {
                    @Override
                    public void onNext(UpdateAvatarResult result) {
                        handleAvatarResult(result);
                    }

                    public void handleAvatarResult(UpdateAvatarResult result) {
                        if (gifDialog != null) {
                            gifDialog.dismiss();
                        }
                        hideLoading2();
                        userInfo.setAvatar(result.getAvatar());
                        userInfo.setScore(result.getScore());
                        UserManager.saveUser(userInfo);
                        EventBus.getDefault().post(userInfo, "USERINFO_UPDATE");
                        ToastUtils.showSuccess("上传成功, 积分-" + result.getUseScore());
                        // The image reloads only while the avatar view is still bound.
                        if (iv_avatar != null) {
                            ImageLoader.load(ImageLoadRequest.builder()
                                    .imageView(iv_avatar)
                                    .crossFade(true)
                                    .onlyFromCache(true)
                                    .model(userInfo.getAvatar())
                                    .skipMemoryCache(true)
                                    .build());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        // Loading is hidden before super.onFailure runs; the extra toast appears
                        // only for code 0.
                        hideLoading2();
                        super.onFailure(e, code);
                        if (code == 0) {
                            ToastUtils.showError("动态头像上传失败!");
                        }
                    }
                });
    }

}
