/*
 * Fills ScoreRankingActivity's four view fields by id when it is constructed. The spacer is bound
 * with findRequiredView as a plain View, with no type cast.
 */
package video.zzjdev.info.ui.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment2;

import video.zzjdev.info.R;

public class ScoreRankingActivity_ViewBinding implements Unbinder {
  private ScoreRankingActivity target;

  public ScoreRankingActivity_ViewBinding(ScoreRankingActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", QMUITabSegment2.class);
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPage'", ViewPager2.class);
    target.view_space = Utils.findRequiredView(source, R.id.view_space, "field 'view_space'");
  }

  /**
   * Clears the target first and then every bound field. A second call finds a null target and
   * throws IllegalStateException instead of clearing again.
   */
  @Override
  public void unbind() {
    ScoreRankingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mTabSegment = null;
    target.mViewPage = null;
    target.view_space = null;
  }
}
