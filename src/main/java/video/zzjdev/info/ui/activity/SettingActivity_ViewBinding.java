/*
 * Fills SettingActivity's checkbox, text and toolbar fields from the source view. It then finds
 * each clickable row and gives it a debouncing listener that calls the single onClick(View)
 * handler with the tapped row. Most rows are looked up by literal id only for their click and are
 * kept in a private field of this class; rl_nackbar and rl_seek are also stored in the activity.
 * unbind undoes both halves: it nulls the activity's fields, then removes and drops every row
 * listener, and it may run only once.
 */
package video.zzjdev.info.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.zzjdev.info.R;

/**
 * Binds SettingActivity's views and hands every clickable row to onClick. The rows are named by
 * the literal ids of its @OnClick list; src/main/stable-ids.txt keeps those numbers on those rows.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Each row field is kept only so unbind can detach its listener; none is read anywhere else in
   * this class.
   */
  private View flCheckUpdateView;

  private View flFeedbackView;

  private View flSwitchSourceView;

  private View flClearView;

  private View rlWifiWarnView;

  /**
   * Same view object as target.rl_nackbar; it is also held here so its listener can still be
   * removed after the activity's field is nulled.
   */
  private View rlNackbarView;

  private View rlThemeView;

  private View rlAutoPlayView;

  private View rlPlayDefaultView;

  private View rlFloatPlayView;

  private View rlApiPlayView;

  private View rlLogoView;

  private View rlCommentView;

  private View rlComment2View;

  private View rlRotateView;

  private View flSwitchSearchView;

  /**
   * Same view object as target.rl_seek, kept for the same reason.
   */
  private View rlSeekView;

  private View rlInStatusView;

  private View rlAgeModeView;

  private View llPressLongView;

  private View llVideoCoreView;

  private View rlAutoNextView;

  private View llUserView;

  private View llPrivacyView;

  private View flAppVersionView;

  private View rlCheckUpdateView;

  private View rlSortHomeView;

  /**
   * target is final because every anonymous listener below captures it to call onClick.
   */
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // One local is reused for each row: it is reassigned before every listener, and each listener
    // reaches the activity through target, not through view.
    View view;
    // The field lookups come first, and each needs both the id and the view class to match; a
    // mismatch throws before any listener is set.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.cb_wifi_warn = Utils.findRequiredViewAsType(source, R.id.cb_wifi_warn, "field 'cb_wifi_warn'", CheckBox.class);
    target.cb_sort_home = Utils.findRequiredViewAsType(source, R.id.cb_sort_home, "field 'cb_sort_home'", CheckBox.class);
    target.cb_auto_play = Utils.findRequiredViewAsType(source, R.id.cb_auto_play, "field 'cb_auto_play'", CheckBox.class);
    target.cb_auto_next = Utils.findRequiredViewAsType(source, R.id.cb_auto_next, "field 'cb_auto_next'", CheckBox.class);
    target.cb_in_status = Utils.findRequiredViewAsType(source, R.id.cb_in_status, "field 'cb_in_status'", CheckBox.class);
    target.cb_float_play = Utils.findRequiredViewAsType(source, R.id.cb_float_play, "field 'cb_float_play'", CheckBox.class);
    target.cb_check_update = Utils.findRequiredViewAsType(source, R.id.cb_check_update, "field 'cb_check_update'", CheckBox.class);
    target.tv_cache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tv_cache'", TextView.class);
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    target.cb_snackbar = Utils.findRequiredViewAsType(source, R.id.cb_snackbar, "field 'cb_snackbar'", CheckBox.class);
    target.cb_age_mode = Utils.findRequiredViewAsType(source, R.id.cb_age_mode, "field 'cb_age_mode'", CheckBox.class);
    target.cb_comment = Utils.findRequiredViewAsType(source, R.id.cb_comment, "field 'cb_comment'", CheckBox.class);
    target.cb_comment2 = Utils.findRequiredViewAsType(source, R.id.cb_comment2, "field 'cb_comment2'", CheckBox.class);
    target.cb_rotate = Utils.findRequiredViewAsType(source, R.id.cb_rotate, "field 'cb_rotate'", CheckBox.class);
    target.tv_color = Utils.findRequiredViewAsType(source, R.id.tv_color, "field 'tv_color'", TextView.class);
    target.tv_ui = Utils.findRequiredViewAsType(source, R.id.tv_ui, "field 'tv_ui'", TextView.class);
    target.tv_play = Utils.findRequiredViewAsType(source, R.id.tv_play, "field 'tv_play'", TextView.class);
    target.tv_press_long = Utils.findRequiredViewAsType(source, R.id.tv_press_long, "field 'tv_press_long'", TextView.class);
    target.tv_video_core = Utils.findRequiredViewAsType(source, R.id.tv_video_core, "field 'tv_video_core'", TextView.class);
    target.tv_source = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tv_source'", TextView.class);
    target.tv_play_detail = Utils.findRequiredViewAsType(source, R.id.tv_play_detail, "field 'tv_play_detail'", TextView.class);
    target.tv_feedback = Utils.findRequiredViewAsType(source, R.id.tv_feedback, "field 'tv_feedback'", TextView.class);
    target.tv_other = Utils.findRequiredViewAsType(source, R.id.tv_other, "field 'tv_other'", TextView.class);
    // The checkboxes are all bound as CheckBox, so a layout that puts another class under one of
    // these ids throws here.
    target.cb_api_play = Utils.findRequiredViewAsType(source, R.id.cb_api_play, "field 'cb_api_play'", CheckBox.class);
    // A literal id with no field: the view is checked to exist but not cast, since onClick only
    // receives it as a View.
    view = Utils.findRequiredView(source, 2131362130, "method 'onClick'");
    flCheckUpdateView = view;
    // Butterknife's debouncing listener ignores a click that arrives before its re-enable post has
    // run. That flag is shared by all such listeners, so a fast second tap on any row is dropped,
    // not only a second tap on this one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every row ends in the same handler with the row as p0, so onClick must tell rows apart
        // by p0's id; those ids are the literal numbers used here.
        target.onClick(p0);
      }
    });
    // Same shape as the row above; only the id and the field that keeps the view change.
    view = Utils.findRequiredView(source, 2131362134, "method 'onClick'");
    flFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131362140, "method 'onClick'");
    flSwitchSourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131362131, "method 'onClick'");
    flClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131362559, "method 'onClick'");
    rlWifiWarnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Found once and used twice: this row is both a field of the activity and a click source, so
    // the description names both roles for the error message.
    view = Utils.findRequiredView(source, R.id.rl_nackbar, "field 'rl_nackbar' and method 'onClick'");
    // castView checks the found view against RelativeLayout and throws on another class; the same
    // view is then also stored for unbind.
    target.rl_nackbar = Utils.castView(view, R.id.rl_nackbar, "field 'rl_nackbar'", RelativeLayout.class);
    rlNackbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131362551, "method 'onClick'");
    rlThemeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131362524, "method 'onClick'");
    rlAutoPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131362545, "method 'onClick'");
    rlPlayDefaultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131362535, "method 'onClick'");
    rlFloatPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131362522, "method 'onClick'");
    rlApiPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131362540, "method 'onClick'");
    rlLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131362532, "method 'onClick'");
    rlCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131362533, "method 'onClick'");
    rlComment2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131362547, "method 'onClick'");
    rlRotateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131362139, "method 'onClick'");
    flSwitchSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Like rl_nackbar, looked up through R.id and cast to RelativeLayout, since the activity also
    // keeps it in its rl_seek field.
    view = Utils.findRequiredView(source, R.id.rl_seek, "field 'rl_seek' and method 'onClick'");
    target.rl_seek = Utils.castView(view, R.id.rl_seek, "field 'rl_seek'", RelativeLayout.class);
    rlSeekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131362538, "method 'onClick'");
    rlInStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The rows may be listed in any order relative to each other, since each findRequiredView
    // searches the whole source tree.
    view = Utils.findRequiredView(source, 2131362521, "method 'onClick'");
    rlAgeModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Rows whose field names begin with ll take the same plain-View lookup; the handler sees them
    // only as Views, so their layout class does not matter here.
    view = Utils.findRequiredView(source, 2131362309, "method 'onClick'");
    llPressLongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131362330, "method 'onClick'");
    llVideoCoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131362523, "method 'onClick'");
    rlAutoNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131362329, "method 'onClick'");
    llUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131362311, "method 'onClick'");
    llPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131362128, "method 'onClick'");
    flAppVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131362529, "method 'onClick'");
    rlCheckUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last row; a layout missing any of these ids fails in this constructor rather than on the
    // first tap.
    view = Utils.findRequiredView(source, 2131362550, "method 'onClick'");
    rlSortHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Must run at most once, and only after the constructor has finished; every row field is
   * dereferenced without a null check.
   */
  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second call throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity fields go first; after this its settings views must not be read until a new binding
    // fills them.
    target.mToolBar = null;
    target.cb_wifi_warn = null;
    target.cb_sort_home = null;
    target.cb_auto_play = null;
    target.cb_auto_next = null;
    target.cb_in_status = null;
    target.cb_float_play = null;
    target.cb_check_update = null;
    target.tv_cache = null;
    target.tv_version = null;
    target.cb_snackbar = null;
    target.cb_age_mode = null;
    target.cb_comment = null;
    target.cb_comment2 = null;
    target.cb_rotate = null;
    target.tv_color = null;
    target.tv_ui = null;
    target.tv_play = null;
    target.tv_press_long = null;
    target.tv_video_core = null;
    target.tv_source = null;
    target.tv_play_detail = null;
    target.tv_feedback = null;
    target.tv_other = null;
    target.cb_api_play = null;
    // The two rows that were also activity fields are dropped from the activity here, while their
    // listeners are removed below through the private copies.
    target.rl_nackbar = null;
    target.rl_seek = null;

    // Each listener holds target, so detaching it stops the row views from keeping the activity
    // reachable and stops late taps from calling onClick.
    flCheckUpdateView.setOnClickListener(null);
    flCheckUpdateView = null;
    flFeedbackView.setOnClickListener(null);
    flFeedbackView = null;
    flSwitchSourceView.setOnClickListener(null);
    flSwitchSourceView = null;
    flClearView.setOnClickListener(null);
    flClearView = null;
    rlWifiWarnView.setOnClickListener(null);
    rlWifiWarnView = null;
    // rlNackbarView is the same view as the activity's rl_nackbar, nulled above; this private copy
    // is the only remaining path to its listener.
    rlNackbarView.setOnClickListener(null);
    rlNackbarView = null;
    rlThemeView.setOnClickListener(null);
    rlThemeView = null;
    rlAutoPlayView.setOnClickListener(null);
    rlAutoPlayView = null;
    rlPlayDefaultView.setOnClickListener(null);
    rlPlayDefaultView = null;
    rlFloatPlayView.setOnClickListener(null);
    rlFloatPlayView = null;
    rlApiPlayView.setOnClickListener(null);
    rlApiPlayView = null;
    rlLogoView.setOnClickListener(null);
    rlLogoView = null;
    rlCommentView.setOnClickListener(null);
    rlCommentView = null;
    rlComment2View.setOnClickListener(null);
    rlComment2View = null;
    rlRotateView.setOnClickListener(null);
    rlRotateView = null;
    flSwitchSearchView.setOnClickListener(null);
    flSwitchSearchView = null;
    rlSeekView.setOnClickListener(null);
    rlSeekView = null;
    rlInStatusView.setOnClickListener(null);
    rlInStatusView = null;
    rlAgeModeView.setOnClickListener(null);
    rlAgeModeView = null;
    llPressLongView.setOnClickListener(null);
    llPressLongView = null;
    llVideoCoreView.setOnClickListener(null);
    llVideoCoreView = null;
    rlAutoNextView.setOnClickListener(null);
    rlAutoNextView = null;
    llUserView.setOnClickListener(null);
    llUserView = null;
    llPrivacyView.setOnClickListener(null);
    llPrivacyView = null;
    flAppVersionView.setOnClickListener(null);
    flAppVersionView = null;
    rlCheckUpdateView.setOnClickListener(null);
    rlCheckUpdateView = null;
    // Once the last row is cleared, this object holds no views and no activity.
    rlSortHomeView.setOnClickListener(null);
    rlSortHomeView = null;
  }
}
