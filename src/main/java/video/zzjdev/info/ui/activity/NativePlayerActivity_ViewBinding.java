/*
 * Binds the video player view of NativePlayerActivity's layout into its videoPlayer field,
 * throwing if the id is missing or the view has another type. unbind clears that field and may run
 * only once.
 */
package video.zzjdev.info.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import video.zzjdev.info.R;
import video.zzjdev.info.ui.view.LiveVideoPlayer;

public class NativePlayerActivity_ViewBinding implements Unbinder {
  private NativePlayerActivity target;

  public NativePlayerActivity_ViewBinding(NativePlayerActivity target, View source) {
    this.target = target;

    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", LiveVideoPlayer.class);
  }

  @Override
  public void unbind() {
    NativePlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlayer = null;
  }
}
