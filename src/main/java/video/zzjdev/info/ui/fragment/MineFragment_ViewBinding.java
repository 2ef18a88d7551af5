/*
 * Connects a MineFragment to its inflated layout. The constructor looks up each required view by
 * id in the source view, stores eleven of them in the fragment's fields, and attaches click
 * listeners that forward to the fragment's onClick, otherClick or toSetting methods. The fifteen
 * clickable views are also kept in this object's own fields so that unbind can later detach their
 * listeners. Construction needs the layout to exist already. unbind may be called at most once,
 * after which the fragment's bound fields are null.
 */
package video.zzjdev.info.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.zzjdev.info.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled here. unbind sets this to null, and that is how a second
   * unbind call is detected.
   */
  private MineFragment target;

  /**
   * Each View field below holds one clickable view. unbind uses these references to clear the
   * listeners set in the constructor.
   */
  private View headerView;
  private View titleView;
  private View downloadView;
  private View collectView;
  private View historyView;
  private View vipView;
  private View scoreView;
  private View taskView;
  private View redView;
  private View codeView;
  private View shareView;
  private View aboutView;
  private View switchBgView;
  private View messageView;
  private View settingView;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class. The quoted text names the field in that error.
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    View view;
    // rl_header is both stored in a field and made clickable. The view is fetched once, cast for
    // the fragment's field, and kept in headerView for unbind.
    view = Utils.findRequiredView(source, R.id.rl_header, "field 'rl_header' and method 'onClick'");
    target.rl_header = Utils.castView(view, R.id.rl_header, "field 'rl_header'", RelativeLayout.class);
    headerView = view;
    // The debouncing listener ignores further clicks until a task it posts to the view re-enables
    // it. Rapid repeat taps therefore reach onClick once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_verse = Utils.findRequiredViewAsType(source, R.id.tv_verse, "field 'tv_verse'", TextView.class);
    target.ll_toolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'll_toolbar'", LinearLayout.class);
    target.iv_header = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'iv_header'", ImageView.class);
    target.tv_vip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'tv_vip'", TextView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tv_title' and method 'onClick'");
    target.tv_title = Utils.castView(view, R.id.tv_title, "field 'tv_title'", TextView.class);
    titleView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_download forwards to otherClick rather than onClick. As with every handler here except
    // toSetting, the clicked view is passed through as p0.
    view = Utils.findRequiredView(source, R.id.ll_download, "field 'll_download' and method 'otherClick'");
    target.ll_download = Utils.castView(view, R.id.ll_download, "field 'll_download'", LinearLayout.class);
    downloadView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherClick(p0);
      }
    });
    target.iv_red = Utils.findRequiredViewAsType(source, R.id.iv_red, "field 'iv_red'", ImageView.class);
    // ll_collect and the views after it have no field in the fragment. They are looked up only to
    // attach a listener, so the error text names just the method.
    view = Utils.findRequiredView(source, R.id.ll_collect, "method 'onClick'");
    collectView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_history, "method 'onClick'");
    historyView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_vip, "method 'onClick'");
    vipView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_score, "method 'onClick'");
    scoreView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_task, "method 'onClick'");
    taskView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_red, "method 'otherClick'");
    redView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_code, "method 'otherClick'");
    codeView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share, "method 'otherClick'");
    shareView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about, "method 'otherClick'");
    aboutView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switch_bg, "method 'otherClick'");
    switchBgView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message, "method 'otherClick'");
    messageView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherClick(p0);
      }
    });
    // ll_setting is the only binding whose handler takes no argument, so toSetting is called
    // without the clicked view.
    view = Utils.findRequiredView(source, R.id.ll_setting, "method 'toSetting'");
    settingView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSetting();
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind finds target already null and fails here instead of touching the views
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest of the work means the guard above trips on any later call,
    // even if a line below throws.
    this.target = null;

    // The fragment's fields are nulled so the fragment stops referencing this layout's views.
    target.iv_avatar = null;
    target.tv_username = null;
    target.rl_header = null;
    target.tv_verse = null;
    target.ll_toolbar = null;
    target.iv_header = null;
    target.tv_vip = null;
    target.tv_score = null;
    target.tv_title = null;
    target.ll_download = null;
    target.iv_red = null;

    // Each listener is removed before its reference is dropped, so these views no longer call into
    // the fragment.
    headerView.setOnClickListener(null);
    headerView = null;
    titleView.setOnClickListener(null);
    titleView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    historyView.setOnClickListener(null);
    historyView = null;
    vipView.setOnClickListener(null);
    vipView = null;
    scoreView.setOnClickListener(null);
    scoreView = null;
    taskView.setOnClickListener(null);
    taskView = null;
    redView.setOnClickListener(null);
    redView = null;
    codeView.setOnClickListener(null);
    codeView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    switchBgView.setOnClickListener(null);
    switchBgView = null;
    messageView.setOnClickListener(null);
    messageView = null;
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
