/*
 * Shows a privacy consent screen with a checkbox, an exit text and an agree button. initData
 * builds a message containing a tappable, underlined link that opens the privacy policy in
 * AgentWebActivity. onClick handles the checkbox row, the exit text and the agree button. Agreeing
 * is recorded through PrivacyManager and leads on to SplashActivity, but only while the checkbox
 * is ticked.
 */
package video.zzjdev.info.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import video.zzjdev.info.R;
import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.ui.activity.web.AgentWebActivity;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.PromoDialogText;
import video.zzjdev.info.util.account.PrivacyManager;

public class PrivacyActivity extends BaseActivity {

    @BindView(R.id.tv_privacy)
    TextView tv_privacy;

    @BindView(R.id.cb_check)
    CheckBox cb_check;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_privacy_home;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        PromoDialogText promoDialogText = new PromoDialogText("使用此应用程序即表示您同意日剧看看的\n")
                .appendStyled("隐私声明", new ForegroundColorSpan(ColorUtil.getColor(R.color.text_hint)), new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(PrivacyActivity.this, AgentWebActivity.class);
                        intent.putExtra("url", "http://policy-host.example/privacy/app.html");
                        intent.putExtra("title", "隐私政策");
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(true);
                    }
                }).append(",请仔细阅读该协议!");
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_privacy.setText(promoDialogText);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    @OnClick({R.id.tv_exit, R.id.btn_agree, R.id.ll_check})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_check:
                // A tap anywhere on the row toggles the checkbox as if the box itself had been
                // tapped.
                cb_check.performClick();
                break;
            case R.id.tv_exit:
                finish();
                break;
            case R.id.btn_agree:
                // Agree does nothing while the box is unticked, and no message is shown.
                if (!cb_check.isChecked()) {
                    break;
                }
                // The agreement is stored before SplashActivity starts. This screen then finishes,
                // so Back does not return to it.
                PrivacyManager.setPrivacyAgreed(true);
                startActivity(new Intent(this, SplashActivity.class));
                finish();
                break;
        }

    }
}
