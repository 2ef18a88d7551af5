/*
 * Binds the login screen's layout views into fields of a LoginActivity and connects three
 * clickable texts to its switchOperate, retrievePassword and login methods. The constructor looks
 * up each view under the given source by resource id, and the lookup throws if an id is missing or
 * the view has another type. unbind may be called only once. It nulls every field and then
 * detaches the three listeners. The views that carry listeners are kept in fields so that unbind
 * can reach them.
 */
package video.zzjdev.info.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import video.zzjdev.info.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. A null value afterwards marks the binding as cleared, so a second unbind
   * throws.
   */
  private LoginActivity target;

  /**
   * Views kept only so unbind can remove their click listeners: view goes with tv_switch, view2
   * with tv_hint and view3 with tv_login.
   */
  private View view;

  private View view2;

  private View view3;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // This local shadows the field of the same name, which is why the field is assigned through
    // this.
    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.et_nickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'et_nickname'", TextInputEditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", TextInputEditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", TextInputEditText.class);
    target.et_invite_code = Utils.findRequiredViewAsType(source, R.id.et_invite_code, "field 'et_invite_code'", TextInputEditText.class);
    target.tl_nickname = Utils.findRequiredViewAsType(source, R.id.tl_nickname, "field 'tl_nickname'", TextInputLayout.class);
    target.tl_email = Utils.findRequiredViewAsType(source, R.id.tl_email, "field 'tl_email'", TextInputLayout.class);
    target.tl_password = Utils.findRequiredViewAsType(source, R.id.tl_password, "field 'tl_password'", TextInputLayout.class);
    target.tl_invite_code = Utils.findRequiredViewAsType(source, R.id.tl_invite_code, "field 'tl_invite_code'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_switch, "field 'tv_switch' and method 'switchOperate'");
    target.tv_switch = Utils.castView(view, R.id.tv_switch, "field 'tv_switch'", TextView.class);
    this.view = view;
    // The debouncing listener forwards a click to the activity. The anonymous class captures
    // target, which is why unbind must clear the listener again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchOperate();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hint, "field 'tv_hint' and method 'retrievePassword'");
    target.tv_hint = Utils.castView(view, R.id.tv_hint, "field 'tv_hint'", TextView.class);
    this.view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retrievePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tv_login' and method 'login'");
    target.tv_login = Utils.castView(view, R.id.tv_login, "field 'tv_login'", TextView.class);
    this.view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    // This view has no click handler, so no view is stored for it.
    target.tv_create_email = Utils.findRequiredViewAsType(source, R.id.tv_create_email, "field 'tv_create_email'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Guards against a double unbind, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.et_nickname = null;
    target.et_password = null;
    target.et_email = null;
    target.et_invite_code = null;
    target.tl_nickname = null;
    target.tl_email = null;
    target.tl_password = null;
    target.tl_invite_code = null;
    target.tv_switch = null;
    target.tv_hint = null;
    target.tv_login = null;
    target.tv_create_email = null;

    // Removing each listener drops the activity reference that the view held through it.
    view.setOnClickListener(null);
    view = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
  }
}
