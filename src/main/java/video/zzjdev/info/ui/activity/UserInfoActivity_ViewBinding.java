/*
 * Connects UserInfoActivity to its layout. The constructor looks up the avatar, toolbar and text
 * views by id and stores them in the activity's fields. It sends taps on the logout button, the
 * name, sign, email and member rows and the avatar frame to the activity's one onClick, which
 * tells them apart by the view it receives. Each clickable view is kept in a field of its own so
 * that unbind can take its listener off later. The binding is built once after the layout is set,
 * and unbind may run at most once.
 */
package video.zzjdev.info.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.zzjdev.info.R;

/**
 * Binds UserInfoActivity's views and hands its rows and the logout button to onClick.
 */
public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is how a second unbind is
   * detected.
   */
  private UserInfoActivity target;

  /**
   * These clickable views are kept only so unbind can remove their listeners. The listeners
   * capture the target, so the views would otherwise still reach the activity.
   */
  private View tvLogoutView;

  private View llNameView;

  private View llSignView;

  private View llEmailView;

  private View llMemberView;

  private View flAvatarView;

  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required. An id missing from the layout, or a view of the wrong class, stops
    // binding with an error that names the quoted field or method.
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_sign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tv_sign'", TextView.class);
    target.tv_email = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tv_email'", TextView.class);
    target.tv_uid = Utils.findRequiredViewAsType(source, R.id.tv_uid, "field 'tv_uid'", TextView.class);
    target.tv_member = Utils.findRequiredViewAsType(source, R.id.tv_member, "field 'tv_member'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onClick'");
    tvLogoutView = view;
    // A debouncing listener drops a tap that arrives before the previous one was handled, so a
    // quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_name, "method 'onClick'");
    llNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sign, "method 'onClick'");
    llSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_email, "method 'onClick'");
    llEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_member is both a field and a click target, so the one view found here is cast into the
    // field and also given the listener.
    view = Utils.findRequiredView(source, R.id.ll_member, "field 'll_member' and method 'onClick'");
    target.ll_member = Utils.castView(view, R.id.ll_member, "field 'll_member'", LinearLayout.class);
    llMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_avatar, "method 'onClick'");
    flAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // Clearing target before anything else makes any later call fail here instead of touching the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_avatar = null;
    target.mToolBar = null;
    target.tv_name = null;
    target.tv_sign = null;
    target.tv_email = null;
    target.tv_uid = null;
    target.tv_member = null;
    target.ll_member = null;

    // Each clickable view loses its listener and is then dropped, so none of them reaches the
    // activity through a listener any more.
    tvLogoutView.setOnClickListener(null);
    tvLogoutView = null;
    llNameView.setOnClickListener(null);
    llNameView = null;
    llSignView.setOnClickListener(null);
    llSignView = null;
    llEmailView.setOnClickListener(null);
    llEmailView = null;
    llMemberView.setOnClickListener(null);
    llMemberView = null;
    flAvatarView.setOnClickListener(null);
    flAvatarView = null;
  }
}
