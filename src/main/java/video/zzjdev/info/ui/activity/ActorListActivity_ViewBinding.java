/*
 * Connects an ActorListActivity to its inflated layout. The constructor looks up each required
 * view under the given root, casts it and stores it in the activity's fields. It also wires the
 * error button so that a click re-runs getData. unbind reverses this by nulling every field and
 * detaching the click listener, and it may run only once per binding.
 */
package video.zzjdev.info.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import video.zzjdev.info.R;
import video.zzjdev.info.ui.view.RotateLoading;

public class ActorListActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value here marks the binding as already cleared.
   */
  private ActorListActivity target;

  /**
   * Kept separately so unbind can still remove the click listener after the activity's rb_error
   * field has been nulled.
   */
  private View rbErrorView;

  public ActorListActivity_ViewBinding(final ActorListActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.cardview = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cardview'", CardView.class);
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    target.tv_detail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tv_detail'", TextView.class);
    target.iv_cover_bg = Utils.findRequiredViewAsType(source, R.id.iv_cover_bg, "field 'iv_cover_bg'", ImageView.class);
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
    // Looked up once as a plain View so the same reference serves both the field cast and the
    // click listener; the description string names both in any missing-view error.
    view = Utils.findRequiredView(source, R.id.rb_error, "field 'rb_error' and method 'getData'");
    target.rb_error = Utils.castView(view, R.id.rb_error, "field 'rb_error'", QMUIRoundButton.class);
    rbErrorView = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself, so a burst of
    // taps does not trigger getData once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getData();
      }
    });
  }

  @Override
  public void unbind() {
    ActorListActivity target = this.target;
    // A second unbind fails here instead of nulling fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mToolBar = null;
    target.tv_title = null;
    target.cardview = null;
    target.iv_cover = null;
    target.tv_detail = null;
    target.iv_cover_bg = null;
    target.rotateloading = null;
    target.rb_error = null;

    rbErrorView.setOnClickListener(null);
    rbErrorView = null;
  }
}
