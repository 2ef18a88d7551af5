/*
 * A floating player for a plain stream whose back button reopens NativePlayerActivity with the
 * stream's address and title.
 */
package video.zzjdev.info.ui.view.floatUtil;

import android.content.Context;
import android.content.Intent;

import video.zzjdev.info.ui.activity.NativePlayerActivity;

/**
 * The floating window's player of a direct stream; its back button opens the stream's player page.
 */
public class FloatingLivePlayer extends FloatingPlayer {

    public FloatingLivePlayer(Context context) {
        super(context);
    }

    /** The stream and its title, for the page the back button opens. */
    public void setUp(String url, String title) {
        // Replaces any page set earlier, such as one from setPlayInfo.
        pageIntent = new Intent(getContext(), NativePlayerActivity.class)
                .putExtra("url", url)
                .putExtra("title", title);
    }
}
