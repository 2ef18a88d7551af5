/*
 * Looks up each of SearchActivity's views by id in the source view and stores it in the matching
 * field. unbind then clears those fields and refuses to run a second time.
 */
package video.zzjdev.info.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import video.zzjdev.info.R;

/**
 * Binds SearchActivity's views into its fields.
 */
public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null here is what marks the bindings as already cleared.
   */
  private SearchActivity target;

  /**
   * Every lookup is required: Butterknife throws if an id is missing from the source layout or the
   * view is not of the given class, so a layout change that drops one of these ids fails when the
   * screen is bound.
   */
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    // The quoted text only names the field in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPage'", ViewPager.class);
    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", QMUITabSegment.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    // Bound as a plain View, so any view type with this id is accepted.
    target.view_space = Utils.findRequiredViewAsType(source, R.id.view_space, "field 'view_space'", View.class);
    target.tv_his = Utils.findRequiredViewAsType(source, R.id.tv_his, "field 'tv_his'", TextView.class);
    target.qfl_his = Utils.findRequiredViewAsType(source, R.id.qfl_his, "field 'qfl_his'", QMUIFloatLayout.class);
    target.qfl_hot = Utils.findRequiredViewAsType(source, R.id.qfl_hot, "field 'qfl_hot'", QMUIFloatLayout.class);
    target.tv_hot = Utils.findRequiredViewAsType(source, R.id.tv_hot, "field 'tv_hot'", TextView.class);
    target.ll_list = Utils.findRequiredViewAsType(source, R.id.ll_list, "field 'll_list'", LinearLayout.class);
    target.ll_record = Utils.findRequiredViewAsType(source, R.id.ll_record, "field 'll_record'", LinearLayout.class);
    target.iv_lock = Utils.findRequiredViewAsType(source, R.id.iv_lock, "field 'iv_lock'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // The first call leaves target null, so a second call throws here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity's view fields are null and must not be read; the views are no
    // longer held through these fields.
    target.toolbar = null;
    target.mViewPage = null;
    target.mTabSegment = null;
    target.appBarLayout = null;
    target.view_space = null;
    target.tv_his = null;
    target.qfl_his = null;
    target.qfl_hot = null;
    target.tv_hot = null;
    target.ll_list = null;
    target.ll_record = null;
    target.iv_lock = null;
    target.recyclerView = null;
  }
}
