// Stand-in for GSYVideoPlayer's IPlayerManager (the library is not served): the player core that a
// GSYBaseVideoPlayer drives; PlayerFactory picks the implementation.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.view.Surface;

import java.util.Map;

public interface IPlayerManager {

    /** What the core reports back to the view. */
    interface Listener {
        void onPrepared();

        void onAutoCompletion();

        void onError(int what, int extra);

        void onVideoSizeChanged(int width, int height);
    }

    void initVideoPlayer(Context context, String url, Map<String, String> mapHeadData, Listener listener);

    void showDisplay(Surface surface);

    void start();

    void pause();

    void seekTo(long time);

    void release();

    long getDuration();

    long getCurrentPosition();

    boolean isPlaying();
}
