/*
 * Wires PlayerActivity to its layout by finding each required view and storing it in the
 * activity's fields. Back, menu and player clicks reach the activity through debouncing listeners.
 * unbind reverses all of this by clearing the fields and listeners, and calling it twice throws.
 */
package video.zzjdev.info.ui.activity.web;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.zzjdev.info.R;
import video.zzjdev.info.ui.view.MyWebView;
import video.zzjdev.info.ui.view.RotateLoading;

public class PlayerActivity_ViewBinding implements Unbinder {
  private PlayerActivity target;

  private View ivBack;

  private View ivMenu;

  private View ivPlayer;

  /**
   * Each lookup throws if its id is missing from source, so the layout must contain all six views
   * and the three buttons.
   */
  public PlayerActivity_ViewBinding(final PlayerActivity target, View source) {
    this.target = target;

    View view;
    target.fl_parent = Utils.findRequiredViewAsType(source, R.id.fl_parent, "field 'fl_parent'", FrameLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", MyWebView.class);
    target.rl_topbar = Utils.findRequiredViewAsType(source, R.id.rl_topbar, "field 'rl_topbar'", RelativeLayout.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
    target.fl_mask = Utils.findRequiredViewAsType(source, R.id.fl_mask, "field 'fl_mask'", FrameLayout.class);
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackPressed'");
    ivBack = view;
    // The back button calls onBackPressed directly, the same path as the system back key.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu, "method 'onClick'");
    ivMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Menu and player share onClick, which branches on the view id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_player, "method 'onClick'");
    ivPlayer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PlayerActivity target = this.target;
    // The target reference is cleared first, so a second call fails here instead of touching
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, which its null checks on fl_mask, ll_loading
    // and mWebView guard against.
    target.fl_parent = null;
    target.mWebView = null;
    target.rl_topbar = null;
    target.ll_loading = null;
    target.fl_mask = null;
    target.rotateloading = null;

    // Listeners are removed so the buttons no longer reach the activity after unbinding.
    ivBack.setOnClickListener(null);
    ivBack = null;
    ivMenu.setOnClickListener(null);
    ivMenu = null;
    ivPlayer.setOnClickListener(null);
    ivPlayer = null;
  }
}
