/*
 * Binds four views of the main screen's layout into MainActivity fields: the bottom navigation
 * bar, plus an update banner with its text and close icon. No click handling is set up. Each
 * lookup throws if the id is missing or the view has another type, and unbind nulls the fields.
 */
package video.zzjdev.info.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import video.zzjdev.info.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", BottomNavigation.class);
    target.ll_update = Utils.findRequiredViewAsType(source, R.id.ll_update, "field 'll_update'", LinearLayout.class);
    target.tv_have_update = Utils.findRequiredViewAsType(source, R.id.tv_have_update, "field 'tv_have_update'", TextView.class);
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds target already null and throws, so unbind may run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomBar = null;
    target.ll_update = null;
    target.tv_have_update = null;
    target.iv_close = null;
  }
}
