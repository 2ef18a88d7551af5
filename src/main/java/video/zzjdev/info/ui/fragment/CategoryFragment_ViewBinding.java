/*
 * Connects CategoryFragment's annotated view fields to views found by id under the given root, and
 * gives iv_switch a debounced click that calls switchArray. The constructor must run on an
 * inflated layout that contains every listed id, because each lookup is required. unbind nulls
 * each field and detaches the click listener. A second call throws, because the target reference
 * has already been cleared.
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

public class CategoryFragment_ViewBinding implements Unbinder {
  private CategoryFragment target;

  /**
   * Kept so unbind can remove the click listener it set on this view.
   */
  private View viewSwitch;

  public CategoryFragment_ViewBinding(final CategoryFragment target, View source) {
    this.target = target;

    target.ll_categry = Utils.findRequiredViewAsType(source, R.id.ll_categry, "field 'll_categry'", LinearLayout.class);
    target.ll_years = Utils.findRequiredViewAsType(source, R.id.ll_years, "field 'll_years'", LinearLayout.class);
    target.ll_month = Utils.findRequiredViewAsType(source, R.id.ll_month, "field 'll_month'", LinearLayout.class);
    target.ll_area = Utils.findRequiredViewAsType(source, R.id.ll_area, "field 'll_area'", LinearLayout.class);
    target.ll_type = Utils.findRequiredViewAsType(source, R.id.ll_type, "field 'll_type'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ll_categry2 = Utils.findRequiredViewAsType(source, R.id.ll_categry2, "field 'll_categry2'", LinearLayout.class);
    target.ll_toolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'll_toolbar'", LinearLayout.class);
    target.hsv_category = Utils.findRequiredViewAsType(source, R.id.hsv_category, "field 'hsv_category'", HorizontalScrollView.class);
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
    viewSwitch = Utils.findRequiredView(source, R.id.iv_switch, "method 'switchArray'");
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled, so switchArray is not run twice by rapid taps.
    viewSwitch.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchArray();
      }
    });
  }

  @Override
  public void unbind() {
    CategoryFragment target = this.target;
    // The null target marks that unbinding already happened, so it can run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_categry = null;
    target.ll_years = null;
    target.ll_month = null;
    target.ll_area = null;
    target.ll_type = null;
    target.recyclerView = null;
    target.ll_categry2 = null;
    target.ll_toolbar = null;
    target.hsv_category = null;
    target.rotateloading = null;

    viewSwitch.setOnClickListener(null);
    viewSwitch = null;
  }
}
