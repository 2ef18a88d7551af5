/*
 * Login and registration screen that uses one form and switches mode by showing or hiding the
 * nickname field; isLoginMode reads that visibility, so the view state is the only record of the
 * mode. Submitting validates the fields, then calls UserHttp.login or UserHttp.register through
 * bindUntilDestroy. On success the returned UserInfo is posted on the EventBus with the "LOGIN"
 * tag and the screen closes. In login mode the hint text opens a password-recovery email dialog,
 * and in register mode a dialog turns a QQ number into a QQ mail address.
 */
package video.zzjdev.info.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.privenix.core.eventbus.EventBus;
import com.privenix.materialdialogs.DialogAction;
import com.privenix.materialdialogs.MaterialDialog;

import javax.inject.Inject;

import video.zzjdev.info.R;
import video.zzjdev.info.http.UserHttp;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.UserInfo;
import video.zzjdev.info.ui.view.LoadingDialog;
import video.zzjdev.info.util.DialogUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.ToastUtils;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    @BindView(R.id.tl_nickname)
    TextInputLayout tl_nickname;
    @BindView(R.id.tl_email)
    TextInputLayout tl_email;
    @BindView(R.id.tl_password)
    TextInputLayout tl_password;
    @BindView(R.id.et_nickname)
    TextInputEditText et_nickname;
    @BindView(R.id.et_email)
    TextInputEditText et_email;
    @BindView(R.id.et_password)
    TextInputEditText et_password;
    @BindView(R.id.tl_invite_code)
    TextInputLayout tl_invite_code;
    @BindView(R.id.et_invite_code)
    TextInputEditText et_invite_code;

    @BindView(R.id.tv_switch)
    TextView tv_switch;
    @BindView(R.id.tv_login)
    TextView tv_login;
    @BindView(R.id.tv_create_email)
    TextView tv_create_email;
    @BindView(R.id.tv_hint)
    TextView tv_hint;

    /**
     * Injected loading dialog, dismissed with the other dialogs in onDestroy.
     */
    @Inject
    LoadingDialog loadingView;

    /**
     * Both dialogs are built on first use and reused after that.
     */
    MaterialDialog retrievePasswordDialog;
    MaterialDialog qqEmailDialog;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_login;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(this::onNavigationClick);
        // The QQ helper link is visible only in register mode, which switchOperate sets.
        tv_create_email.setOnClickListener(this::showQqEmailDialog);
    }

    private void onNavigationClick(View v) {
        finish();
    }

    /**
     * The dialog accepts digits only, with a length of 5 to 20 characters. The value is read in
     * onQqEmailConfirm, because the input callback is empty.
     */
    private void showQqEmailDialog(View v) {
        if (qqEmailDialog == null) {
            qqEmailDialog = new MaterialDialog.Builder(this)
                    .title("输入QQ号，获取您的QQ邮箱")
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .input("qq号", "", false, LoginActivity::onQqEmailInput)
                    .inputRange(5, 20)
                    .positiveText("确定")
                    .onPositive(this::onQqEmailConfirm)
                    .build();
        }
        qqEmailDialog.show();
    }

    private static void onQqEmailInput(MaterialDialog dialog, CharSequence input) {

    }

    private void onQqEmailConfirm(MaterialDialog dialog, DialogAction action) {
        dialog.cancel();
        String qq = dialog.getInputEditText().getText().toString();
        et_email.setText(qq + "@qq.com");
    }

    @OnClick(R.id.tv_login)
    void login() {
        // Checks run in order and stop at the first failure: nickname (register mode only), email
        // present, password present, then password length. Each later branch clears the errors of
        // fields already passed. A 5-character password such as "abc12" fails the length check
        // because 5 < 6.
        if (StringUtils.isEmpty(et_nickname.getText().toString()) && !isLoginMode()) {
            tl_nickname.setError("请输入昵称");
        } else if (StringUtils.isEmpty(et_email.getText().toString())) {
            tl_nickname.setErrorEnabled(false);
            tl_email.setError("请输入邮箱");
        } else if (StringUtils.isEmpty(et_password.getText().toString())) {
            tl_nickname.setErrorEnabled(false);
            tl_email.setErrorEnabled(false);
            tl_password.setError("请输入密码");
        } else if (et_password.getText().toString().length() < 6) {
            tl_nickname.setErrorEnabled(false);
            tl_email.setErrorEnabled(false);
            tl_password.setError("密码不能少于6个字符");
        } else {
            tl_nickname.setErrorEnabled(false);
            tl_email.setErrorEnabled(false);
            tl_password.setErrorEnabled(false);
            // Paired with hideLoading2, which both the success and failure callbacks call.
            showLoading();
            if (isLoginMode()) {
                UserHttp.login(et_email.getText().toString(), et_password.getText().toString())
                        .compose(bindUntilDestroy())
                        .subscribe(new BaseObserver() {
                            @Override
                            public void onNext(Object o) {
                                // The cast requires the login stream to emit a UserInfo; any other
                                // object throws ClassCastException.
                                onLoginSuccess((UserInfo) o);
                            }

                            public void onLoginSuccess(UserInfo bean) {
                                LoginActivity.this.hideLoading2();
                                // Posts the user object on the EventBus with the "LOGIN" tag, then
                                // closes the screen.
                                EventBus.getDefault().post(bean, "LOGIN");
                                finish();
                            }

                            @Override
                            public void onFailure(Throwable e, int errorType) {
                                super.onFailure(e, errorType);
                                LoginActivity.this.hideLoading2();
                                // Only errorType 0 shows this toast; other values get no message
                                // from this override beyond what super.onFailure does.
                                if (errorType == 0) {
                                    ToastUtils.showError("登录失败，请稍后重试");
                                }
                            }
                        });
            } else {
                // Registration also sends the invite code, which is not validated and may be
                // empty.
                UserHttp.register(et_nickname.getText().toString(), et_email.getText().toString(),
                        et_password.getText().toString(), et_invite_code.getText().toString())
                        .compose(bindUntilDestroy())
                        .subscribe(new BaseObserver() {
                            @Override
                            public void onNext(Object o) {
                                onLoginSuccess((UserInfo) o);
                            }

                            public void onLoginSuccess(UserInfo bean) {
                                LoginActivity.this.hideLoading2();
                                EventBus.getDefault().post(bean, "LOGIN");
                                finish();
                            }

                            @Override
                            public void onFailure(Throwable e, int errorType) {
                                super.onFailure(e, errorType);
                                LoginActivity.this.hideLoading2();
                                if (errorType == 0) {
                                    ToastUtils.showError("注册失败，请稍后重试！");
                                }
                            }
                        });
            }
        }
    }

    @OnClick(R.id.tv_switch)
    void switchOperate() {
        // Going to register mode shows the nickname field and the QQ helper and turns the hint
        // into explanatory text. Going back hides them and makes the hint the password-recovery
        // link. Because isLoginMode reads the nickname visibility, setting it here is what flips
        // the mode.
        if (isLoginMode()) {
            tl_nickname.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle("注册");
            et_nickname.setFocusable(true);
            et_nickname.requestFocus();
            tv_switch.setText("切换登录");
            tv_login.setText("注册");
            tv_create_email.setVisibility(View.VISIBLE);
            tv_hint.setText("邮箱将用于找回密码和接收激活邮件\n没有邮箱的可使用QQ号+@qq.com");
        } else {
            tl_nickname.setVisibility(View.GONE);
            tv_create_email.setVisibility(View.GONE);
            tv_hint.setText("找回密码");
            getSupportActionBar().setTitle("登录");
            tv_switch.setText("切换注册");
            tv_login.setText("登录");
        }
    }


    private boolean isLoginMode() {
        // Login mode means the nickname layout is GONE; both VISIBLE and INVISIBLE count as
        // register mode.
        return tl_nickname.getVisibility() == View.GONE;
    }


    @OnClick(R.id.tv_hint)
    void retrievePassword() {
        // In register mode tv_hint shows explanatory text, so taps on it do nothing.
        if (!isLoginMode()) {
            return;
        }
        if (retrievePasswordDialog == null) {
            // Email input is limited to 50 characters, and the value is read in onRetrieveConfirm.
            retrievePasswordDialog = new MaterialDialog.Builder(this)
                    .title("找回密码")
                    .input("请输入邮箱", "", false, LoginActivity::onRetrieveInput)
                    .inputRange(0, 50)
                    .positiveText("确认")
                    .onPositive(this::onRetrieveConfirm)
                    .build();
        }
        retrievePasswordDialog.show();
    }

    private static void onRetrieveInput(MaterialDialog dialog, CharSequence input) {

    }

    /**
     * Sends the recovery email for the entered address while the loading indicator shows. Success
     * shows a toast telling the user to check the inbox or spam folder, and failure with errorType
     * 0 shows an error toast.
     */
    private void onRetrieveConfirm(MaterialDialog dialog, DialogAction action) {
        dialog.cancel();
        String email = dialog.getInputEditText().getText().toString();
        showLoading();
        UserHttp.sendRetrieveEmail(email)
                .compose(bindUntilDestroy())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onEmailSent((ApiResult) o);
                    }

                    public void onEmailSent(ApiResult bean) {
                        LoginActivity.this.hideLoading2();
                        ToastUtils.showSuccess("发送成功, 请到邮箱/垃圾箱中查看!");
                    }

                    @Override
                    public void onFailure(Throwable e, int errorType) {
                        super.onFailure(e, errorType);
                        LoginActivity.this.hideLoading2();
                        if (errorType == 0) {
                            ToastUtils.showError("邮箱发送失败，请稍后重试！");
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading view and both dialogs before the superclass teardown.
        DialogUtils.dismissAll(loadingView, retrievePasswordDialog, qqEmailDialog);
        super.onDestroy();
    }
}
