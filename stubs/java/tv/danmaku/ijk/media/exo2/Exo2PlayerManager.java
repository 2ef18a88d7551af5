// Stand-in for GSYVideoPlayer's exo2 Exo2PlayerManager (the library is not served): plays through
// media3's ExoPlayer, with the source that ExoSourceManager builds.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.view.Surface;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

import java.util.Map;

public class Exo2PlayerManager implements IPlayerManager {

    private ExoPlayer player;
    private boolean prepared;

    @Override
    public void initVideoPlayer(Context context, String url, Map<String, String> mapHeadData, Listener listener) {
        player = new ExoPlayer.Builder(context).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_READY && !prepared) {
                    prepared = true;
                    listener.onPrepared();
                } else if (playbackState == Player.STATE_ENDED) {
                    listener.onAutoCompletion();
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                listener.onError(error.errorCode, 0);
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                listener.onVideoSizeChanged(videoSize.width, videoSize.height);
            }
        });
        try {
            player.setMediaSource(ExoSourceManager.getMediaSource(context, url, mapHeadData));
        } catch (IllegalStateException e) {
            // No media3 module here plays this kind of source (HLS is not served).
            listener.onError(PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED, 0);
            return;
        }
        player.prepare();
    }

    @Override
    public void showDisplay(Surface surface) {
        if (player != null) player.setVideoSurface(surface);
    }

    @Override
    public void start() {
        if (player != null) player.play();
    }

    @Override
    public void pause() {
        if (player != null) player.pause();
    }

    @Override
    public void seekTo(long time) {
        if (player != null) player.seekTo(time);
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public long getDuration() {
        return prepared ? Math.max(player.getDuration(), 0) : 0;
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }
}
