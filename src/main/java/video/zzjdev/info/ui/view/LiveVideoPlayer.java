/*
 * GSY base player with one addition: a top-right text button that posts the playing URL to the
 * ENTER_PIP topic, which leaves the small window to the page that listens.
 */
package video.zzjdev.info.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.privenix.core.eventbus.EventBus;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import video.zzjdev.info.util.DisplayUtils;

/**
 * The player of a direct stream, with a button that asks its page for the small window
 * (ENTER_PIP).
 */
public class LiveVideoPlayer extends GSYBaseVideoPlayer {

    public LiveVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView pipButton = new TextView(context);
        pipButton.setText("小窗");
        pipButton.setTextColor(Color.WHITE);
        pipButton.setPadding(DisplayUtils.dp(8), DisplayUtils.dp(8), DisplayUtils.dp(8), DisplayUtils.dp(8));
        // mUrl is read when the button is tapped, so it posts whatever is playing then. Before any
        // URL is set, an empty string goes out instead of null.
        pipButton.setOnClickListener(v -> EventBus.getDefault().post(mUrl == null ? "" : mUrl, "ENTER_PIP"));
        addView(pipButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}
