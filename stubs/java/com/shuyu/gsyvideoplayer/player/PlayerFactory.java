// Stand-in for GSYVideoPlayer's PlayerFactory (the library is not served): the player core that
// players started after setPlayManager use.
package com.shuyu.gsyvideoplayer.player;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class PlayerFactory {

    private static Class<? extends IPlayerManager> sPlayManager;

    public static void setPlayManager(Class<? extends IPlayerManager> playManager) {
        sPlayManager = playManager;
    }

    public static IPlayerManager getPlayManager() {
        if (sPlayManager == null) {
            // Left unset, this stub defaults to Exo2PlayerManager, unlike GSYVideoPlayer, which
            // defaults to IjkPlayerManager.
            sPlayManager = Exo2PlayerManager.class;
        }
        try {
            return sPlayManager.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
