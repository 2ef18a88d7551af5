/*
 * Binds the detail screen's views into NewPlayDetailActivity fields: a recycler list, a video
 * player, a comment button, an app bar looked up under R.id.parent and a loading indicator. Clicks
 * on the comment button go to clickComment. Each lookup throws if the id is missing or the view
 * has another type. The comment button is also kept in a field so that unbind can detach its
 * listener after nulling the activity's fields. unbind may run only once.
 */
package video.zzjdev.info.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import video.zzjdev.info.R;
import video.zzjdev.info.ui.view.DiVideoPlayer;
import video.zzjdev.info.ui.view.RotateLoading;

public class NewPlayDetailActivity_ViewBinding implements Unbinder {
  private NewPlayDetailActivity target;

  private View view;

  public NewPlayDetailActivity_ViewBinding(final NewPlayDetailActivity target, View source) {
    this.target = target;

    // This local shadows the field, and this.view is the copy that unbind uses.
    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", DiVideoPlayer.class);
    view = Utils.findRequiredView(source, R.id.fab_comment, "field 'fab_comment' and method 'clickComment'");
    target.fab_comment = Utils.castView(view, R.id.fab_comment, "field 'fab_comment'", FloatingActionButton.class);
    this.view = view;
    // The listener captures target, so leaving it attached would keep the activity reachable from
    // the button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickComment();
      }
    });
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.parent, "field 'appBarLayout'", AppBarLayout.class);
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
  }

  @Override
  public void unbind() {
    NewPlayDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.videoPlayer = null;
    target.fab_comment = null;
    target.appBarLayout = null;
    target.rotateloading = null;

    view.setOnClickListener(null);
    view = null;
  }
}
