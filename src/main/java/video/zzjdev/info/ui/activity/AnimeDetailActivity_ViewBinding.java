/*
 * Binds an AnimeDetailActivity's layout views into the activity's fields. The constructor resolves
 * each view id under the root and fails if any is missing or of the wrong type. It also attaches a
 * click handler to the comment button that calls clickComment. The bound views cover the
 * collapsing header (two toolbars, cover images, title and metadata texts), the pager and tab
 * segments, a loading indicator and a native ad block. unbind clears the target first so that a
 * repeat call throws, then nulls every field and detaches the button listener.
 */
package video.zzjdev.info.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import video.zzjdev.info.R;
import video.zzjdev.info.ui.view.RotateLoading;

public class AnimeDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind reads it once and treats null as a repeat
   * call.
   */
  private AnimeDetailActivity target;

  /**
   * Holds the comment button itself, because unbind nulls target.fab_comment before it removes the
   * listener.
   */
  private View fabCommentView;

  public AnimeDetailActivity_ViewBinding(final AnimeDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws if the id is absent from source or the view is not the
    // requested class, so the layout must contain every one of these ids; the quoted string only
    // labels that error.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mToolBar2 = Utils.findRequiredViewAsType(source, R.id.toolbar2, "field 'mToolBar2'", Toolbar.class);
    target.tv_title2 = Utils.findRequiredViewAsType(source, R.id.tv_title2, "field 'tv_title2'", TextView.class);
    target.iv_cover_bg = Utils.findRequiredViewAsType(source, R.id.iv_cover_bg, "field 'iv_cover_bg'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.cardview = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cardview'", CardView.class);
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    target.tv_years = Utils.findRequiredViewAsType(source, R.id.tv_years, "field 'tv_years'", TextView.class);
    target.tv_tags = Utils.findRequiredViewAsType(source, R.id.tv_tags, "field 'tv_tags'", TextView.class);
    target.tv_views = Utils.findRequiredViewAsType(source, R.id.tv_views, "field 'tv_views'", TextView.class);
    // Resolved once as a View so the same instance is both cast into fab_comment and given the
    // click listener.
    view = Utils.findRequiredView(source, R.id.fab_comment, "field 'fab_comment' and method 'clickComment'");
    target.fab_comment = Utils.castView(view, R.id.fab_comment, "field 'fab_comment'", FloatingActionButton.class);
    fabCommentView = view;
    // Clicks pass through the debouncing listener, which ignores taps that arrive before it
    // re-enables, so a quick burst does not call clickComment once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickComment();
      }
    });
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
    target.tabSegment2 = Utils.findRequiredViewAsType(source, R.id.tabSegment2, "field 'tabSegment2'", QMUITabSegment.class);
    target.tabSegment3 = Utils.findRequiredViewAsType(source, R.id.tabSegment3, "field 'tabSegment3'", QMUITabSegment.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", AppBarLayout.class);
    target.tv_source = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tv_source'", TextView.class);
    target.fl_close = Utils.findRequiredViewAsType(source, R.id.fl_close, "field 'fl_close'", FrameLayout.class);
    // The ad block views (container, parent layout, native container, image, title and media view)
    // are required like the rest, so the layout must declare them all.
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'adContainer'", FrameLayout.class);
    target.rl_ad_parent = Utils.findRequiredViewAsType(source, R.id.rl_ad_parent, "field 'rl_ad_parent'", RelativeLayout.class);
    target.nativeAdContainer = Utils.findRequiredViewAsType(source, R.id.nativeAdContainer, "field 'nativeAdContainer'", NativeAdContainer.class);
    target.iv_ad = Utils.findRequiredViewAsType(source, R.id.iv_ad, "field 'iv_ad'", ImageView.class);
    target.tv_ad_title = Utils.findRequiredViewAsType(source, R.id.tv_ad_title, "field 'tv_ad_title'", TextView.class);
    target.mMediaView = Utils.findRequiredViewAsType(source, R.id.mMediaView, "field 'mMediaView'", MediaView.class);
  }

  @Override
  public void unbind() {
    AnimeDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before any field is nulled, so a second unbind hits the exception
    // above.
    this.target = null;

    target.viewPager = null;
    target.collapsingToolbarLayout = null;
    target.mToolBar = null;
    target.mToolBar2 = null;
    target.tv_title2 = null;
    target.iv_cover_bg = null;
    target.tv_title = null;
    target.cardview = null;
    target.iv_cover = null;
    target.tv_area = null;
    target.tv_years = null;
    target.tv_tags = null;
    target.tv_views = null;
    target.fab_comment = null;
    target.rotateloading = null;
    target.tabSegment2 = null;
    target.tabSegment3 = null;
    target.parent = null;
    target.tv_source = null;
    target.fl_close = null;
    target.adContainer = null;
    target.rl_ad_parent = null;
    target.nativeAdContainer = null;
    target.iv_ad = null;
    target.tv_ad_title = null;
    target.mMediaView = null;

    // Uses the retained reference because the activity field was already nulled above; without
    // this step the listener, which captures the activity, would stay attached to the button.
    fabCommentView.setOnClickListener(null);
    fabCommentView = null;
  }
}
