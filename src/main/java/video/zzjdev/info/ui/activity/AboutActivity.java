/*
 * Builds its screen in code: getLayoutId returns 0 rather than a layout resource, and initView
 * creates a vertical LinearLayout with a toolbar above a centered, selectable text, then calls
 * setContentView itself. initData installs that toolbar as the action bar, so it must run after
 * initView; before then toolbar is null.
 */
package video.zzjdev.info.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;

import video.zzjdev.info.AppConstants;
import video.zzjdev.info.R;
import video.zzjdev.info.init.BaseActivity;

/**
 * "关于" from the mine page: the app's name and the page it is downloaded from.
 */
public class AboutActivity extends BaseActivity {

    Toolbar toolbar;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The dark action-bar overlay draws the toolbar's title and up arrow in a light colour on
        // the primary-colour background.
        toolbar = new Toolbar(new ContextThemeWrapper(this, R.style.ThemeOverlay_AppCompat_Dark_ActionBar));
        // Gives the code-built toolbar the same id a layout would use, so a lookup by R.id.toolbar
        // finds it.
        toolbar.setId(R.id.toolbar);
        toolbar.setBackgroundColor(QMUIResHelper.getAttrColor(this, R.attr.app_primary_color));
        root.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                QMUIDisplayHelper.getActionBarHeight(this)));
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        // 30 dp converted to pixels for this screen; for example, at density 2.0 that is 60 px on
        // each side.
        int padding = QMUIDisplayHelper.dp2px(this, 30);
        text.setPadding(padding, padding, padding, padding);
        // Two line breaks leave a blank line between the app name and the download address.
        text.setText(getString(R.string.app_name) + "\n\n" + AppConstants.DOWNLOAD_URL);
        // Selectable, so the user can copy the address.
        text.setTextIsSelectable(true);
        root.addView(text);
        setContentView(root);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("关于");
        // The up arrow finishes this screen and returns to the previous one.
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    protected void initListeners() {

    }
}
