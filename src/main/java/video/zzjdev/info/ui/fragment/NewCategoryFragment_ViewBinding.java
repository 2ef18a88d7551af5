/*
 * Connects a NewCategoryFragment to its layout. The constructor looks up nine required views by id
 * and stores them in the fragment's fields. It also makes iv_switch call switchArray through a
 * debouncing listener. unbind clears those fields and the listener, and may run only once.
 */
package video.zzjdev.info.ui.fragment;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.zzjdev.info.R;
import video.zzjdev.info.ui.view.RotateLoading;

public class NewCategoryFragment_ViewBinding implements Unbinder {
  private NewCategoryFragment target;

  /**
   * Kept only so unbind can remove the listener set on iv_switch.
   */
  private View switchView;

  public NewCategoryFragment_ViewBinding(final NewCategoryFragment target, View source) {
    this.target = target;

    target.ll_categry = Utils.findRequiredViewAsType(source, R.id.ll_categry, "field 'll_categry'", LinearLayout.class);
    target.ll_categry2 = Utils.findRequiredViewAsType(source, R.id.ll_categry2, "field 'll_categry2'", LinearLayout.class);
    target.ll_years = Utils.findRequiredViewAsType(source, R.id.ll_years, "field 'll_years'", LinearLayout.class);
    target.ll_month = Utils.findRequiredViewAsType(source, R.id.ll_month, "field 'll_month'", LinearLayout.class);
    target.ll_type = Utils.findRequiredViewAsType(source, R.id.ll_type, "field 'll_type'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ll_toolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'll_toolbar'", LinearLayout.class);
    target.hsv_category = Utils.findRequiredViewAsType(source, R.id.hsv_category, "field 'hsv_category'", HorizontalScrollView.class);
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_switch, "method 'switchArray'");
    switchView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchArray();
      }
    });
  }

  @Override
  public void unbind() {
    NewCategoryFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_categry = null;
    target.ll_categry2 = null;
    target.ll_years = null;
    target.ll_month = null;
    target.ll_type = null;
    target.recyclerView = null;
    target.ll_toolbar = null;
    target.hsv_category = null;
    target.rotateloading = null;

    // Removing the listener stops iv_switch from calling into the fragment after unbind.
    switchView.setOnClickListener(null);
    switchView = null;
  }
}
