/*
 * Binds CollectionActivity's five view fields from a root view by id, using ButterKnife helpers
 * that throw when an id is missing or the view has the wrong type; the description string is used
 * only in that error message. unbind clears the back reference first and then nulls each field, so
 * a second unbind is rejected.
 */
package video.zzjdev.info.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import video.zzjdev.info.R;

public class CollectionActivity_ViewBinding implements Unbinder {
  private CollectionActivity target;

  public CollectionActivity_ViewBinding(CollectionActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", QMUITabSegment.class);
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPage'", ViewPager.class);
    target.view_space = Utils.findRequiredView(source, R.id.view_space, "field 'view_space'");
    target.contentFrame = Utils.findRequiredViewAsType(source, R.id.frame_content, "field 'contentFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    CollectionActivity target = this.target;
    // A null target means unbind already ran, which makes unbind a one-time call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mTabSegment = null;
    target.mViewPage = null;
    target.view_space = null;
    target.contentFrame = null;
  }
}
